package app.channel.signing;

import app.channel.ByteBufferKt;
import app.channel.ChannelException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

/**
 * Single ID-value pair of the APK Signing Block.
 */
public final class Payload {
  public static final PayloadParser parser = new PayloadParser();

  private final byte[] data;

  public Payload(int id, byte[] data) {
    this.data = data;
  }

  /**
   * Returns encoded size of the pair as a number of bytes, including the id, but not including the size field.
   */
  private int encodedSize() {
    return data.length + 4; // size of (u32) id
  }

  /**
   * Returns the value bytes of the pair.
   */
  public final byte[] getData() {
    return data;
  }


  /**
   * Returns size of the pair as a number of bytes, including all fields and the size field.
   */
  public final int size() {
    // For example, 10 data bytes give 10 + 4 id + 8 size = 22, matching the pair on disk.
    return encodedSize() + 8; // size of (u64) size field
  }

  /**
   * Parser of the ID-value pairs of the APK Signing Block.
   */
  public static final class PayloadParser {
    private PayloadParser() {}

    public final HashMap<Integer, Payload> parsePayloads(ByteBuffer pairs) throws ChannelException {
      HashMap<Integer, Payload> entries = new HashMap<>();

      int entryCount = 0;
      while (pairs.hasRemaining()) {
        entryCount += 1;
        if (pairs.remaining() < 8) {
          String errMsg =
              "Insufficient data to read size of APK Signing Block entry #" + entryCount;
          throw new ChannelException(errMsg);
        }

        long lenLong = pairs.getLong();

        // The length covers the 4-byte id plus data, so it must be at least 4 and must fit an int.
        if ((lenLong < 4) || (lenLong > Integer.MAX_VALUE)) {
          String errMsg =
              "APK Signing Block entry #" + entryCount + " size out of range: " + lenLong;
          throw new ChannelException(errMsg);
        }

        int len = (int) lenLong;
        // Computed before reading the id, so the next pair starts right after this one.
        int nextEntryPos = pairs.position() + len;

        if (len > pairs.remaining()) {
          String errMsg =
              "APK Signing Block entry #"
                  + entryCount
                  + " size out of range: "
                  + len
                  + " , available: "
                  + pairs.remaining();
          throw new ChannelException(errMsg);
        }

        int id = pairs.getInt();
        // A repeated id replaces the earlier pair, so the last one wins.
        entries.put(id, new Payload(
            id,
            ByteBufferKt.copy(pairs, pairs.position(), len - 4).order(ByteOrder.LITTLE_ENDIAN).array()
          )
        );

        pairs.position(nextEntryPos);
      }

      return entries;
    }
  }
}
