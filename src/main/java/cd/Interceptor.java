package cd;

/**
 * Handles a request passing through a chain and produces its response.
 */
public interface Interceptor {
    Response intercept(Chain chain);

    interface Chain {
        /**
         * Hands the request, possibly changed, on and returns the resulting response.
         */
        Response proceed(Request request);

        Call call();

        Request request();
    }
}
