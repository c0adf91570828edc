/*
 * Base for outgoing requests: each subclass supplies a type code, and toBundle writes that code
 * with the transaction and app id so the receiver can dispatch on it.
 */
package io.belvinor.android.jike.sso.base;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public final void setTransaction(String value) {
        this.transaction = value;
    }

    public final void setAppId(String value) {
        this.appId = value;
    }

    public void toBundle(Bundle bundle) {
        // fromBundle does not read the command type back, because the receiver reads it straight
        // from the intent extras.
        bundle.putInt("_jkapi_command_type", this.getType());
        bundle.putString("_jkapi_basereq_transaction", this.transaction);
        bundle.putString("_jkapi_basereq_appId", this.appId);
    }

    private String transaction;
    private String appId;

    public void fromBundle(Bundle bundle) {
        this.transaction = bundle.getString("_jkapi_basereq_transaction");
        this.appId = bundle.getString("_jkapi_basereq_appId");
    }

    public boolean isValid() {
        return this.appId != null;
    }
}
