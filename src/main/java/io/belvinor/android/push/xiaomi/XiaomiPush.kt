/*
 * Connects the app to a second push service. The app id and key are read from manifest meta-data
 * at construction, where the context is also handed to f_2.a. Registration goes through l_2.c on
 * start. getRegId copies the live value from l_2.q into PushManager2 storage under reg_id_xiaomi
 * and falls back to that copy when the live value is empty. stop clears the stored copy directly.
 */
package io.belvinor.android.push.xiaomi

import android.content.Context
import android.content.pm.PackageManager
import com.xiaomi.mipush.sdk.f_2
import com.xiaomi.mipush.sdk.l_2
import io.belvinor.android.push.core.PushClientBase
import io.belvinor.android.push.core.PushLog
import io.belvinor.android.push.core.PushManager2
import io.belvinor.android.push.core.isDebuggable

class XiaomiPush(context: Context) : PushClientBase(context) {

    private val appId: String

    private val appKey: String

    private var started = false

    init {
        val appInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val meta = appInfo.metaData

        appId = (meta.getString("MI_PUSH_APP_ID") ?: "").trim()
        appKey = (meta.getString("MI_PUSH_APP_KEY") ?: "").trim()

        // Debuggable builds pass an XiaomiLogger so messages reach PushLog. Other builds pass only
        // the context.
        if (isDebuggable(context)) {
            f_2.a(context, XiaomiLogger())
        } else {
            f_2.a(context)
        }
    }

    override fun getRegId(): String {
        return (l_2.q(context) ?: "").let {
            if (it.isEmpty()) {
                PushManager2.instance.getString(PREF_REG_ID)
            } else {
                PushManager2.instance.putString(PREF_REG_ID, it)
                it
            }
        }
    }

    override fun notifyState(state: Int) {
        // The state value is forwarded unchanged.
        l_2.a(context, state)
    }

    override fun start() {
        l_2.c(context, appId, appKey)
        started = true
    }

    override fun stop() {
        if (!started) {
            return
        }
        l_2.G(context)
        // The stored id is removed synchronously here, not through a posted callback.
        PushManager2.instance.removeString(PREF_REG_ID)
        started = false
    }

    private class XiaomiLogger : h.j.a.a.a.a {
        /**
         * Messages with a throwable go to PushLog.error, plain messages to debug.
         */
        override fun a(content: String, t: Throwable) {
            PushLog.instance.error(content, t)
        }

        override fun log(content: String) {
            PushLog.instance.debug(content)
        }
    }

    companion object {
        private const val PREF_REG_ID = "reg_id_xiaomi"
    }
}
