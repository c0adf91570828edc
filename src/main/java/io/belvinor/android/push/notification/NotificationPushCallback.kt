/*
 * Turns pass-through push payloads into system notifications. onMessage parses the JSON into a
 * PushMessage, and showNotification builds the notification and posts it from a main-dispatcher
 * coroutine after optionally downloading an image. Each notification gets a fresh id that is also
 * recorded in PushManager2.notificationIds. onNotification clears the shown notification and can
 * start the activity returned by the subclass's buildIntent.
 */
package io.belvinor.android.push.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.belvinor.android.push.core.PushListener
import io.belvinor.android.push.core.PushLog
import io.belvinor.android.push.core.PushManager2
import io.belvinor.android.push.core.createNotificationChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 负责解析服务器的CustomContent数据，显示该数据，并将点击后动作委托给子类
 */
abstract class NotificationPushCallback(
  @DrawableRes private val smallIconRes: Int,
  @ColorInt private val color: Int? = null,
) : PushListener {

  private val gson =
    Gson()

  /**
   * The counter starts at 5000, so the first id handed out is 5001. It counts per instance, and
   * each id also serves as the PendingIntent request code.
   */
  private val idCounter = AtomicInteger(5_000)

  private fun nextId(): Int {
    return idCounter.incrementAndGet().also {
      PushManager2.instance.notificationIds.add(it)
    }
  }

  private fun showNotification(context: Context, message: PushMessage) {
    val soundUri = message.soundUri(context)
    PushLog.instance.info("sound uri $soundUri")

    val content = message.body.orEmpty()
    // The sound URI goes to the channel as well, because from Android O onward the channel, not
    // the builder, decides the sound.
    createNotificationChannel(context, message.channelId, message.channelName, soundUri)
    val builder = NotificationCompat.Builder(context, message.channelId)

    color?.let { builder.color = it }

    builder.setSmallIcon(smallIconRes) // 因为bitmap设置为大图标，所以无论如何都需要设置小图标

    // The small icon resource is resolved to its file path, which is then checked for .png or
    // .webp. For example, a vector drawable resolving to an .xml path triggers the toast, but the
    // icon is still used.
    val typedValue = TypedValue()
    context.resources.getValue(smallIconRes, typedValue, true)
    val iconPath = typedValue.string.toString()
    val hasIcon = listOf(".png", ".webp").any { iconPath.lowercase(Locale.US).contains(it) }
    if (!hasIcon) {
      Toast.makeText(context, "通知栏小图标没有使用png或webp存在兼容性问题", Toast.LENGTH_SHORT).show()
    }

    builder.setContentText(content)
    message.title?.takeIf { it.isNotEmpty() }?.let { builder.setContentTitle(it) }
    builder.setTicker(content)
    builder.setAutoCancel(true)
    builder.priority = NotificationCompat.PRIORITY_HIGH
    builder.setCategory(NotificationCompat.CATEGORY_SOCIAL)
    builder.setVibrate(longArrayOf(0))
    builder.setSound(soundUri)
    // 没有自定义声音时使用全部默认设置
    builder.setDefaults(if (soundUri == null) NotificationCompat.DEFAULT_ALL else 0)
    builder.setChannelId(message.channelId)
    builder.setWhen(System.currentTimeMillis())

    // showNotification returns before the notification is posted. This scope is not bound to any
    // lifecycle.
    CoroutineScope(Dispatchers.Main).launch {
      // With style "image", the bitmap becomes both the large icon and the big picture. Otherwise
      // big-text style is applied even when an image loaded.
      val isBigImage = message.extra?.style == "image"

      message.image?.let {
        getImage(it)?.also { bm ->
          builder.setLargeIcon(bm)
          if (isBigImage) {
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bm))
          }
        }
      }
      if (!isBigImage) {
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(content))
      }

      val intent = buildIntent(context, message)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // One id serves as both the request code and the notification id, so FLAG_UPDATE_CURRENT
      // never overwrites another notification's intent.
      val actualId = nextId()
      val pendingIntent =
        PendingIntent.getActivity(
          context,
          actualId,
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
      builder.setContentIntent(pendingIntent)
      val manager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      manager.notify(actualId, builder.build())
    }
  }

  /**
   * Returns null on a non-200 response or an IOException. decodeStream can also yield null for
   * data it cannot decode.
   */
  private suspend fun getImage(imageUrl: String): Bitmap? {
    return withContext(Dispatchers.IO) {
      try {
        val conn = URL(imageUrl).openConnection() as HttpURLConnection
        try {
          if (conn.responseCode == 200) {
            conn.inputStream.use { BitmapFactory.decodeStream(it) }
          } else {
            null
          }
        } finally {
          conn.disconnect()
        }
      } catch (ignored: IOException) {
        null
      }
    }
  }

  /**
   * shouldIgnore sees the raw string before parsing. Malformed JSON is logged, not thrown.
   */
  override fun onMessage(context: Context, content: String) {
    if (TextUtils.isEmpty(content)) {
      PushLog.instance.warn("content is null")
      return
    }
    PushLog.instance.debug("content $content")
    if (shouldIgnore(content)) {
      return
    }

    // 用户自定义的透传消息
    try {
      val message = gson.fromJson(content, PushMessage::class.java)
      showNotification(context, message)
    } catch (e: JsonSyntaxException) {
      PushLog.instance.error(null, e)
    }
  }

  override fun onNotificationClick(context: Context, content: String, id: Int) {
  }

  override fun onNotification(context: Context, content: String, id: Int, shouldOpen: Boolean) {
    // This runs before parsing, so the notification is cleared even when the payload turns out
    // invalid.
    PushManager2.instance.notifyState(id)
    val message = gson.fromJson(content, PushMessage::class.java)
    if (message == null) {
      PushLog.instance.warn("clicked push notification is invalid")
      return
    }
    if (shouldOpen) {
      message.also {
        val intent = buildIntent(context, it)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      }
    }
  }

  /**
   * @param content 由云推送服务器下发的自定义透传信息，解组之前的状态
   * @return true - 阻止通知弹出并且什么也不处理，false - 弹出通知供用户点击
   */
  protected open fun shouldIgnore(content: String): Boolean {
    return false
  }

  /**
   * @param pushContent 解组后的消息体
   */
  abstract fun buildIntent(context: Context, pushContent: PushMessage): Intent
}
