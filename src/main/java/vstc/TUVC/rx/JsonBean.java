package vstc.TUVC.rx;

/**
 * A reply of the API: its HTTP status (0 for a transport error) and body.
 */
public class JsonBean {

    private final int code;
    private final String json;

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
        // The whole body is included, so logging this prints the full reply.
        return "JsonBean{code=" + code + ", json=" + json + "}";
    }
}
