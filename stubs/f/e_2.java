/*
 * Stand-in for an outside library class that can't be had under this name: a buffer of bytes
 * kept in a ring of segments, written at the tail and read at the head.
 */
package f;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class e_2 {
  /** The head segment, null when empty. */
  public s b;
  /** The number of bytes held. */
  public long c_4;

  /** Moves byteCount bytes out of source into this buffer. */
  public void g(e_2 source, long byteCount) {
    b0(source.A(byteCount));
  }

  public void a0(h byteString) {
    b0(byteString.a);
  }

  public void b0(byte[] source) {
    c0(source, 0, source.length);
  }

  public void c0(byte[] source, int offset, int byteCount) {
    if (offset < 0 || byteCount < 0 || offset + byteCount > source.length) {
      throw new ArrayIndexOutOfBoundsException("offset " + offset + ", byteCount " + byteCount);
    }
    while (byteCount > 0) {
      s tail = b == null ? null : b.g;
      if (tail == null || !tail.e || tail.c == 8192) {
        s added = new s();
        if (b == null) {
          b = added.f = added.g = added;
        } else {
          added.g = tail;
          added.f = b;
          tail.f = added;
          b.g = added;
        }
        tail = added;
      }
      int n = Math.min(byteCount, 8192 - tail.c);
      System.arraycopy(source, offset, tail.a, tail.c, n);
      tail.c += n;
      offset += n;
      byteCount -= n;
      c_4 += n;
    }
  }

  /** Writes string as UTF-8. */
  public void i0(String string) {
    b0(string.getBytes(StandardCharsets.UTF_8));
  }

  public void h0(int b) {
    b0(new byte[] {(byte) b});
  }

  public void g0(int s) {
    b0(ByteBuffer.allocate(2).putShort((short) s).array());
  }

  public void d0(int i) {
    b0(ByteBuffer.allocate(4).putInt(i).array());
  }

  /** Writes v's decimal digits as text. */
  public void E(long v) {
    i0(Long.toString(v));
  }

  /** Writes v's eight bytes, big-endian. */
  public void m(long v) {
    b0(ByteBuffer.allocate(8).putLong(v).array());
  }

  public int write(ByteBuffer source) {
    byte[] bytes = new byte[source.remaining()];
    source.get(bytes);
    b0(bytes);
    return bytes.length;
  }

  /** Removes and returns the first byteCount bytes. */
  public byte[] A(long byteCount) {
    if (byteCount < 0 || byteCount > c_4) {
      throw new IllegalArgumentException("byteCount " + byteCount + " of " + c_4);
    }
    byte[] result = new byte[(int) byteCount];
    for (int offset = 0; offset < result.length; ) {
      int n = Math.min(b.c - b.b, result.length - offset);
      System.arraycopy(b.a, b.b, result, offset, n);
      b.b += n;
      offset += n;
      if (b.b == b.c) {
        s next = b.f;
        if (next == b) {
          b = null;
        } else {
          next.g = b.g;
          b.g.f = next;
          b = next;
        }
      }
    }
    c_4 -= byteCount;
    return result;
  }
}
