/*
 * Callback that handleIntent invokes with a rebuilt auth request or auth response once the
 * checksum and type checks have passed.
 */
package io.belvinor.android.jike.sso.verify;

import io.belvinor.android.jike.sso.base.BaseReq;
import io.belvinor.android.jike.sso.base.BaseResp;

/**
 * Response handler.
 */
public interface ResponseHandler {
    void onRequest(BaseReq req);

    void onResponse(BaseResp resp);
}
