package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The flag source the typed flags read; empty until one is set.
 */
public final class FlagRegistry {
    public static final AtomicReference<FlagSource> source = new AtomicReference<>();

    private FlagRegistry() {
    }
}
