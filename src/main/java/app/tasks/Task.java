package app.tasks;

/**
 * A finished or pending asynchronous result (the Play services Task under the app's name); the
 * app only names the type.
 */
public class Task<TResult> {
}
