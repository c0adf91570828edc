/*
 * Hands the incoming intent to the Jike API for parsing and then closes. The parsed reply comes
 * back through onResponse, which settles the stored promise and then removes it.
 */
package io.belvinor.jstore.jkapi

import android.app.Activity
import android.os.Bundle
import io.belvinor.android.jike.sso.auth.SendAuthResp
import io.belvinor.android.jike.sso.base.BaseReq
import io.belvinor.android.jike.sso.base.BaseResp
import io.belvinor.android.jike.sso.verify.ResponseHandler
import io.belvinor.jikesdk.JikeSdk

/**
 * Where the library's stub JkEntryActivity relays the Jike app's answer: settles the promise that
 * JikeSdk keeps under the answer's transaction.
 */
class JkEntryActivity : Activity(), ResponseHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JikeSdk.jkApi.handleIntent(intent, this)
        // The activity only relays the reply and sets no content view, so it finishes at once.
        finish()
    }

    override fun onRequest(req: BaseReq) {
    }

    override fun onResponse(resp: BaseResp) {
        val promise = JikeSdk.promises[resp.transaction]
        // An errCode of 0 resolves the promise with the auth code, or with null when the response
        // is not a SendAuthResp. Any other code rejects with the code as a string and errStr. A
        // missing promise is skipped, and the entry is removed in both cases.
        if (resp.errCode == 0) {
            promise?.resolve((resp as? SendAuthResp)?.code)
        } else {
            promise?.reject(resp.errCode.toString(), resp.errStr)
        }
        JikeSdk.removePromise(resp.transaction)
    }
}
