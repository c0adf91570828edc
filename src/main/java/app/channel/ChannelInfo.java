package app.channel;

import java.util.Map;

/**
 * Used by [ApkChannelReader.readChannel] method to return info about the channel.
 *
 * @param channel Main part of the channel info. Value of the _channel_ field.
 * @param extras Related channel fields except for _channel_.
 */
public final class ChannelInfo {
  /**
   * ApkChannelReader never builds an instance with a null channel.
   */
  private final String channel;

  public ChannelInfo(String channel, Map<String, String> extras) {
    this.channel = channel;
  }

  public final String getChannel() {
    return channel;
  }
}
