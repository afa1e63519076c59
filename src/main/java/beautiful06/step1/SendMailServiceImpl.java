/*
 * Sends one fixed message to each user the DAO returns, one mail at a time through the injected
 * SendMail. sendMail fetches the list and calls send per user; send builds the Mail and logs
 * around delivery. Both setters must be called before sendMail, as neither field is checked for
 * null.
 */
package beautiful06.step1;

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
        // An exception for one user is logged and swallowed, so the loop moves on to the next
        // user.
        try {
            Mail mail = new Mail();
            mail.addTo(user.getMailAddress());
            mail.setFrom(from);
            mail.setSubject(subject);
            mail.setText(body);

            // The guard skips building the log text when debug logging is off.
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
