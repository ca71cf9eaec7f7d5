/*
 * Formats epoch milliseconds as month/day and 24-hour time, such as 03/07 14:05, in the default
 * time zone.
 */
package com.torvedor.nmsy.amssk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    
    public static String formatTime(long millis) {
        return new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
    
}
