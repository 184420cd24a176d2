package a.a.a;

import java.text.DateFormatSymbols;
import java.util.Locale;

import org.joda.time.DateTimeUtils;

public class h {
    /**
     * Returns the date-format symbols of the locale, zone names among them.
     */
    public static DateFormatSymbols a(Locale locale) {
        return DateTimeUtils.getDateFormatSymbols(locale);
    }
}
