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
import org.junit.Test;

public class DateLibraryTest {

    @Test
    public void namesAreFoundByLocaleZoneAndEnglishNameKey() {
        h names = new h();
        assertEquals("MEZ", names.a(Locale.GERMAN, "Europe/Berlin", "CET"));
        assertEquals("Mitteleuropäische Sommerzeit", names.b(Locale.GERMAN, "Europe/Berlin", "CEST"));
        // standard and daylight time share the key GMT+05:00 here
        assertEquals("West Kazakhstan Time", names.b(Locale.ENGLISH, "Asia/Atyrau", "GMT+05:00"));
        assertEquals("Atyrau Daylight Time",
                names.b(Locale.ENGLISH, "Asia/Atyrau", "GMT+05:00-Summer"));
        assertNull(names.a(Locale.GERMAN, "Europe/Berlin", "PST"));
        assertNull(names.a(Locale.GERMAN, "No/Such_Zone", "CET"));
        assertNull(names.b(null, "Europe/Berlin", "CET"));
    }

    @Test
    public void aFixedZoneAnswersItsOwnOffsetsAndNoTransitions() {
        i summer = new i("Fixed/Summer", "FS", 7200000, 3600000);
        assertEquals(7200000, summer.getOffset(0L));
        assertEquals(3600000, summer.getStandardOffset(0L));
        assertFalse(summer.isStandardOffset(0L));
        assertEquals(2, new DateTime(0L, summer).getHourOfDay());
        assertEquals("FS", summer.getNameKey(5L));
        assertTrue(summer.isFixed());
        assertEquals(5L, summer.nextTransition(5L));
        assertEquals(5L, summer.previousTransition(5L));
    }

    @Test
    public void fixedZonesAreEqualOnlyWithTheSameIdAndOffsets() {
        i zone = new i("Fixed/Summer", "FS", 7200000, 3600000);
        i same = new i("Fixed/Summer", "other name", 7200000, 3600000);
        assertEquals(zone, same);
        assertEquals(zone.hashCode(), same.hashCode());
        assertNotEquals(zone, new i("Fixed/Summer", "FS", 7200000, 7200000));
        assertNotEquals(zone, new i("Fixed/Other", "FS", 7200000, 3600000));
        assertNotEquals(zone, new i("Fixed/Summer", "FS", 3600000, 3600000));
    }

    @Test
    public void theProviderResolvesUtcInAnyCaseAndNothingElse() {
        l provider = new l();
        assertSame(a.a.a.k.a_3, provider.a("utc"));
        assertEquals(0, provider.a("UTC").getOffset(0L));
        assertEquals("UTC", provider.a("UTC").getID());
        assertNull(provider.a("Europe/Berlin"));
        assertEquals(Collections.singleton("UTC"), provider.a());
    }
}
