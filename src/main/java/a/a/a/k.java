package a.a.a;

import org.joda.time.DateTimeZone;

/**
 * The date library's zone type: Joda-Time's DateTimeZone, with its queries handed on to a to f.
 */
public abstract class k extends DateTimeZone {
    /**
     * The UTC zone.
     */
    public static final k a_3 = new a.a.a.f.i("UTC", "UTC", 0, 0);

    protected k(String id) {
        super(id);
    }

    /**
     * Returns the zone's id.
     */
    public final String c() {
        return getID();
    }

    /** The name key in force at the instant. */
    public abstract String a(long instant);

    /** The offset from UTC at the instant, in milliseconds. */
    public abstract int b(long instant);

    /** The standard offset from UTC at the instant, in milliseconds. */
    public abstract int c(long instant);

    /** Whether the offset never changes. */
    public abstract boolean d();

    /** The next transition after the instant. */
    public abstract long e(long instant);

    /** The previous transition before the instant. */
    public abstract long f(long instant);

    @Override
    public String getNameKey(long instant) {
        return a(instant);
    }

    @Override
    public int getOffset(long instant) {
        return b(instant);
    }

    @Override
    public int getStandardOffset(long instant) {
        return c(instant);
    }

    @Override
    public boolean isFixed() {
        return d();
    }

    @Override
    public long nextTransition(long instant) {
        return e(instant);
    }

    @Override
    public long previousTransition(long instant) {
        return f(instant);
    }
}
