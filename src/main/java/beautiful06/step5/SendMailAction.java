/*
 * Runs a bulk mail send on a background thread and lets a later request in the same session cancel
 * it. send() creates a listener, passes it to the injected service on a new thread and stores it
 * in the HTTP session under "sendMailListener"; cancel() finds it there and sets its flag, which
 * the sending loop checks. The sending thread writes the listener while request threads read it.
 * The service and request setters must run before any action method.
 */
package beautiful06.step5;

import javax.servlet.http.HttpServletRequest;

import org.seasar.cubby.action.Action;
import org.seasar.cubby.action.ActionResult;
import org.seasar.cubby.action.Forward;
import org.seasar.cubby.action.Redirect;
import org.seasar.cubby.action.Url;

/**
 * show() renders step5.jsp, while send() and cancel() both redirect to result.jsp.
 */
@Url("step5")
public class SendMailAction extends Action {

    /** メール送信サービス */
    private SendMailService sendMailService;

    /** リクエスト */
    private HttpServletRequest request;

    /**
     * メール送信サービスを設定します。
     * 
     * @param sendMailService
     *            メール送信サービス
     */
    public void setSendMailer(SendMailService sendMailService) {
        this.sendMailService = sendMailService;
    }

    /**
     * リクエストを設定します。
     * 
     * @param request
     *            リクエスト
     */
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public ActionResult show() {
        return new Forward("step5.jsp");
    }

    public ActionResult send() {
        // Each send gets a fresh listener; being final lets the anonymous Runnable capture it.
        final SessionSendMailListener sendMailListener = new SessionSendMailListener();

        // メール送信
        Thread thread = new Thread(new Runnable() {
            public void run() {
                sendMailService.sendMail(sendMailListener);
            }
        });
        // start() returns at once, so this request does not wait for the mails and the listener is
        // the only link to the running loop.
        thread.start();

        // 現在のメール送信処理をセッションに設定する。
        request.getSession().setAttribute("sendMailListener", sendMailListener);

        // The session attribute is what later requests use to reach the send that may still be
        // running.
        return new Redirect("result.jsp");
    }

    public ActionResult cancel() {

        // セッションからメール送信処理を取得する。
        SessionSendMailListener listener = (SessionSendMailListener) request
                .getSession().getAttribute("sendMailListener");

        // Null only when this session never called send(); the attribute is never removed, so a
        // completed send's listener is also found here.
        if (listener != null) {
            // The flag is volatile, so the sending loop sees it before its next mail.
            listener.setCanceled(true);
            // Flash keeps the notice across the redirect below.
            flash.put("notice", "キャンセルしました。");
        } else {
            flash.put("notice", "キャンセル対象はありません。");
        }

        return new Redirect("result.jsp");
    }

    /**
     * セッション上にメール送信処理を保持するクラスです。
     */
    public static class SessionSendMailListener implements SendMailListener {

        /** メール送信イベント */
        private SendMailEvent event;

        /** キャンセルフラグ */
        private volatile boolean canceled;

        /**
         * Synchronized, as is the getter, so a reader thread sees the latest event.
         */
        public synchronized void mailSended(SendMailEvent event) {
            // Each call replaces the previous event, so only the latest progress is kept.
            this.event = event;
        }

        /**
         * 現在のメール送信イベントを取得します。
         * 
         * @return 現在のメール送信イベント
         */
        public synchronized SendMailEvent getCurrentSendMailEvent() {
            // Null until the first mail has been reported.
            return event;
        }

        /**
         * キャンセルフラグを設定します。
         * 
         * @param canceled
         *            キャンセルフラグ
         */
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        /**
         * キャンセルフラグを取得します。
         * 
         * @return キャンセルフラグ
         */
        public boolean isCanceled() {
            return this.canceled;
        }
    }
}
