/*
 * Process-wide holder for a verification Api and the React Native Promises awaiting results, keyed
 * by string. install must run before jkApi is read, because reading an unassigned lateinit
 * property throws.
 */
package io.belvinor.jikesdk

import android.content.Context
import com.facebook.react.bridge.Promise
import io.belvinor.android.jike.sso.log.JkLogger
import io.belvinor.android.jike.sso.verify.Api
import io.belvinor.android.jike.sso.verify.ApiFactoryKt

object JikeSdk {

    /**
     * This is a plain map with no locking. addPromise replaces any promise already stored under
     * the same key.
     */
    val promises: MutableMap<String, Promise> = mutableMapOf()

    lateinit var jkApi: Api

    @JvmStatic
    fun install(context: Context, appId: String) {
        JkLogger.instance.info("state: install with appId $appId")
        // Calling install again replaces the earlier Api.
        jkApi = ApiFactoryKt.createApi(context, appId, true)
    }

    @JvmStatic
    fun removePromise(uuid: String?) {
        JkLogger.instance.info("remove promise: $uuid")
        // A null or unknown uuid leaves the map unchanged.
        promises.remove(uuid)
    }

    @JvmStatic
    fun addPromise(key: String, promise: Promise) {
        JkLogger.instance.info("add promise: $key")
        promises[key] = promise
    }
}
