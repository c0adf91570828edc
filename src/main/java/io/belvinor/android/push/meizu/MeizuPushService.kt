/*
 * Wraps the Meizu push SDK. The app id and key are read from manifest meta-data at construction
 * and passed to register and unregister. stop only unregisters after a start, and the push id is
 * cached in PushManager2 storage.
 */
package io.belvinor.android.push.meizu

import android.content.Context
import android.content.pm.PackageManager
import com.meizu.cloud.pushsdk.PushManager
import io.belvinor.android.push.core.PushClientBase
import io.belvinor.android.push.core.PushManager2

class MeizuPushService(context: Context) : PushClientBase(context) {
  private var registered = false

  private val appId: String
  private val appKey: String

  init {
    context.packageManager.getApplicationInfo(
      context.packageName,
      PackageManager.GET_META_DATA,
    ).metaData.let {
      // Missing keys become empty strings rather than null.
      appId = it.getString("MZ_PUSH_APP_ID").orEmpty().trim()
      appKey = it.getString("MZ_PUSH_APP_KEY").orEmpty().trim()
    }
  }

  override fun getRegId(): String {
    // If the SDK returns a null or empty id, this falls back to the value stored under
    // reg_id_meizu. A non-empty id overwrites that stored value.
    return PushManager.getPushId(context).orEmpty().let {
      if (it.isEmpty()) {
        PushManager2.instance.getString("reg_id_meizu")
      } else {
        PushManager2.instance.putString("reg_id_meizu", it)
        it
      }
    }
  }

  override fun notifyState(id: Int) {
    PushManager.clearNotification(context, id)
  }

  override fun start() {
    PushManager.register(context, appId, appKey)
    registered = true
  }

  override fun stop() {
    if (!registered) return
    PushManager.unRegister(context, appId, appKey)
    registered = false
  }

  companion object
}
