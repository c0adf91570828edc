// Stand-in for Huawei HMS Core's PendingResult: hands its result to the callback that is set.
package com.huawei.hms.support.api.client;

public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
