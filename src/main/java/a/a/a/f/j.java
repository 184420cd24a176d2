package a.a.a.f;

import java.util.Locale;

/**
 * Gives a zone's names by locale, zone id and name key.
 */
public interface j {

    /**
     * Returns the short name, or null when none is known.
     */
    String a(Locale locale, String id, String nameKey);

    /**
     * Returns the long name, or null when none is known.
     */
    String b(Locale locale, String id, String nameKey);
}
