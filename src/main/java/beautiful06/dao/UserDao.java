/*
 * Contract for fetching the users that mail is sent to.
 */
package beautiful06.dao;

import beautiful06.entity.User;

import java.util.List;

public interface UserDao {

    public abstract List<User> findSubscribeUserList();

}
