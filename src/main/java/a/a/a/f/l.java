package a.a.a.f;

import java.util.Collections;
import java.util.Set;

public final class l implements k {
    @Override
    public a.a.a.k a(String id) {
        // Only "UTC" resolves, in any letter case.
        return "UTC".equalsIgnoreCase(id) ? a.a.a.k.a_3 : null;
    }

    @Override
    public Set a() {
        return Collections.singleton("UTC");
    }
}
