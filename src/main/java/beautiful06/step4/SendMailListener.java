/*
 * Callback the mail service calls after each mail, passing progress.
 */
package beautiful06.step4;

public interface SendMailListener {

    void mailSended(SendMailEvent event);

}
