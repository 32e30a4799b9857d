package cd;

/**
 * A request prepared for execution that can be run once and canceled.
 */
public interface Call extends Cloneable {

    /**
     * Cancels the call; isCanceled reports true from then on.
     */
    void cancel();

    /**
     * Runs the request immediately and blocks until the response is available.
     */
    Response execute();

    /**
     * Schedules the request to run asynchronously; the result is delivered to {@code callback}.
     */
    void enqueue(Callback callback);

    /**
     * Returns true if this call has been canceled.
     */
    boolean isCanceled();

    /**
     * Creates a Call for a Request; each call is meant to run only once.
     */
    interface Factory {
        Call newCall(Request request);
    }
}
