package vstc.TUVC.utilss;

import android.content.Context;

import java.util.Locale;

/**
 * The phone's language, as the screens choose their texts and services by it.
 */
public class LanguageUtil {

    /** The current language code, e.g. "zh", "en". */
    public static String getCurrent() {
        // The process's default locale, which may differ from the app's resources used by isZh.
        return Locale.getDefault().getLanguage();
    }

    /** True for Chinese, simplified or traditional. */
    public static boolean isLunarSetting() {
        return "zh".equals(getCurrent());
    }

    public static boolean isJaLanguage() {
        return "ja".equals(getCurrent());
    }

    /** True for simplified Chinese as used in mainland China (zh, region CN). */
    public static boolean isZhLunarSetting() {
        return isLunarSetting() && "CN".equals(Locale.getDefault().getCountry());
    }

    /** True when the app's texts are Chinese. */
    public static boolean isZh(Context context) {
        // Follows the locale in the resources' configuration, not Locale.getDefault().
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isRueeLanguage() {
        return "ru".equals(getCurrent());
    }

    public static boolean isKRLanguage() {
        return "ko".equals(getCurrent());
    }
}
