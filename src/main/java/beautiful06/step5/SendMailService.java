package beautiful06.step5;

/**
 * メール送信を実行するサービスです。
 */
public interface SendMailService {

    /**
     * 全ユーザにメールを送信します。
     * 
     * @param sendMailListener
     *            メール送信リスナー
     */
    void sendMail(SendMailListener sendMailListener);
}
