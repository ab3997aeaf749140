package vstc.TUVC.bean.results;

/**
 * One recorded clip of the timeline reply: the hour key it is listed under and its name
 * "start-end" (ms of the camera's clock).
 */
public class CloudTimeBean {

    private final String key;
    private final String name;

    public CloudTimeBean(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    /**
     * For example, "1000-61000" is a clip from 1 s to 61 s of the camera's clock, 60 s long.
     */
    public String getName() {
        return name;
    }
}
