/*
 * Sends one fixed notice to each subscribed user from the DAO, reporting progress and honouring
 * cancellation through the given listener. sendMail() checks isCanceled before each user, calls
 * send(), then passes the listener an event with the 1-based count and the total. send() logs and
 * swallows any exception, so a failed mail does not stop the loop and is still reported. userDao
 * and sendMail must be injected first.
 */
package beautiful06.step5;

import beautiful06.dao.UserDao;
import beautiful06.entity.User;

import com.ozacc.mail.Mail;
import com.ozacc.mail.SendMail;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendMailServiceImpl implements SendMailService {

    private static final Log LOG = LogFactory
            .getLog(SendMailServiceImpl.class);

    /** ユーザーダオ */
    private UserDao userDao;

    /** メーラ */
    private SendMail sendMail;

    /**
     * ユーザーダオを設定します。
     * 
     * @param userDao
     *            ユーザーダオ
     */
    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

    /**
     * メーラを設定します。
     * 
     * @param sendMail
     *            メーラ
     */
    public void setSendMail(SendMail sendMail) {
        this.sendMail = sendMail;
    }

    /**
     * メールを送信します。
     * 
     * @param user
     *            ユーザ
     * @param from
     *            送信元
     * @param subject
     *            件名
     * @param body
     *            本文
     */
    private void send(User user, String from, String subject, String body) {
        try {
            Mail mail = new Mail();
            mail.addTo(user.getMailAddress());
            mail.setFrom(from);
            mail.setSubject(subject);
            mail.setText(body);

            // The guard avoids building the log string when debug is off.
            if (LOG.isDebugEnabled()) {
                LOG.debug("メールを送信します。 : mail=" + mail);
            }

            sendMail.send(mail);

            if (LOG.isDebugEnabled()) {
                LOG.debug("メールを送信しました。 : mail=" + mail);
            }

        } catch (Exception ex) {
            // The failure is not rethrown, so sendMail continues and still reports this user.
            LOG.error(ex.getMessage(), ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void sendMail(SendMailListener sendMailListener) {

        List<User> users = getUserList();

        // For 3 users the listener gets counts 1, 2, 3, each with total 3; an empty list sends
        // nothing and never calls the listener.
        for (int i = 0; i < users.size(); i++) {

            // もしリクエストがキャンセルされていたならばメール送信を中止する。
            if (sendMailListener.isCanceled()) {
                // No event is sent on cancel, so the last event keeps the count reached before it.
                return;
            }

            User user = users.get(i);

            send(user, "sender@mail.example", "お知らせ", "テストです。");

            // メール送信イベントを作成する。
            SendMailEvent event = new SendMailEvent();
            event.setTotal(users.size());
            // i + 1 because the count includes the mail just sent.
            event.setCount(i + 1);

            // リスナーにメールが送信されたことを通知する。
            sendMailListener.mailSended(event);
        }
    }

    /**
     * ユーザ一覧を取得します。
     * 
     * @return ユーザ一覧
     */
    @SuppressWarnings("unchecked")
    private List<User> getUserList() {
        return userDao.findSubscribeUserList();
    }

}
