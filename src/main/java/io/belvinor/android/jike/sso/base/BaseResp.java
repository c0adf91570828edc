/*
 * Base for received responses: fromBundle fills the error code, error string, transaction and
 * target package from fixed keys, and subclasses call it before reading their own fields.
 */
package io.belvinor.android.jike.sso.base;

import android.os.Bundle;

public abstract class BaseResp {
    public final int getErrCode() {
        return this.errCode;
    }

    public final String getErrStr() {
        return this.errStr;
    }

    public final String getTransaction() {
        return this.transaction;
    }

    private int errCode;
    private String errStr;
    private String transaction;
    private String targetPackageName;

    public void fromBundle(Bundle bundle) {
        // getInt returns 0 when the key is absent, so a missing error code reads as 0.
        this.errCode = bundle.getInt("_jkapi_baseresp_errcode");
        this.errStr = bundle.getString("_jkapi_baseresp_errstr");
        this.transaction = bundle.getString("_jkapi_baseresp_transaction");
        this.targetPackageName = bundle.getString("_jkapi_baseresp_targetpackagename");
    }
}
