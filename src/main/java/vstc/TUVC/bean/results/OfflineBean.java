package vstc.TUVC.bean.results;

/**
 * The server's reply when the account signed in elsewhere: when, and on which client.
 */
public class OfflineBean {

    /**
     * There are no setters; both stay null unless filled from a reply.
     */
    private String last_time;
    private String client_name;

    public String getLast_time() {
        return last_time;
    }

    public String getClient_name() {
        return client_name;
    }
}
