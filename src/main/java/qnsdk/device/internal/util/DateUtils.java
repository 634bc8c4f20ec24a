/*
 * Date helpers: a whole-year age measured against the current clock, and a day-only text form in
 * the default time zone.
 */
package qnsdk.device.internal.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * @return 到今天的周岁，生日在未来时为负数
     */
    public static int getAge(Date birthday) {
        Calendar today = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Shifting the birth date by the year difference gives this year's birthday; if it is
        // still ahead of today, the last year is not complete, so a birthday later in the year
        // gives the difference minus one.
        birth.add(Calendar.YEAR, age);
        return birth.after(today) ? age - 1 : age;
    }

    public static String formatDate(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; Locale.US
        // keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
