package app.core;

/**
 * Stand-in for the ad SDK's internal "verbose ad logging" flag that the decompile renamed into
 * app.core (the SDK is not served): a.a() is the flag's value, always off.
 */
public final class w0_2 {
    public static final w0_2 a = new w0_2();

    public Boolean a() {
        return Boolean.FALSE;
    }
}
