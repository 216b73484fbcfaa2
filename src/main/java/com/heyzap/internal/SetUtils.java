package com.heyzap.internal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SetUtils {
    private SetUtils() {
    }

    /**
     * A mutable set of the given items.
     */
    public static <T> Set<T> of(T[] items) {
        // Duplicates collapse into one. A null array throws NullPointerException.
        return new HashSet<>(Arrays.asList(items));
    }
}
