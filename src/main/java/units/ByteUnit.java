package units;

/**
 * Byte size units: factor is the unit in bytes and unit its symbol.
 */
public enum ByteUnit {
    BYTE(1L, "B"),
    KILO_BYTE(1024L, "KB"),
    MEGA_BYTE(1024L * 1024L, "MB"),
    GIGA_BYTE(1024L * 1024L * 1024L, "GB");

    public final long factor;
    public final String unit;

    ByteUnit(long factor, String unit) {
        this.factor = factor;
        this.unit = unit;
    }
}
