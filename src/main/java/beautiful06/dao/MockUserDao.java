/*
 * Builds a new, randomly sized list of users with ids 0 to 99, each given a name and mail address
 * built from its id.
 */
package beautiful06.dao;

import beautiful06.entity.User;

import java.util.ArrayList;
import java.util.List;

public class MockUserDao implements UserDao {

    public List<User> findSubscribeUserList() {
        List<User> subscribeUserList = new ArrayList<User>();
        for (int i = 0; i < 100; i++) {
            // Math.random() lies in [0,1), so each id is kept with chance about 0.9, giving
            // roughly 90 users per call, in ascending id order with gaps.
            if (Math.random() > 0.1) {
                User user = new User();
                user.setId(i);
                user.setName("ユーザ" + i);
                user.setMailAddress("user" + i + "@mail.example");
                subscribeUserList.add(user);
            }
        }
        return subscribeUserList;
    }

}
