package io.belvinor.android.push.jiguang

import android.app.Application
import android.content.Context
import android.content.Intent
import com.oasisfeng.condom.OutboundJudge
import com.oasisfeng.condom.OutboundType
import io.belvinor.android.push.core.PushLog

internal class JpushOutboundJudge(
    private val context: Context,
) : OutboundJudge {
    override fun shouldAllow(
        type: OutboundType,
        intent: Intent?,
        targetPackage: String?,
    ): Boolean {
        val name = type.name
        PushLog.instance.debug("intercept from jpush process $name ${(context as Application).packageName} $targetPackage")
        // Only outbound calls whose targetPackage equals this app's package name are allowed; a null
        // code or another package is blocked.
        return targetPackage == (context as Application).packageName
    }
}
