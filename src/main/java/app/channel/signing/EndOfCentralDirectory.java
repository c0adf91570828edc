package app.channel.signing;

import app.channel.ByteBufferKt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * ZIP End of Central Directory (EOCD) record, including its comment.
 */
public final class EndOfCentralDirectory {
  public static final Parser parser = new Parser();

  private final byte[] data;
  private final long recordSize;

  public EndOfCentralDirectory(byte[] data, int commentLen) {
    this.data = data;
    this.recordSize = 22 + commentLen; // 22 - size of the record without the comment
  }

  /**
   * Returns offset of the central directory from the start of the file.
   */
  public final int getCentralDirectoryOffset() {
    // The offset is the u32 at byte 16 of the record, read little-endian.
    return ByteBuffer.wrap(data)
        .order(ByteOrder.LITTLE_ENDIAN)
        .getInt(16);
  }

  /**
   * Returns record size (entire record).
   */
  public final long getRecordSize() {
    return recordSize;
  }

  public static final class Parser {
    private Parser() {}

    /**
     * Finds the ZIP End of Central Directory record and returns the length of its comment.
     *
     * @throws IOException
     */
    private final int findCommentLength(java.nio.channels.FileChannel inputChannel)
        throws IOException {

      long inputChannelSize = inputChannel.size();
      // Size of the EOCD record without the comment
      long minEocdSize = 22;
      if (inputChannelSize < minEocdSize) {
        throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
      }

      // Maximum supported ZIP comment length (max value of an unsigned short)
      long maxCommentSize = 65535;
      // This is the latest possible EOCD start, 22 bytes before the end, where the comment would
      // be empty.
      long inputChannelLastEocdPos = inputChannelSize - minEocdSize;

      long maxSearchAreaSize;
      // The search is bounded by the file length and by the 65535-byte comment maximum.
      if (inputChannelLastEocdPos < maxCommentSize) {
        maxSearchAreaSize = inputChannelLastEocdPos;
      } else {
        maxSearchAreaSize = maxCommentSize;
      }

      long i = 0;
      while(i <= maxSearchAreaSize) {
        // current position that we are about to check
        long ePos = inputChannelLastEocdPos - i;

        // Check if bytes at current position are a ZIP End of Central Directory
        int integer = ByteBufferKt.readRegion(inputChannel, ePos, 4 /* length of Integer */).getInt(0);
        if (integer == 0x06054b50 /* signature of eocd */) {
          int commentsLen =
              ByteBufferKt.readRegion(inputChannel, ePos + 20 /* comment length field */, 2).getShort(0) & 0xFFFF;

          // i counts back from the last EOCD slot, so it equals the comment length there. This
          // rejects signature bytes found inside a comment.
          if ( commentsLen == i /* comment ends exactly at the end of file */ ) {
            return commentsLen;
          }
        }


        // Breaks only after checking i == maxSearchAreaSize, so the farthest position is included.
        if (i == maxSearchAreaSize) {
          break;
        }

        i++;
      }

      throw new IOException("ZIP End of Central Directory (EOCD) record not found");
    }

    public final EndOfCentralDirectory readEocd(FileChannel fileChannel) {
      try {
        int commentLength = findCommentLength(fileChannel);
        long fileSize = fileChannel.size();
        int len = commentLength + 22;
        // For example, a 1000-byte file with a 10-byte comment puts the record at 1000 - 32 = 968.
        long eocdPos = fileSize - len;

        byte[] data = ByteBufferKt.readRegion(fileChannel, eocdPos, len).array();

        return new EndOfCentralDirectory(data, commentLength);
      } catch (Throwable e) {
        // An IOException from the search is rethrown unwrapped although it is not declared.
        throw sneakyThrow(e);
      }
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
