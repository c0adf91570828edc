package app.channel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public final class ByteBufferKt {

/**
 * Returns copy of this buffer starting at the specified position which given length.
 * Returned buffer will have the same order as the original buffer.
 */
public static final ByteBuffer copy(ByteBuffer byteBuffer, int position, int length) {
  // Indexes the backing array directly, so position is absolute and the buffer's position and
  // limit are ignored. For example, position 8 and length 4 copy bytes 8 to 11.
  byte[] arr = byteBuffer.array();
  return ByteBuffer.wrap(Arrays.copyOfRange(arr, position, length + position))
      .order(byteBuffer.order());
}

/**
 * Returns ByteBuffer with `length` bytes (capacity) starting at `offset` in the channel.
 * The resulting buffer will have the order of ByteOrder.LITTLE_ENDIAN
 */
public static final ByteBuffer readRegion(FileChannel requireChannel, long offset, int length) throws IOException {
  ByteBuffer out = ByteBuffer.allocate(length);
  // Moves the channel's position, so callers must not rely on it afterwards.
  requireChannel.position(offset);
  requireChannel.read(out);

  out.order(ByteOrder.LITTLE_ENDIAN);

  return out;
}
}
