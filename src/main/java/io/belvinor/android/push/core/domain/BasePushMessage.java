/*
 * Holds one incoming push notification as a mutable bean, plus soundUri, which turns the sound
 * name into a raw resource URI. Channel id and name start with defaults, so a message that never
 * sets them still names a channel. Every other field starts null.
 */
package io.belvinor.android.push.core.domain;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;


@Keep
public class BasePushMessage {
  /**
   * Used when the payload never calls setChannelId. The channel name below has its own matching
   * default.
   */
  private String channelId = "default";

  private String channelName = "默认";

  private String image;

  private String link;
  private String sound;
  private String taskId;
  private String title;
  private String body;

  public final String getBody() {
    return body;
  }

  public final String getChannelId() {
    return channelId;
  }

  public final String getChannelName() {
    return channelName;
  }

  public final String getImage() {
    return image;
  }

  public final String getLink() {
    return link;
  }

  public final String getSound() {
    return sound;
  }

  public final String getTaskId() {
    return taskId;
  }

  public final String getTitle() {
    return title;
  }

  public final void setBody(String body) {
    this.body = body;
  }

  public final void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public final void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public final void setImage(String image) {
    this.image = image;
  }

  public final void setLink(String link) {
    this.link = link;
  }

  public final void setSound(String sound) {
    this.sound = sound;
  }

  public final void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  /**
   * Resolves the sound name against the app's own raw resources and returns null when it cannot.
   */
  public final Uri soundUri(Context ctx) {
    // A null or empty sound means no custom sound, so no resource lookup is made.
    if (this.sound == null || this.sound.length() == 0) {
      return null;
    }
    // getIdentifier returns 0 when no raw resource of that name exists, and that case also returns
    // null below.
    int id = ctx.getResources().getIdentifier(sound, "raw", ctx.getPackageName());
    if (id != 0) {
      return Uri.parse(String.format("%s://%s/raw/%s", "android.resource", ctx.getPackageName(), id));
    }
    return null;
  }
}
