/*
 * Contract for sending the fixed mail to all users while reporting progress to a listener.
 */
package beautiful06.step4;

public interface SendMailService {

    void sendMail(SendMailListener sendMailListener);

}
