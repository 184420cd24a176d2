/*
 * Answers every query with constructor values whatever the instant, and bases equality and hashing
 * on the ID plus both offsets.
 */
package a.a.a.f;

import org.joda.time.DateTimeZone;

/**
 * Zone with one fixed offset. The offset queries return the offset and the standard offset given
 * to the constructor, and both transition queries return their input unchanged.
 */
public final class FixedDateTimeZone extends DateTimeZone {
    private final String nameKey;
    /**
     * Joda-Time reads this as milliseconds added to UTC; it may differ from standardOffset, which
     * is how a zone can stay fixed at a daylight offset.
     */
    private final int wallOffset;
    private final int standardOffset;

    public FixedDateTimeZone(String id, String nameKey, int wallOffset, int standardOffset) {
        super(id);
        this.nameKey = nameKey;
        this.wallOffset = wallOffset;
        this.standardOffset = standardOffset;
    }

    @Override
    public String getNameKey(long instant) {
        return nameKey;
    }

    @Override
    public int getOffset(long instant) {
        return wallOffset;
    }

    @Override
    public int getStandardOffset(long instant) {
        return standardOffset;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public long nextTransition(long instant) {
        return instant;
    }

    @Override
    public long previousTransition(long instant) {
        return instant;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        if (obj instanceof FixedDateTimeZone) {
            FixedDateTimeZone fixedZone = (FixedDateTimeZone) obj;
            // The name key is left out, so zones differing only in name key are equal.
            if (getID().equals(fixedZone.getID()) && this.standardOffset == fixedZone.standardOffset
                    && this.wallOffset == fixedZone.wallOffset) {
                equal = true;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal zones hash alike; an ID hash h with
        // offsets 3600000 and 7200000 gives h + 133200000 + 223200000.
        return getID().hashCode() + (this.standardOffset * 37) + (this.wallOffset * 31);
    }
}
