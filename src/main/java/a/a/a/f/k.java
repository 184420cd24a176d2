package a.a.a.f;

import java.util.Set;

public interface k {

    /**
     * Returns the ids this provider can resolve.
     */
    Set a();

    /**
     * May return null for an unknown id.
     */
    a.a.a.k a(String id);
}
