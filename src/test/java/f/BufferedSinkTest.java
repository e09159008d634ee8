/*
 * Drives RealBufferedSink against RecordingSink, a Sink that logs each write's byte count and
 * bytes, counts flushes and closes, and can be primed to fail. The tests cover byte order across
 * the writers, holding back a partial tail segment, 8192-byte reads in writeAll, first-failure
 * reporting in close, and IllegalStateException after close.
 */
package f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;
import okio.Timeout;
import org.junit.Test;

public class BufferedSinkTest {
  /** A caller's own sink: keeps what it is handed. */
  static class RecordingSink implements Sink {
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    final List<Long> writes = new ArrayList<>();
    int flushes;
    int closes;
    /**
     * When set, write throws before recording anything; closeFailure is thrown only after closes
     * has been counted.
     */
    IOException writeFailure;
    IOException closeFailure;

    @Override public void write(Buffer source, long byteCount) throws IOException {
      if (writeFailure != null) throw writeFailure;
      writes.add(byteCount);
      // readByteArray removes the bytes from source as a real sink must, so the buffered sink's
      // buffer shrinks by byteCount.
      received.write(source.readByteArray(byteCount));
    }

    @Override public void flush() {
      flushes++;
    }

    @Override public void close() throws IOException {
      closes++;
      if (closeFailure != null) throw closeFailure;
    }

    @Override public Timeout timeout() {
      return Timeout.NONE;
    }
  }

  @Test public void everyWriterReachesTheSinkInOrder() throws IOException {
    RecordingSink sink = new RecordingSink();
    RealBufferedSink buffered = new RealBufferedSink(sink);
    // Offset 1, count 2 of {3, 4, 5, 6} keeps only 4 and 5, which is why the expected bytes start
    // 1, 2, 4, 5, 7.
    buffered.write(new byte[] {1, 2}).write(new byte[] {3, 4, 5, 6}, 1, 2)
        .write(ByteString.of((byte) 7)).writeUtf8("hé").writeByte(8).writeShort(0x090A)
        .writeInt(0x0B0C0D0E).writeDecimalLong(-123).writeLong(0x0102030405060708L);
    assertEquals(3, buffered.write(ByteBuffer.wrap(new byte[] {9, 9, 9})));
    buffered.flush();

    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    // DataOutputStream writes big-endian, the order the test requires of writeShort, writeInt and
    // writeLong.
    DataOutputStream data = new DataOutputStream(expected);
    data.write(new byte[] {1, 2, 4, 5, 7});
    data.write("hé".getBytes(StandardCharsets.UTF_8));
    data.writeByte(8);
    data.writeShort(0x090A);
    data.writeInt(0x0B0C0D0E);
    // writeDecimalLong emits ASCII digits with a leading minus, not binary.
    data.write("-123".getBytes(StandardCharsets.US_ASCII));
    data.writeLong(0x0102030405060708L);
    data.write(new byte[] {9, 9, 9});
    assertArrayEquals(expected.toByteArray(), sink.received.toByteArray());
    assertEquals(1, sink.flushes);
    assertEquals(0, buffered.buffer().size());

    buffered.writeUtf8("rest").close();
    assertTrue(sink.received.toString("UTF-8").endsWith("rest"));
    assertEquals(1, sink.closes);
    assertFalse(buffered.isOpen());
  }

  @Test public void emitHandsOnWholeSegmentsAndKeepsThePartialTail() throws IOException {
    RecordingSink sink = new RecordingSink();
    RealBufferedSink buffered = new RealBufferedSink(sink);
    buffered.writeByte(1);
    assertTrue(sink.writes.isEmpty());
    // After the first byte alone nothing was sent; now the head segment is full and goes out while
    // the partial tail stays.
    buffered.write(new byte[9999]);
    assertEquals(Arrays.asList(8192L), sink.writes);
    assertEquals(1808, buffered.buffer().size());
    // 8192 − 1808 = 6384 bytes fill the tail exactly, so it is no longer held back and goes as a
    // second 8192-byte write.
    buffered.write(new byte[8192 - 1808]);
    assertEquals(Arrays.asList(8192L, 8192L), sink.writes);
    assertEquals(0, buffered.buffer().size());
  }

  @Test public void drainsALongSourceAtMost8192BytesARead() throws IOException {
    RecordingSink sink = new RecordingSink();
    RealBufferedSink buffered = new RealBufferedSink(sink);
    byte[] content = new byte[20000];
    for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
    List<Long> asked = new ArrayList<>();
    Source source = new Source() {
      int position;

      @Override public long read(Buffer into, long byteCount) {
        asked.add(byteCount);
        if (position == content.length) return -1;
        int n = (int) Math.min(byteCount, content.length - position);
        into.write(content, position, n);
        position += n;
        return n;
      }

      @Override public Timeout timeout() {
        return Timeout.NONE;
      }

      @Override public void close() {
      }
    };
    assertEquals(20000, buffered.writeAll(source));
    // 20000 bytes take three reads with data (8192, 8192, 3616) plus one returning -1, and all
    // four must ask for 8192.
    for (long n : asked) assertEquals(8192, n);
    // writeAll does not flush, so a partial tail may stay behind until the flush below.
    assertTrue(buffered.buffer().size() < 8192);
    buffered.flush();
    assertArrayEquals(content, sink.received.toByteArray());
  }

  @Test public void closeThrowsTheFirstFailureAndIsClosedAfterIt() throws IOException {
    RecordingSink sink = new RecordingSink();
    RealBufferedSink buffered = new RealBufferedSink(sink);
    buffered.writeByte(1);
    sink.writeFailure = new IOException("write");
    sink.closeFailure = new IOException("close");
    try {
      buffered.close();
      fail();
    } catch (IOException e) {
      // assertSame shows the exception is rethrown as is, not wrapped.
      assertSame(sink.writeFailure, e);
    }
    assertEquals(1, sink.closes);
    assertFalse(buffered.isOpen());
    // A second close returns at once: closes stays at 1.
    buffered.close();
    assertEquals(1, sink.closes);

    RecordingSink other = new RecordingSink();
    other.closeFailure = new IOException("close");
    try {
      // Nothing is buffered, so no write happens and the close failure alone is thrown.
      new RealBufferedSink(other).close();
      fail();
    } catch (IOException e) {
      assertSame(other.closeFailure, e);
    }
  }

  interface Use {
    void on(RealBufferedSink buffered) throws IOException;
  }

  @Test public void everyWriterButWriteAllRefusesUseAfterClose() throws IOException {
    // write(new Buffer(), 0) moves zero bytes and flush needs no data, so these throw only because
    // of the closed check.
    List<Use> uses = Arrays.asList(b -> b.write(new byte[1]), b -> b.write(new byte[1], 0, 1),
        b -> b.write(ByteString.of((byte) 1)), b -> b.writeUtf8("x"), b -> b.writeByte(1),
        b -> b.writeShort(1), b -> b.writeInt(1), b -> b.writeDecimalLong(1), b -> b.writeLong(1),
        b -> b.write(ByteBuffer.allocate(1)), b -> b.write(new Buffer(), 0),
        RealBufferedSink::emitCompleteSegments, RealBufferedSink::flush);
    for (Use use : uses) {
      RealBufferedSink buffered = new RealBufferedSink(new RecordingSink());
      buffered.close();
      try {
        use.on(buffered);
        fail();
      } catch (IllegalStateException expected) {
      }
    }
  }
}
