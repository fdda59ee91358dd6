package app.message;

/**
 * A message banner as the older file view holds it: updateMessage shows what applies now.
 */
public interface MessageChecker {
    void updateMessage();
}
