package vstc.TUVC.bean.results;

/**
 * A camera's cloud service state: whether it has expired, and when it ends ("yyyy-MM-dd HH:mm:ss").
 */
public class CloudStateBean {

    /**
     * There are no setters: a bean built here reads false and null unless filled from a reply.
     */
    private boolean expiration;
    private String expirationTime;

    public boolean isExpiration() {
        return expiration;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
