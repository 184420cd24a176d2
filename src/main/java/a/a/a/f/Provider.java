/*
 * Supplies time zones: the set of known ids and a zone per id.
 */
package a.a.a.f;

import java.util.Set;

import org.joda.time.DateTimeZone;

public interface Provider {

    Set getAvailableIDs();

    DateTimeZone getZone(String id);
}
