/*
 * Helpers for a push module: finding processes of this app, creating a notification channel and
 * checking app flags. getCurrentProcessName and isCurrentPackage work together, because the main
 * process name equals the package name.
 */
@file:JvmName("PushUtils")

package io.belvinor.android.push.core

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Process

/**
 * processName is a suffix joined to the package name, so ":push" in "com.x" looks for
 * "com.x:push". Only processes with this app's uid count, and -1 means none was found.
 */
fun getPidByProcessName(context: Context, processName: String): Int {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // A null process list is treated as empty.
    val infos = am.runningAppProcesses ?: listOf()
    val myUid = Process.myUid()
    for (info in infos) {
        if (info.uid == myUid && info.processName == context.packageName + processName) {
            return info.pid
        }
    }
    return -1
}

/**
 * Matches this process's pid against running processes and returns null if none matches.
 */
fun getCurrentProcessName(context: Context): String? {
    val pid = Process.myPid()
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (procInfo in am.runningAppProcesses) {
        if (procInfo.pid == pid) {
            return procInfo.processName
        }
    }
    return null
}

fun createNotificationChannel(
    context: Context,
    channelId: String,
    channelName: String,
    sound: Uri? = null
) {
    // Does nothing below API 26, where channels do not exist.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
            setSound(
                sound,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            // Set after construction, so it replaces the default importance: a channel with no
            // sound gets low importance.
            importance = if (sound == null) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_DEFAULT
            // The full notification is shown on the lock screen.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        nm.createNotificationChannel(channel)
    }
}

fun isDebuggable(context: Context): Boolean {
    // Tests the FLAG_DEBUGGABLE bit of the application flags.
    return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}

fun isCurrentPackage(context: Context, processName: String?): Boolean {
    // A null processName looks up the current process, so the call returns true only in the main
    // process.
    return context.packageName == (processName ?: getCurrentProcessName(context))
}
