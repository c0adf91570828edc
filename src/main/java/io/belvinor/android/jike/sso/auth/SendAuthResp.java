/*
 * Authorization result read from a Bundle: the base error, transaction and target fields come
 * first, then the code and state strings; it has no toBundle, so it is only ever read, not
 * written.
 */
package io.belvinor.android.jike.sso.auth;

import android.os.Bundle;

import io.belvinor.android.jike.sso.base.BaseResp;

public final class SendAuthResp extends BaseResp {
    private String code;
    private String state;

    public final String getCode() {
        return this.code;
    }

    public final String getState() {
        return this.state;
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        this.code = bundle.getString("_jkapi_sendauth_resp_code");
        this.state = bundle.getString("_jkapi_sendauth_resp_state");
    }

    public SendAuthResp(Bundle bundle) {
        super();
        fromBundle(bundle);
    }

    public SendAuthResp() {
    }
}
