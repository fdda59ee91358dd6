package app.core;

/**
 * Where typed flags read their values, by key, falling back to the default given.
 */
public interface FlagSource {
    Boolean getBoolean(String key, Boolean defaultValue);

    Long getLong(String key, Long defaultValue);

    Double getDouble(String key, Double defaultValue);

    String getString(String key, String defaultValue);
}
