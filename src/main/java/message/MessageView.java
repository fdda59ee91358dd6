package message;

/**
 * A message banner as the file view holds it: it can be asked to show what applies now.
 */
public interface MessageView {
    void updateMessage();
}
