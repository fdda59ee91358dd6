package app.tasks;

/**
 * A finished or pending asynchronous result (the Play services Task under the app's name).
 */
public class Task<TResult> {
    private TResult result;
    private Exception exception;
    private boolean complete;

    public synchronized void setResult(TResult value) {
        result = value;
        complete = true;
    }

    public synchronized void setException(Exception e) {
        exception = e;
        complete = true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
