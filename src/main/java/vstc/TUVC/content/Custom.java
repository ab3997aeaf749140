package vstc.TUVC.content;

/**
 * Build flavour of this client: which OEM it is made for.
 */
public class Custom {

    /** OEM id of this build; the guide, tutorial pages and the cloud-test hook depend on it. */
    public static String oemid = "VSTC";
}
