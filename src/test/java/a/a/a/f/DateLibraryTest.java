/*
 * Checks the zone-name cache, the fixed-offset zone and the UTC-only provider by calling each
 * directly, with fresh instances per test; name checks follow the platform's locale zone strings.
 */
package a.a.a.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class DateLibraryTest {

    @Test
    public void namesAreFoundByLocaleZoneAndEnglishNameKey() {
        DefaultNameProvider names = new DefaultNameProvider();
        // CET is Berlin's English standard short name; the German row's index-2 entry comes back.
        assertEquals("MEZ", names.getShortName(Locale.GERMAN, "Europe/Berlin", "CET"));
        // getName gives element 1 of the daylight pair, the German row's index-3 entry.
        assertEquals("Mitteleuropäische Sommerzeit",
                names.getName(Locale.GERMAN, "Europe/Berlin", "CEST"));
        // standard and daylight time share the key GMT+05:00 here
        assertEquals("West Kazakhstan Time",
                names.getName(Locale.ENGLISH, "Asia/Atyrau", "GMT+05:00"));
        // The English standard and daylight keys coincide, so the daylight pair needs -Summer
        // appended.
        assertEquals("Atyrau Daylight Time",
                names.getName(Locale.ENGLISH, "Asia/Atyrau", "GMT+05:00-Summer"));
        assertNull(names.getShortName(Locale.GERMAN, "Europe/Berlin", "PST"));
        // An unknown id matches no row and caches an empty map.
        assertNull(names.getShortName(Locale.GERMAN, "No/Such_Zone", "CET"));
        assertNull(names.getName(null, "Europe/Berlin", "CET"));
    }

    @Test
    public void aFixedZoneAnswersItsOwnOffsetsAndNoTransitions() {
        FixedDateTimeZone summer = new FixedDateTimeZone("Fixed/Summer", "FS", 7200000, 3600000);
        assertEquals(7200000, summer.getOffset(0L));
        assertEquals(3600000, summer.getStandardOffset(0L));
        // The offsets differ, so the instant is not at standard offset.
        assertFalse(summer.isStandardOffset(0L));
        // Epoch plus the 7,200,000 ms wall offset is 02:00.
        assertEquals(2, new DateTime(0L, summer).getHourOfDay());
        assertEquals("FS", summer.getNameKey(5L));
        assertTrue(summer.isFixed());
        assertEquals(5L, summer.nextTransition(5L));
        assertEquals(5L, summer.previousTransition(5L));
    }

    @Test
    public void fixedZonesAreEqualOnlyWithTheSameIdAndOffsets() {
        FixedDateTimeZone zone = new FixedDateTimeZone("Fixed/Summer", "FS", 7200000, 3600000);
        // Only the ignored name key differs, so equals and hashCode must agree.
        FixedDateTimeZone same =
                new FixedDateTimeZone("Fixed/Summer", "other name", 7200000, 3600000);
        assertEquals(zone, same);
        assertEquals(zone.hashCode(), same.hashCode());
        // Each of these three differs from zone in one compared field.
        assertNotEquals(zone, new FixedDateTimeZone("Fixed/Summer", "FS", 7200000, 7200000));
        assertNotEquals(zone, new FixedDateTimeZone("Fixed/Other", "FS", 7200000, 3600000));
        assertNotEquals(zone, new FixedDateTimeZone("Fixed/Summer", "FS", 3600000, 3600000));
    }

    @Test
    public void theProviderResolvesUtcInAnyCaseAndNothingElse() {
        UTCProvider provider = new UTCProvider();
        // Lower case resolves to the library's own UTC instance.
        assertSame(DateTimeZone.UTC, provider.getZone("utc"));
        assertEquals(0, provider.getZone("UTC").getOffset(0L));
        assertEquals("UTC", provider.getZone("UTC").getID());
        assertNull(provider.getZone("Europe/Berlin"));
        assertEquals(Collections.singleton("UTC"), provider.getAvailableIDs());
    }
}
