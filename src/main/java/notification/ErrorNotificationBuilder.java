package notification;

/**
 * Builds the error notification of a download; one implementation uses a notification channel
 * (API 26+), the other the legacy builder.
 */
public interface ErrorNotificationBuilder {
}
