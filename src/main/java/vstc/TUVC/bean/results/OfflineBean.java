package vstc.TUVC.bean.results;

/**
 * The server's 401 reply: the account was logged in elsewhere, when (last_time) and on what
 * (client_name).
 */
public class OfflineBean {

    private String last_time;
    private String client_name;

    public String getLast_time() {
        return last_time;
    }

    public String getClient_name() {
        return client_name;
    }
}
