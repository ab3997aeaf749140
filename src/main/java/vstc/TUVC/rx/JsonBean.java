package vstc.TUVC.rx;

/**
 * An API reply as RxHelper hands it on: the HTTP status (0 for a transport error or an empty
 * "{}" body) and the body text.
 */
public class JsonBean {

    private int code;
    private String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "JsonBean{code=" + code + ", json=" + json + "}";
    }
}
