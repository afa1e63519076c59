/*
 * Plain mutable user record holding an id, a name and a mail address; the application test
 * compares each received mail's recipient with getMailAddress of the users a send looked up.
 */
package beautiful06.entity;

public class User {

    private Integer id;
    private String name;
    private String mailAddress;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

}
