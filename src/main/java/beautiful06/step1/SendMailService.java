/*
 * Contract for sending one fixed mail to every user the service finds.
 */
package beautiful06.step1;

public interface SendMailService {

    void sendMail();

}
