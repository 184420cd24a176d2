package a.a.a.f;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTimeUtils;
import org.joda.time.tz.NameProvider;

/**
 * Caches per-locale zone name pairs. Lookups are synchronized, so one instance can be shared
 * across threads.
 */
public class DefaultNameProvider implements NameProvider {
    private HashMap cache = createCache();

    private HashMap createCache() {
        return new HashMap(7);
    }

    /**
     * Looks up names by locale, then zone id, then English key. Any null argument gives null. An
     * id's map is cached even when no matching row was found, so a missing zone is searched only
     * once.
     */
    private synchronized String[] getNameSet(Locale locale, String id, String nameStyle) {
        if (!(locale == null || id == null || nameStyle == null)) {
            String[] findZone;
            Map nameTable = (Map) this.cache.get(locale);
            if (nameTable == null) {
                nameTable = createCache();
                this.cache.put(locale, nameTable);
            }
            Map zoneNames = (Map) nameTable.get(id);
            if (zoneNames == null) {
                zoneNames = createCache();
                nameTable.put(id, zoneNames);
                int length;
                String[][] zoneStrings =
                        DateTimeUtils.getDateFormatSymbols(Locale.ENGLISH).getZoneStrings();
                length = zoneStrings.length;
                String[] en = null;
                int i = 0;
                while (i < length) {
                    String[] strings = zoneStrings[i];
                    // Only rows of at least five entries whose first entry equals the id are used:
                    // Android gives five, the JVM adds two generic names.
                    if (strings != null && strings.length >= 5 && id.equals(strings[0])) {
                        en = strings;
                        break;
                    }
                    i++;
                }
                zoneStrings = DateTimeUtils.getDateFormatSymbols(locale).getZoneStrings();
                length = zoneStrings.length;
                findZone = null;
                int j = 0;
                while (j < length) {
                    String[] strings2 = zoneStrings[j];
                    if (strings2 == null || strings2.length < 5 || !id.equals(strings2[0])) {
                        j++;
                    } else {
                        findZone = strings2;
                        break;
                    }
                }
                // names are keyed by the English short names of the zone
                if (!(en == null || findZone == null)) {
                    // Element 0 of the stored pair comes from row index 2 and element 1 from index
                    // 1. getShortName returns element 0 and getName returns element 1.
                    zoneNames.put(en[2], new String[]{findZone[2], findZone[1]});
                    // same key for standard and daylight time: store the daylight names under a separate key
                    if (en[2].equals(en[4])) {
                        // Callers must append "-Summer" to the key to get these names.
                        zoneNames.put(en[4] + "-Summer", new String[]{findZone[4], findZone[3]});
                    } else {
                        zoneNames.put(en[4], new String[]{findZone[4], findZone[3]});
                    }
                }
            }
            findZone = (String[]) zoneNames.get(nameStyle);
            return findZone;
        }
        return null;
    }

    @Override
    public String getShortName(Locale locale, String id, String nameKey) {
        String[] names = getNameSet(locale, id, nameKey);
        return names == null ? null : names[0];
    }

    @Override
    public String getName(Locale locale, String id, String nameKey) {
        String[] names = getNameSet(locale, id, nameKey);
        return names == null ? null : names[1];
    }
}
