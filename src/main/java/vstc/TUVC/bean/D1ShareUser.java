package vstc.TUVC.bean;

/**
 * A user a doorbell is shared with: user id, name and avatar address.
 */
public class D1ShareUser {

    /**
     * These fields are public and read directly by the share list; the setters write the same
     * fields.
     */
    public String id;
    public String realname;
    public String avatar;

    public void setId(String id) {
        this.id = id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
