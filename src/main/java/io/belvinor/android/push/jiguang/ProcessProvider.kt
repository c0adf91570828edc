/*
 * When the provider is created, it installs a Condom sandbox in the current process under the tag
 * JPUSH. JpushOutboundJudge decides which outbound calls are let through.
 */
package io.belvinor.android.push.jiguang

import android.annotation.SuppressLint
import android.app.Application
import com.oasisfeng.condom.CondomOptions
import com.oasisfeng.condom.CondomProcess
import io.belvinor.android.push.core.BaseProvider

@SuppressLint("Registered")
class ProcessProvider : BaseProvider() {

  override fun onCreate(): Boolean {
    getContext()?.let {
      val options = CondomOptions().setOutboundJudge(JpushOutboundJudge(it))
      CondomProcess.installInCurrentProcess(it as Application, "JPUSH", options)
    }
    return true
  }
}
