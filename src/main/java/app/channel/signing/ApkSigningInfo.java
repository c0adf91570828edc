package app.channel.signing;

import app.channel.ChannelException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Parsed parts of an APK: ZIP entries, APK Signing Block, central directory and
 * End of Central Directory record. Only the signing block is kept.
 */
public final class ApkSigningInfo {
  public static final Factory factory = new Factory();

  private final SigningBlock signingBlock;

  private ApkSigningInfo(
      ZipEntriesData zipEntries,
      SigningBlock signingBlock,
      CentralDirectory centralDirectory,
      EndOfCentralDirectory eocd,
      boolean minimal) {
    this.signingBlock = signingBlock;
  }

  public final SigningBlock getSigningBlock() {
    return signingBlock;
  }

  public static final class Factory {
    private Factory() {}

    /**
     * Parses / destructures APK file.
     *
     * @param apkFile Some apk file.
     * @param minimal Pass 'true' to skip reading the central directory and the ZIP entries contents.
     */
    public final ApkSigningInfo open(File apkFile, boolean minimal) throws IOException, ChannelException {
      RandomAccessFile f = null;
      FileChannel fileChannel = null;

      try {
        f = new RandomAccessFile(apkFile, "r");
        fileChannel = f.getChannel();
        // eocd - end of central directory
        EndOfCentralDirectory eocd = EndOfCentralDirectory.parser.readEocd(fileChannel);
        CentralDirectory centralDirectory =
            !minimal
                ? CentralDirectory.parser.readCentralDirectory(fileChannel, eocd)
                : new CentralDirectory(new byte[]{});

        // Throws the original ChannelException when the block or its v2 entry is missing.
        SigningBlock signingBlock = SigningBlock.parser.readSigningBlock(fileChannel, eocd);

        // Runs last because it needs the signing block and central directory sizes to find where
        // entry data ends.
        ZipEntriesData zipEntries =
            !minimal
                ? ZipEntriesData.parser.readZipEntries(
                fileChannel, signingBlock, centralDirectory, eocd)
                : new ZipEntriesData(new byte[]{});

        return new ApkSigningInfo(zipEntries, signingBlock, centralDirectory, eocd, minimal);

      } finally {
        // Both are closed in finally, also when parsing throws. Closing one also closes the other,
        // and the second close is harmless.
        if (fileChannel != null) {
          fileChannel.close();
        }
        if (f != null) {
          f.close();
        }
      }
    }
  }
}
