/*
 * Holds the outcome of one HTTP call: the OkHttp response, the parsed data, or the error that
 * ended it. Results are made only through the two Companion factories: success sets data and
 * failure sets an error. isSuccessful() checks just the error, so a success with null data still
 * counts as successful.
 */
package app.result;

import okhttp3.Call;
import okhttp3.Response;

public final class HttpResult<T> {
    public static final Companion Companion = new Companion();
    private Throwable error;
    private Response response;
    private T data;

    private HttpResult() {}

    public final int getCode() {
        Response response = this.response;
        // Returns 0 when there is no response, as for network failures built without one.
        return response != null ? response.code() : 0;
    }

    public final void setData(T data) {
        this.data = data;
    }

    public final void setError(Throwable error) {
        this.error = error;
    }

    // The raw call is not retained.
    public final void setRawCall(Call rawCall) {}

    public final void setResponse(Response response) {
        this.response = response;
    }

    // The body bytes are not retained.
    public final void setBytes(byte[] bytes) {}

    public final T getData() {
        return data;
    }

    public final Throwable getError() {
        return error;
    }

    public final String getMessage() {
        return error != null ? error.getMessage() : null;
    }

    public final boolean hasData() {
        // False for a successful 204, which makes execute() look at the code and complete empty.
        return data != null;
    }

    public final boolean isSuccessful() {
        return error == null;
    }

    /**
     * Static holder mirroring a companion object; HttpRequest reaches the factories through
     * HttpResult.Companion.
     */
    public static final class Companion {
        private Companion() {}

        public final <T> HttpResult<T> success(Call rawCall, Response response, byte[] bytes, T data) {
            HttpResult<T> result = new HttpResult<>();
            result.setRawCall(rawCall);
            result.setResponse(response);
            result.setBytes(bytes);
            result.setData(data);
            return result;
        }

        public final <T> HttpResult<T> failure(Call rawCall, Response response, byte[] bytes, Throwable error) {
            HttpResult<T> result = new HttpResult<>();
            result.setRawCall(rawCall);
            result.setResponse(response);
            result.setBytes(bytes);
            result.setError(error);
            return result;
        }
    }
}
