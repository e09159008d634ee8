/*
 * Stand-in for an outside library interface that can't be had under this name: a sink with a
 * buffer of its own, the type that f.q implements.
 */
package f;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface f_2 extends WritableByteChannel, v {
  e_2 b();

  f_2 h(h byteString) throws IOException;

  f_2 e(byte[] source, int offset, int byteCount) throws IOException;

  long k(w source) throws IOException;

  f_2 B(String string) throws IOException;

  f_2 E(long v) throws IOException;

  f_2 d(byte[] source) throws IOException;

  f_2 G(int i) throws IOException;

  f_2 m(long v) throws IOException;

  f_2 t(int b) throws IOException;

  f_2 w(int s) throws IOException;

  f_2 l() throws IOException;
}
