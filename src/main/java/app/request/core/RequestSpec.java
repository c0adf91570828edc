/*
 * Contract for building a request and its body; cancellation comes from Cancellable.
 */
package app.request.core;

import io.reactivex.functions.Cancellable;

import okhttp3.Request;
import okhttp3.RequestBody;

public interface RequestSpec<T, R> extends Cancellable {

    Request createRequest(RequestBody body);

    RequestBody createBody();
}
