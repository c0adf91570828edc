/*
 * Contract for checking that the other app is present, sending it a request, and routing incoming
 * intents to a handler.
 */
package io.belvinor.android.jike.sso.verify;

import android.content.Intent;

import io.belvinor.android.jike.sso.base.BaseReq;

/**
 * Api interface.
 */
public interface Api {
    boolean isAppInstalled();

    boolean handleIntent(Intent intent, ResponseHandler eventHandler);

    void send(BaseReq req);
}
