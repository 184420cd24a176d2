/*
 * Resolves the single id UTC, in any letter case, to the library's UTC zone, and reports that id
 * as its only available one.
 */
package a.a.a.f;

import java.util.Collections;
import java.util.Set;

import org.joda.time.DateTimeZone;

public final class UTCProvider implements Provider {
    @Override
    public DateTimeZone getZone(String id) {
        // Only "UTC" resolves, in any letter case.
        return "UTC".equalsIgnoreCase(id) ? DateTimeZone.UTC : null;
    }

    @Override
    public Set getAvailableIDs() {
        return Collections.singleton("UTC");
    }
}
