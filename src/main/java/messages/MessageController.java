package messages;

/**
 * A message banner as its screen holds it: updateMessage shows what applies now.
 */
public abstract class MessageController {
    /**
     * Shows the message that applies now, or hides the banner when none does.
     */
    public abstract void updateMessage();
}
