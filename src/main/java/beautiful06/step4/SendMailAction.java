/*
 * Web action for path step4 that runs the mailing on a background thread and reports progress
 * through a listener object kept in the session. send creates the listener, hands it to the
 * service on the new thread, stores it under sendMailListener, then redirects to result.jsp.
 */
package beautiful06.step4;

import javax.servlet.http.HttpServletRequest;

import org.seasar.cubby.action.Action;
import org.seasar.cubby.action.ActionResult;
import org.seasar.cubby.action.Forward;
import org.seasar.cubby.action.Redirect;
import org.seasar.cubby.action.Url;

@Url("step4")
public class SendMailAction extends Action {

    private SendMailService sendMailService;
    private HttpServletRequest request;

    public void setSendMailer(SendMailService sendMailService) {
        this.sendMailService = sendMailService;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public ActionResult show() {
        return new Forward("step4.jsp");
    }

    public ActionResult send() {
        // One listener is made per send call, so each mailing keeps its own progress.
        final SessionSendMailListener sendMailListener = new SessionSendMailListener();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                sendMailService.sendMail(sendMailListener);
            }
        });
        thread.start();
        // Stored after the thread starts; events reported before this line are not lost, since the
        // session holds the same listener object.
        request.getSession().setAttribute("sendMailListener",
                sendMailListener);
        // The notice is set right away, before sending has finished.
        flash.put("notice", "送信しました。");
        return new Redirect("result.jsp");
    }

    /**
     * Keeps the latest progress event, written by the mailing thread and read by others.
     */
    public static class SessionSendMailListener implements SendMailListener {

        private SendMailEvent event;

        /**
         * Both methods are synchronized on the listener, so a reader on another thread sees the
         * latest event the mailing thread set.
         */
        public synchronized void mailSended(SendMailEvent event) {
            this.event = event;
        }

        /**
         * Returns null until the first mail has been handled.
         */
        public synchronized SendMailEvent getCurrentSendMailEvent() {
            return event;
        }

    }

}
