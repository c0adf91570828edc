/*
 * Connects the app to a push service: the key and secret are read from manifest meta-data at
 * construction, start and stop drive h.d.a.a.a, and the registration id is kept in PushManager2
 * storage under reg_id_oppo. OppoPushCallback receives responses asynchronously. On a zero code it
 * posts work through PushManager2.postDelayed(0) to store the id or drop it. getRegId prefers the
 * live value from h.d.a.a.a.a() and falls back to the stored copy.
 */
package io.belvinor.android.push.oppo

import android.content.Context
import android.content.pm.PackageManager
import io.belvinor.android.push.core.PushClientBase
import io.belvinor.android.push.core.PushLog
import io.belvinor.android.push.core.PushManager2

class OppoPush(context: Context) : PushClientBase(context) {

    private val appKey: String
    private val appSecret: String

    private var started = false

    init {
        val meta =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA)
                .metaData
        // A missing key becomes an empty string and whitespace is trimmed, so start never passes
        // null.
        appKey = (meta.getString("OPPO_PUSH_APP_KEY") ?: "").trim()
        appSecret = (meta.getString("OPPO_PUSH_APP_SECRET") ?: "").trim()
    }

    override fun getRegId(): String {
        // A non-empty live id overwrites the stored copy. An empty or null one falls back to the
        // last stored id.
        return (h.d.a.a.a.a() ?: "").let {
            if (it.isEmpty()) {
                PushManager2.instance.getString(PREF_REG_ID)
            } else {
                PushManager2.instance.putString(PREF_REG_ID, it)
                it
            }
        }
    }

    override fun start() {
        // h.d.a.a.a.c() runs before the call that takes key, secret and callback. started is set
        // afterwards, so stop only acts after start.
        h.d.a.a.a.c()
        h.d.a.a.a.a(context, appKey, appSecret, OppoPushCallback())
        started = true
    }

    override fun stop() {
        // Repeated stop calls, or stop without start, do nothing.
        if (started) {
            h.d.a.a.a.d()
            started = false
        }
    }

    private class OppoPushCallback : h.d.a.a.b.a {
        override fun a(responseCode: Int, status: Int) {
        }

        override fun a(responseCode: Int, pushTime: String) {
        }

        // On success the stored reg id is dropped
        override fun a(responseCode: Int) {
            PushLog.instance.debug("responseCode $responseCode")
            // Only responseCode 0 counts. The removal runs through PushManager2, not inside the
            // callback.
            if (responseCode == 0) {
                PushManager2.instance.postDelayed(0) {
                    PushManager2.instance.removeString(PREF_REG_ID)
                }
            }
        }

        override fun b(responseCode: Int, registerId: String) {
            PushLog.instance.debug("responseCode $responseCode reg id $registerId")
            if (responseCode == 0) {
                PushLog.instance.debug("oppo push reg id: $registerId")
                // The id is stored before onRegIdReceived runs, so the getRegId fallback already
                // holds it by then.
                PushManager2.instance.postDelayed(0) {
                    PushManager2.instance.putString(PREF_REG_ID, registerId)
                    PushManager2.instance.onRegIdReceived("OPPO", registerId)
                }
            }
        }

        override fun b(responseCode: Int, status: Int) {
            PushLog.instance.debug("status $status")
        }
    }

    companion object {
        private val PREF_REG_ID = "reg_id_oppo"
    }
}
