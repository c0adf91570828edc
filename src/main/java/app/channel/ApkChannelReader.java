package app.channel;

import app.channel.signing.ApkSigningInfo;
import app.channel.signing.Payload;
import app.channel.signing.SigningBlock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads channel info from the APK Signing Block of an APK. The info is stored as a JSON object
 * in the payload with ID 0x71777777; its `channel` field is required, the other fields become extras.
 */
public final class ApkChannelReader {

  private ApkChannelReader() {
  }

  /**
   * Reads channel info from the APK.
   *
   * @param apkFile APK file with channel information.
   * @return Parsed channel information or null if no channel information is available.
   */
  public static ChannelInfo readChannel(File apkFile) {

    HashMap<String, String> result = new HashMap<>();

    ApkSigningInfo info;
    try {
      // Any failure opening or parsing the APK, thrown or sneaky-thrown, becomes a null result.
      info = ApkSigningInfo.factory.open(apkFile, true);
    } catch (Throwable e) {
      info = null;
    }

    if (info == null)
      return null;

    SigningBlock block = info.getSigningBlock();

    if (block == null)
      return null;

    // A missing payload with this ID yields null rather than an error.
    Payload payload = block.getPayload(0x71777777);

    if (payload == null)
      return null;

    byte[] data = payload.getData();

    if (data == null)
      return null;

    String jsonString = new String(data, StandardCharsets.UTF_8);
    try {
      JSONObject jsonObject = new JSONObject(jsonString);

      Iterator<String> iter = jsonObject.keys();
      while(iter.hasNext()) {
        String key = iter.next();
        String value = jsonObject.getString(key);

        result.put(key, value);
      }
    } catch (JSONException ignored) { }

    // Removing it leaves only the extras in the map.
    String channel = result.remove("channel");

    if (channel == null)
      return null; // channel info is required

    return new ChannelInfo(channel, result);
  }
}
