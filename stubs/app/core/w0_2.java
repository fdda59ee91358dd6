package app.core;

/**
 * Stand-in for the ad SDK's internal "verbose ad logging" flag that the decompile renamed into
 * app.core (the SDK is not served): a.a() is the flag's value, off unless the system property
 * "debug.ads.verbose" is "true".
 */
public final class w0_2 {
    public static final w0_2 a = new w0_2("debug.ads.verbose");

    public final String property;

    public w0_2(String property) {
        this.property = property;
    }

    public Boolean a() {
        return Boolean.valueOf(Boolean.getBoolean(property));
    }
}
