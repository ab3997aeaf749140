package vstc.TUVC.widgets.recordsliderview.bean;

/**
 * Where a clip is kept on the phone (folder ending in '/', name "start-end.H264") and whether
 * the file is there.
 */
public class FileType {

    public boolean isFile;
    private final String path;
    private final String name;

    public FileType(String path, String name, boolean isFile) {
        this.path = path;
        this.name = name;
        this.isFile = isFile;
    }

    /**
     * Plain joining. The path must end in '/', which MyFileUtils.FindFile provides.
     */
    public String getFilePath() {
        return path + name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
