package a.a.a.f;

/**
 * Zone with one fixed offset. The offset queries return the offset and the standard offset given
 * to the constructor, and both transition queries return their input unchanged.
 */
public final class i extends a.a.a.k {
    private final String b;
    private final int c;
    private final int d;

    public i(String id, String displayName, int offset, int standardOffset) {
        super(id);
        this.b = displayName;
        this.c = offset;
        this.d = standardOffset;
    }

    @Override
    public String a(long j) {
        return b;
    }

    @Override
    public int b(long j) {
        return c;
    }

    @Override
    public int c(long j) {
        return d;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public long e(long j) {
        return j;
    }

    @Override
    public long f(long j) {
        return j;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        if ((obj instanceof i)) {
            i fixedZone = (i) obj;
            // The standard offset takes part in equality, so it must also feed hashCode below.
            if (c().equals(fixedZone.c()) && this.d == fixedZone.d && this.c == fixedZone.c) {
                equal = true;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return c().hashCode() + (this.d * 37) + (this.c * 31);
    }
}
