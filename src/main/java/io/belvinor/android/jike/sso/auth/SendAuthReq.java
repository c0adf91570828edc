/*
 * Authorization request that writes its package name, scope and state into a Bundle after the base
 * fields and reads them back under the same keys; it is valid only when the package name, the
 * scope and the base app id are all set.
 */
package io.belvinor.android.jike.sso.auth;

import android.os.Bundle;

import io.belvinor.android.jike.sso.base.BaseReq;

public final class SendAuthReq extends BaseReq {
    private String packageName;
    private String scope;
    private String state;

    public final void setScope(String value) {
        this.scope = value;
    }

    public final void setPackageName(String value) {
        this.packageName = value;
    }

    @Override
    public int getType() {
        // Type code 1 is written under the command-type key by the base toBundle, and it selects
        // the auth branch both when sending and when handling an incoming intent.
        return 1;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_jkapi_sendauth_req_packagename", this.packageName);
        bundle.putString("_jkapi_sendauth_req_scope", this.scope);
        bundle.putString("_jkapi_sendauth_req_state", this.state);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        this.packageName = bundle.getString("_jkapi_sendauth_req_packagename");
        this.scope = bundle.getString("_jkapi_sendauth_req_scope");
        this.state = bundle.getString("_jkapi_sendauth_req_state");
    }

    @Override
    public boolean isValid() {
        if (this.packageName != null && this.scope != null) {
            return super.isValid();
        }
        return false;
    }

    public SendAuthReq(Bundle bundle) {
        super();
        // Rebuilds a request from received extras; state has no setter, so this is the only way it
        // gets a value.
        fromBundle(bundle);
    }

    public SendAuthReq() {
    }
}
