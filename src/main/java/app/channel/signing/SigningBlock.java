package app.channel.signing;

import app.channel.ByteBufferKt;
import app.channel.ChannelException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;

/**
 * APK Signing Block
 *
 * ```
 *        size (u64)
 *        ID-value pairs: size (u64), id (u32), data (u8*)
 *        ...
 *        size (u64) = <- equal to the first size
 *        magic (u128)
 * ```
 */
public final class SigningBlock {
  public static final Parser parser = new Parser();

  private final HashMap<Integer, Payload> payloads;

  public SigningBlock(HashMap<Integer, Payload> payloads) {
    this.payloads = payloads;
  }

  /**
   * Returns size of the APK Signing Block as a number of bytes, excluding its leading size field.
   */
  private long payloadsSize() {
    Iterable<Payload> values = payloads.values();
    int sum = 0;
    for (Payload next : values) {
      sum += next.size();
    }
    // With one 10-byte payload (22 bytes) this gives 22 + 8 + 16 = 46, and size() adds 8 for 54 on
    // disk.
    return sum + 8L /* signingSize (u64)*/ + 16L /* footer id (u128)*/;
  }

  /**
   * Returns total size of the APK Signing Block as a number of bytes, including all fields and size fields.
   */
  public final long size() {
    return payloadsSize() + 8 /* first signingBlock byte count */;
  }

  public final Payload getPayload(int id) {
    return payloads.get(id);
  }

  public static final class Parser {
    private Parser() {}

    public final SigningBlock readSigningBlock(FileChannel fileChannel, EndOfCentralDirectory eocd) {
      try {
        HashMap<Integer, Payload> payloadsData =
            readPayloads(fileChannel, eocd.getCentralDirectoryOffset());
        Payload signatureV2 = payloadsData.get(0x7109871a);

        if (signatureV2 == null) {
          String errMsg = "No APK Signature Scheme v2 block in APK Signing Block";
          throw new ChannelException(errMsg);
        }

        return new SigningBlock(payloadsData);
      } catch (Throwable e) {
        // Rethrows the original exception, including the checked ChannelException or IOException,
        // without wrapping.
        throw sneakyThrow(e);
      }
    }

    public final HashMap<Integer, Payload> readPayloads(FileChannel fileChannel, long centralDirOffset) throws IOException, ChannelException {
      // Read the footer right before the central directory and check its magic.

      Integer lengthOfBlock = 24; // const
      // The footer is 24 bytes (size u64 plus 16 magic bytes), and 8 more are needed for the
      // leading size field. So offsets below 32 fail.
      if (centralDirOffset < lengthOfBlock + 8) {
        String errMsg =
            "APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset;
        throw new ChannelException(errMsg);
      }

      ByteBuffer footer = ByteBufferKt.readRegion(fileChannel, centralDirOffset - lengthOfBlock, lengthOfBlock);
      if ((footer.getLong(8) != 0x20676953204b5041L) || (footer.getLong(16) != 0x3234206b636f6c42L)) {
        String errMsg = "No APK Signing Block before ZIP Central Directory";
        throw new ChannelException(errMsg);
      }

      // Read and compare size fields
      long apkSigBlock8BytesCount = footer.getLong(0);
      // The footer size counts everything after the leading size field, so it cannot be below 24.
      // The upper bound keeps 8 + size within int.
      if (apkSigBlock8BytesCount < footer.capacity() || apkSigBlock8BytesCount > Integer.MAX_VALUE - 8) {
        String errMsg = "APK Signing Block size out of range: " + apkSigBlock8BytesCount;
        throw new ChannelException(errMsg);
      }

      // For example, a footer size of 100 gives a 108-byte block starting 108 bytes before the
      // central directory.
      int totalSize = (int) (8 + apkSigBlock8BytesCount);
      long apkSigBlockOffset = centralDirOffset - totalSize;
      if (apkSigBlockOffset < 0) {
        String errMsg = "APK Signing Block offset out of range: " + apkSigBlockOffset;
        throw new ChannelException(errMsg);
      }

      ByteBuffer apkSigBlock = ByteBufferKt.readRegion(fileChannel, apkSigBlockOffset, totalSize);
      long apkSigBlock8BytesCount2 = apkSigBlock.getLong(0);
      if (apkSigBlock8BytesCount2 != apkSigBlock8BytesCount) {
        String errMsg =
            "APK Signing Block sizes in header and footer do not match: "
                + apkSigBlock8BytesCount2
                + " vs "
                + apkSigBlock8BytesCount;
        throw new ChannelException(errMsg);
      }

      // Skips the 8-byte header size and drops the 24-byte footer, leaving only the pairs. For
      // example, 108 - 24 - 8 = 76 bytes from offset 8.
      ByteBuffer pairs =
          ByteBufferKt.copy(apkSigBlock, 8, apkSigBlock.capacity() - 24 - 8);
      return Payload.parser.parsePayloads(pairs.order(ByteOrder.LITTLE_ENDIAN));
    }

    /**
     * Rethrows the given throwable without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
