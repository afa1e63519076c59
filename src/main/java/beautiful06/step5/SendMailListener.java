package beautiful06.step5;

/**
 * メール送信リスナーです。
 */
public interface SendMailListener {

    /**
     * メールが送信されたときに呼ばれます。
     * 
     * @param sendMailEvent
     *            メール送信イベント
     */
    void mailSended(SendMailEvent sendMailEvent);

    /**
     * キャンセルされたかを取得します。
     * 
     * @return キャンセルならtrue
     */
    boolean isCanceled();
}
