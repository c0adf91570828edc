/*
 * Makes an activity's status bar transparent and lets content draw beneath it. It can also make
 * the content view's children pad themselves clear of the bar. setImmersive does both steps,
 * always in that order.
 */
package io.belvinor.android.immersive

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.children

object StatusBarImmersion {
    /**
     * Only direct children that are ViewGroups are changed, and only those present at call time,
     * so call this after setContentView; other views are left as they are.
     */
    private fun Activity.fitChildren() = findViewById<ViewGroup>(android.R.id.content)!!.children
        .filterIsInstance<ViewGroup>()
        .forEach {
            it.fitsSystemWindows = true
            it.clipToPadding = true
        }

    fun setImmersive(activity: Activity, fitChildren: Boolean) {
        activity.window.run {
            // Without this flag statusBarColor has no effect, and the translucent flag is cleared
            // so it does not override the transparent colour.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
            // OR keeps flags already set; LAYOUT_FULLSCREEN lets layout extend under the status
            // bar, and LAYOUT_STABLE keeps insets steady when bars change.
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (fitChildren) {
            activity.fitChildren()
        }
    }
}
