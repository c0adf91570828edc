/*
 * Starts the app's SDKs in a fixed order. Device identifiers come first. Next is the update
 * checker, set up with this build's version code and ROM display string. Then the Jike SDK, and
 * push last. Push is given the app's notification callback and narrowed to the one vendor that
 * fits the device brand before start is called.
 */
package io.belvinor.jstore

import android.app.Application
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import app.identity.DeviceIdentifier
import device.brand.DeviceBrand
import io.belvinor.android.push.core.PushManager2
import io.belvinor.android.push.core.isDebuggable
import io.belvinor.android.update.UpdateManager
import io.belvinor.jikesdk.JikeSdk

/**
 * The app's start. Android has started the manifest's providers before this runs, so the push
 * vendors' clients are registered by now.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        DeviceIdentifier.instance.init(this, isDebuggable(this))

        // The long version code of the installed package is read once here, then captured by the
        // install lambda below.
        val versionCode = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
        UpdateManager.install(this) {
            it.setAppId(getString(R.string.update_app_id))
            it.setRomInfo(Build.DISPLAY)
            it.setVersionCode(versionCode)
        }
        UpdateManager.checkUpdate(false)

        JikeSdk.install(this, getString(R.string.jike_app_id))

        PushManager2.instance.setListener(AppPushCallback())
        PushManager2.instance.enableOnly(pushVendor())
        PushManager2.instance.start()
    }

    /**
     * Branches are tried top-down, so the first matching brand wins. OnePlus shares OPPO's key,
     * and any brand not listed falls back to JPUSH.
     */
    private fun pushVendor(): String = when {
        DeviceBrand.isHuaweiOrHonor -> "HMS"
        DeviceBrand.isXiaomi -> "XIAOMI"
        DeviceBrand.isOppo || DeviceBrand.isOneplus -> "OPPO"
        DeviceBrand.isVivo -> "VIVO"
        DeviceBrand.isMeizu -> "FLYME"
        else -> "JPUSH"
    }
}
