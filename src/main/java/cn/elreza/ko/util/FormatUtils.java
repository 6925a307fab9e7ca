package cn.elreza.ko.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化工具
 */
public class FormatUtils {

    /**
     * The day of the given time, as yyyy-MM-dd in the default time zone.
     */
    public static String parseDate(long pMillis) {
        // SimpleDateFormat keeps state, so a new one is made for each call. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(pMillis));
    }
}
