/*
 * Checks that ApkChannelReader finds the channel name in an ID-value pair of the APK Signing
 * Block, and that ApkChannelCache reads it from the app's APK path. Each test writes a small file
 * in this order: filler entries, then a signing block of length-prefixed pairs between two size
 * fields and the magic, then a short central directory, then an end-of-central-directory record
 * pointing back at it. Sizes that disagree, a wrong magic, a pair overrunning the block, a missing
 * V2 pair, or a channel pair with no readable channel field each give null.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import io.belvinor.jstore.AppTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Channel info read from the APK Signing Block of small APK-shaped files that the test builds. */
@RunWith(AppTestRunner.class)
public class ApkChannelTest {
    /**
     * Pair IDs written into the block. The reader reports a channel only when a V2 pair sits
     * beside the channel pair.
     */
    private static final int V2 = 0x7109871a;
    private static final int CHANNEL = 0x71777777;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One pair, little-endian: an 8-byte length that counts the 4-byte ID plus the data, then the
     * ID, then the UTF-8 data. For "s" that is 13 bytes in all, with a length field of 5.
     */
    private static byte[] pair(int id, String data) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(12 + bytes.length).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(4 + bytes.length).putInt(id).put(bytes).array();
    }

    /** entries, signing block (pairs, sizes, magic), central directory, EOCD with its comment */
    private File apk(byte[] pairs, long headSize, long footSize, String magic, String comment) throws IOException {
        // The directory offset is taken right after the magic, so the magic ends exactly where the
        // central directory begins.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("PK-entries".getBytes(StandardCharsets.US_ASCII));
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(headSize).array());
        out.write(pairs);
        out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(footSize).array());
        out.write(magic.getBytes(StandardCharsets.US_ASCII));
        int centralDirectory = out.size();
        out.write("CDIR".getBytes(StandardCharsets.US_ASCII));
        // A 22-byte EOCD record: signature, two zero ints filling the disk and entry-count fields,
        // a directory size of 4 for "CDIR", the directory offset, and the comment length.
        out.write(ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN).putInt(0x06054b50).putInt(0).putInt(0)
                .putInt(4).putInt(centralDirectory).putShort((short) comment.length()).array());
        out.write(comment.getBytes(StandardCharsets.US_ASCII));
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * A well-formed block has both size fields equal to pairs + 24 (the trailing 8-byte size field
     * plus the 16-byte magic) and the usual magic.
     */
    private File apk(byte[] pairs, String comment) throws IOException {
        return apk(pairs, pairs.length + 24, pairs.length + 24, "APK Sig Block 42", comment);
    }

    private static byte[] pairs(byte[]... pairs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] pair : pairs) {
            out.write(pair, 0, pair.length);
        }
        return out.toByteArray();
    }

    private static String channel(File apk) {
        ChannelInfo info = ApkChannelReader.readChannel(apk);
        return info == null ? null : info.getChannel();
    }

    @Test
    public void channelIsReadFromTheInstalledApk() throws IOException {
        // The channel JSON also carries a campaign, but only the channel value is checked.
        File apk = apk(pairs(pair(V2, "signature"), pair(CHANNEL, "{\"channel\":\"huawei\",\"campaign\":\"spring\"}")), "");
        Context context = RuntimeEnvironment.getApplication();
        // Points the app's APK path at the built file, so the cache reads it.
        context.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("huawei", ApkChannelCache.instance.getChannel(context));
    }

    @Test
    public void commentAfterTheCentralDirectoryIsSkipped() throws IOException {
        // A 9-byte comment moves the EOCD away from the file's last 22 bytes, and the channel is
        // still found.
        assertEquals("xiaomi", channel(apk(pairs(pair(V2, "s"), pair(CHANNEL, "{\"channel\":\"xiaomi\"}")), "a comment")));
    }

    @Test
    public void missingPartsGiveNoChannel() throws IOException {
        // In order: no V2 pair, no channel pair, JSON without a channel field, and text that is
        // not JSON.
        assertNull(channel(apk(pairs(pair(CHANNEL, "{\"channel\":\"x\"}")), "")));
        assertNull(channel(apk(pairs(pair(V2, "s")), "")));
        assertNull(channel(apk(pairs(pair(V2, "s"), pair(CHANNEL, "{\"campaign\":\"x\"}")), "")));
        assertNull(channel(apk(pairs(pair(V2, "s"), pair(CHANNEL, "not json")), "")));
    }

    @Test
    public void malformedSigningBlocksGiveNoChannel() throws IOException {
        byte[] pairs = pairs(pair(V2, "s"), pair(CHANNEL, "{\"channel\":\"x\"}"));
        // In order: trailing size 8 bigger than the head size, head size 8 smaller, and a wrong
        // last magic character.
        assertNull(channel(apk(pairs, pairs.length + 24, pairs.length + 32, "APK Sig Block 42", "")));
        assertNull(channel(apk(pairs, pairs.length + 16, pairs.length + 24, "APK Sig Block 42", "")));
        assertNull(channel(apk(pairs, pairs.length + 24, pairs.length + 24, "APK Sig Block 41", "")));
        // The second pair's length field says 40 bytes, but only a 4-byte ID follows, so it runs
        // past the block's end.
        byte[] truncated = pairs(pair(V2, "s"), new byte[] {40, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4});
        assertNull(channel(apk(truncated, "")));
    }
}
