/*
 * Holds the raw bytes of a ZIP central directory and their count. The parser reads from the offset
 * stored in the end-of-central-directory record up to the start of that record, and the size feeds
 * the ZIP-entries length calculation.
 */
package app.channel.signing;

import app.channel.ByteBufferKt;

import java.io.IOException;
import java.nio.channels.FileChannel;

public final class CentralDirectory {
  public static final Parser parser = new Parser();

  private final byte[] data;
  private final long size;

  public CentralDirectory(byte[] data) {
    this.data = data;
    this.size = data.length;
  }

  public final long getSize() {
    return size;
  }

  public static final class Parser {
    private Parser() {}

    public final CentralDirectory readCentralDirectory(
        FileChannel fileChannel, EndOfCentralDirectory eocd) throws IOException {
      long centralDirOffset = eocd.getCentralDirectoryOffset();
      long fileSize = fileChannel.size();

      // The directory fills the gap between its offset and the trailing record, e.g. a 1000-byte
      // file, offset 800, 22-byte record gives 178 bytes.
      int size = (int) (fileSize - centralDirOffset - eocd.getRecordSize());
      byte[] data =
          ByteBufferKt.readRegion(fileChannel, centralDirOffset, size).array();

      return new CentralDirectory(data);
    }
  }
}
