/*
 * Web action for path step1: show renders step1.jsp, and send mails every user on the request
 * thread before redirecting with a notice.
 */
package beautiful06.step1;

import org.seasar.cubby.action.Action;
import org.seasar.cubby.action.ActionResult;
import org.seasar.cubby.action.Forward;
import org.seasar.cubby.action.Redirect;
import org.seasar.cubby.action.Url;

@Url("step1")
public class SendMailAction extends Action {

	private SendMailService sendMailService;

	public void setSendMailer(SendMailService sendMailService) {
		this.sendMailService = sendMailService;
	}

	public ActionResult show() {
		return new Forward("step1.jsp");
	}

	public ActionResult send() {
		// Blocks until every user has been processed, so the response waits for the whole send.
		sendMailService.sendMail();
		// Flash keeps the notice across the redirect that follows.
		flash.put("notice", "送信しました。");
		return new Redirect("step1.jsp");
	}

}
