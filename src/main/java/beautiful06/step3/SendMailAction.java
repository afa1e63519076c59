/*
 * Web action for path step3 that runs the mailing on a background thread and gives it the caller's
 * session, into which the service writes its progress; send redirects to result.jsp at once.
 */
package beautiful06.step3;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.seasar.cubby.action.Action;
import org.seasar.cubby.action.ActionResult;
import org.seasar.cubby.action.Forward;
import org.seasar.cubby.action.Redirect;
import org.seasar.cubby.action.Url;

@Url("step3")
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
        return new Forward("step3.jsp");
    }

    public ActionResult send() {
        // The session is taken on the request thread before the new thread starts; the final local
        // lets the anonymous Runnable capture it.
        final HttpSession session = request.getSession();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                sendMailService.sendMail(session);
            }
        });
        thread.start();
        // The notice is set right after the thread starts, before any mail has gone out.
        flash.put("notice", "送信しました。");
        return new Redirect("result.jsp");
    }

}
