package vstc.TUVC.utilss;

/**
 * The signed-in user's profile.
 */
public class UserInfo {
}
