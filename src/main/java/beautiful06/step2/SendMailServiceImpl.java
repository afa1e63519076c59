/*
 * Mails one fixed message to every user from the DAO, here called from the background thread that
 * the step2 action starts. sendMail gets the list and calls send per user; send builds each Mail
 * and hands it to the injected SendMail. setUserDao and setSendMail must both be called first, as
 * the fields are used unchecked.
 */
package beautiful06.step2;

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

    private UserDao userDao;
    private SendMail sendMail;

    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

    public void setSendMail(SendMail sendMail) {
        this.sendMail = sendMail;
    }

    private void send(User user, String from, String subject, String body) {
        // Failures are caught per mail and only logged, so one bad address does not stop the rest.
        try {
            Mail mail = new Mail();
            mail.addTo(user.getMailAddress());
            mail.setFrom(from);
            mail.setSubject(subject);
            mail.setText(body);

            // Guarded so the mail is turned into text only when debug logging is on.
            if (LOG.isDebugEnabled()) {
                LOG.debug("メールを送信します。 : mail=" + mail);
            }
            sendMail.send(mail);
            if (LOG.isDebugEnabled()) {
                LOG.debug("メールを送信しました。 : mail=" + mail);
            }
        }
        catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }

    public void sendMail() {
        List<User> users = getUserList();
        for (User user : users) {
            send(user, "hoge@mail.example", // FromHeader
                    "お知らせ", // Subject
                    "テストです。"); // Body
        }
    }

    private List<User> getUserList() {
        return userDao.findSubscribeUserList();
    }

}
