package f;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import okio.Buffer;
import okio.ByteString;
import okio.Segment;
import okio.Sink;
import okio.Source;
import okio.Timeout;

/**
 * Collects writes in buffer and hands them to sink. Every writer except writeAll rejects use after
 * close with IllegalStateException, then calls emitCompleteSegments() to push whatever is ready.
 */
public final class RealBufferedSink implements Sink, WritableByteChannel {
  public boolean closed;

  public final Buffer buffer = new Buffer();
  public final Sink sink;

  public RealBufferedSink(Sink sink) {
    if (sink == null) throw new NullPointerException("sink == null");
    this.sink = sink;
  }

  public Buffer buffer() {
    return buffer;
  }

  @Override public void write(Buffer source, long byteCount) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    // Returns nothing; the other writers return this through emitCompleteSegments() so calls can be
    // chained.
    buffer.write(source, byteCount);
    emitCompleteSegments();
  }

  public RealBufferedSink write(ByteString byteString) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(byteString);
    return emitCompleteSegments();
  }

  public RealBufferedSink write(byte[] source, int offset, int byteCount)
      throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, offset, byteCount);
    return emitCompleteSegments();
  }

  public long writeAll(Source source) throws IOException {
    long totalBytesRead = 0;
    // Reads at most Segment.SIZE bytes per call until source returns -1, pushing after each read so
    // buffer never holds the whole source. The -1 is not added to the total.
    for (long readCount; (readCount = source.read(buffer, Segment.SIZE)) != -1; ) {
      totalBytesRead += readCount;
      emitCompleteSegments();
    }
    return totalBytesRead;
  }

  public RealBufferedSink writeUtf8(String string) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeUtf8(string);
    return emitCompleteSegments();
  }

  public RealBufferedSink writeDecimalLong(long v) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeDecimalLong(v);
    return emitCompleteSegments();
  }

  public RealBufferedSink write(byte[] source) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source);
    return emitCompleteSegments();
  }

  @Override public int write(ByteBuffer source) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    int result = buffer.write(source);
    emitCompleteSegments();
    return result;
  }

  public RealBufferedSink writeInt(int i) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeInt(i);
    return emitCompleteSegments();
  }

  public RealBufferedSink writeLong(long v) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeLong(v);
    return emitCompleteSegments();
  }

  public RealBufferedSink writeByte(int b) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeByte(b);
    return emitCompleteSegments();
  }

  public RealBufferedSink writeShort(int s) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeShort(s);
    return emitCompleteSegments();
  }

  public RealBufferedSink emitCompleteSegments() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    long byteCount = buffer.size();
    if (byteCount != 0) {
      // Hold back the tail segment while it still has room for more writes.
      Segment tail = buffer.head.prev;
      // Example: 10000 bytes buffered and a tail with pos = 0, limit = 1808 and owner set gives
      // 8192 bytes to sink, keeping 1808. A full tail, or one without owner, is sent in full.
      if (tail.limit < Segment.SIZE && tail.owner) {
        byteCount -= tail.limit - tail.pos;
      }
    }
    // Nothing is written when all buffered bytes sit in the held-back tail.
    if (byteCount > 0) sink.write(buffer, byteCount);
    return this;
  }

  @Override public void flush() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    // Unlike emitCompleteSegments(), this also sends the partial tail, then flushes sink.
    if (buffer.size() > 0) {
      sink.write(buffer, buffer.size());
    }
    sink.flush();
  }

  @Override public boolean isOpen() {
    return !closed;
  }

  @Override public void close() throws IOException {
    if (closed) return;

    // Emit buffered data to the underlying sink. If this fails, we still need
    // to close the sink; otherwise we risk leaking resources.
    Throwable thrown = null;
    try {
      if (buffer.size() > 0) {
        sink.write(buffer, buffer.size());
      }
    } catch (Throwable e) {
      thrown = e;
    }

    try {
      sink.close();
    } catch (Throwable e) {
      // Only the first failure is reported; a close error after a write error is dropped.
      if (thrown == null) thrown = e;
    }
    // Set even when an error is about to be thrown, so a second close returns at once and never
    // retries.
    closed = true;
    if (thrown != null) throw sneakyRethrow(thrown);
  }

  @Override public Timeout timeout() {
    return sink.timeout();
  }

  @Override public String toString() {
    return "buffer(" + sink + ")";
  }

  // Rethrows any throwable as is, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    // The RuntimeException return type lets callers write "throw", and T is inferred as unchecked,
    // so no extra throws clause is needed. The method never returns normally.
    throw (T) thrown;
  }
}
