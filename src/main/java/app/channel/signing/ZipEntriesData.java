/*
 * Holds the raw bytes of the ZIP entries section, meaning everything from the file start up to the
 * APK Signing Block.
 */
package app.channel.signing;

import app.channel.ByteBufferKt;

import java.io.IOException;
import java.nio.channels.FileChannel;

public final class ZipEntriesData {
  public static final Parser parser = new Parser();

  private final byte[] data;

  public ZipEntriesData(byte[] data) {
    this.data = data;
  }

  public static final class Parser {
    private Parser() {}

    public final ZipEntriesData readZipEntries(
        FileChannel fileChannel,
        SigningBlock signingBlock,
        CentralDirectory centralDirectory,
        EndOfCentralDirectory eocd) throws IOException {
      // The other three sections are subtracted from the file length, e.g. 10000 − 2000 − 500 − 22
      // = 7478 bytes.
      int size = (int) (fileChannel.size() - signingBlock.size() - centralDirectory.getSize() - eocd.getRecordSize());
      byte[] data = ByteBufferKt.readRegion(fileChannel, 0, size).array();
      return new ZipEntriesData(data);
    }
  }
}
