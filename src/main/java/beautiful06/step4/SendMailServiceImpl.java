/*
 * Mails one fixed message to each user from the DAO and, after each mail, reports progress to the
 * given listener. sendMail walks the list by index, calls send to build and deliver one Mail, then
 * builds an event with total and count. Both setters must be called first.
 */
package beautiful06.step4;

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
        // Any exception during one mail is logged and swallowed, so the loop and its progress
        // reports continue.
        try {
            Mail mail = new Mail();
            mail.addTo(user.getMailAddress());
            mail.setFrom(from);
            mail.setSubject(subject);
            mail.setText(body);

            // The debug guard avoids turning the mail into text when debug is off.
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

    public void sendMail(SendMailListener sendMailListener) {
        List<User> users = getUserList();
        // An index loop gives the position needed for the count.
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            send(user, "hoge@mail.example", // FromHeader
                    "お知らせ", // Subject
                    "テストです。"); // Body
            // A fresh event per pass; with 90 users, the last pass reports total 90 and count 90.
            SendMailEvent event = new SendMailEvent();
            event.setTotal(users.size());
            // Set after send returns, so failed mails are counted too.
            event.setCount(i + 1);
            // The listener is called once per user; an empty list means it is never called.
            sendMailListener.mailSended(event);
        }
    }

    private List<User> getUserList() {
        return userDao.findSubscribeUserList();
    }

}
