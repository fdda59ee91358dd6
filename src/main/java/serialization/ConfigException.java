package serialization;

import java.util.Set;

/**
 * A playlist that failed validation; reason holds the errors found.
 */
public class ConfigException extends Exception {
    public final Set<String> reason;

    public ConfigException(String message, Set<String> reason) {
        super(message + " " + reason);
        this.reason = reason;
    }
}
