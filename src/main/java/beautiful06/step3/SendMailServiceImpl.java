/*
 * Mails one fixed message to each user from the DAO and, after every mail, stores a progress event
 * in the given session. sendMail loops by index so it knows the position; send builds and delivers
 * one Mail and logs any failure. Both setters must be called before sendMail.
 */
package beautiful06.step3;

import beautiful06.dao.UserDao;
import beautiful06.entity.User;

import com.ozacc.mail.Mail;
import com.ozacc.mail.SendMail;

import java.util.List;

import javax.servlet.http.HttpSession;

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
        try {
            Mail mail = new Mail();
            mail.addTo(user.getMailAddress());
            mail.setFrom(from);
            mail.setSubject(subject);
            mail.setText(body);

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

    public void sendMail(HttpSession session) {
        List<User> users = getUserList();
        // An index loop is used so the count of mails handled so far can go into the event.
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            send(user, "hoge@mail.example", // FromHeader
                    "お知らせ", // Subject
                    "テストです。"); // Body
            // A new event is made for each pass; with 90 users, the third pass stores total 90 and
            // count 3.
            SendMailEvent event = new SendMailEvent();
            event.setTotal(users.size());
            // Counted after send returns, so a mail that failed and was logged is still counted.
            event.setCount(i + 1);
            // Each pass replaces the same attribute, so the session holds only the latest
            // progress; an empty user list sets nothing.
            session.setAttribute("sendMailEvent", event);
        }
    }

    private List<User> getUserList() {
        return userDao.findSubscribeUserList();
    }

}
