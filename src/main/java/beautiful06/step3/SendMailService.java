/*
 * Contract for sending the fixed mail to all users while recording progress in the given session.
 */
package beautiful06.step3;

import javax.servlet.http.HttpSession;

public interface SendMailService {

    void sendMail(HttpSession session);

}
