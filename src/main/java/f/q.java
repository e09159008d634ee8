package f;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Collects writes in buffer and hands them to sink. Every writer except k rejects use after close
 * with IllegalStateException, then calls l() to push whatever is ready.
 */
public final class q implements f_2 {
  public boolean closed;

  public final e_2 buffer = new e_2();
  public final v sink;

  public q(v sink) {
    if (sink == null) throw new NullPointerException("sink == null");
    this.sink = sink;
  }

  @Override public e_2 b() {
    return buffer;
  }

  @Override public void g(e_2 source, long byteCount) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    // Returns nothing; the other writers return this through l() so calls can be chained.
    buffer.g(source, byteCount);
    l();
  }

  @Override public f_2 h(h byteString) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.a0(byteString);
    return l();
  }

  @Override public f_2 e(byte[] source, int offset, int byteCount)
      throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.c0(source, offset, byteCount);
    return l();
  }

  @Override public long k(w source) throws IOException {
    long totalBytesRead = 0;
    // Reads at most 8192 bytes per call until source returns -1, pushing after each read so buffer
    // never holds the whole source. The -1 is not added to the total.
    for (long readCount; (readCount = source.o(buffer, 8192L)) != -1; ) {
      totalBytesRead += readCount;
      l();
    }
    return totalBytesRead;
  }

  @Override public f_2 B(String string) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.i0(string);
    return l();
  }

  @Override public f_2 E(long v) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.E(v);
    return l();
  }

  @Override public f_2 d(byte[] source) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.b0(source);
    return l();
  }

  @Override public int write(ByteBuffer source) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    int result = buffer.write(source);
    l();
    return result;
  }

  @Override public f_2 G(int i) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.d0(i);
    return l();
  }

  @Override public f_2 m(long v) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.m(v);
    return l();
  }

  @Override public f_2 t(int b) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.h0(b);
    return l();
  }

  @Override public f_2 w(int s) throws IOException {
    if (closed) throw new IllegalStateException("closed");
    buffer.g0(s);
    return l();
  }

  @Override public f_2 l() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    long byteCount = buffer.c_4;
    if (byteCount != 0) {
      // Hold back the tail segment while it still has room for more writes.
      s tail = buffer.b.g;
      // Example: 10000 bytes buffered and a tail with b = 0, c = 1808 and e set gives 8192 bytes
      // to sink, keeping 1808. A tail at 8192, or one without e, is sent in full.
      if (tail.c < 8192 && tail.e) {
        byteCount -= tail.c - tail.b;
      }
    }
    // Nothing is written when all buffered bytes sit in the held-back tail.
    if (byteCount > 0) sink.g(buffer, byteCount);
    return this;
  }

  @Override public void flush() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    // Unlike l(), this also sends the partial tail, then flushes sink.
    if (buffer.c_4 > 0) {
      sink.g(buffer, buffer.c_4);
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
      if (buffer.c_4 > 0) {
        sink.g(buffer, buffer.c_4);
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

  @Override public x c() {
    return sink.c();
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
