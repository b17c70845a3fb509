package unnamed;

/**
 * Completes the task that an API call handed to its caller, with a result or an exception.
 */
public class TaskCompletionSource<T> {
    private T result;
    private Exception exception;

    public void setResult(T result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
