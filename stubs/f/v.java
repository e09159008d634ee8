/*
 * Stand-in for an outside library interface that can't be had under this name: a sink of bytes.
 */
package f;

import java.io.IOException;

public interface v {
  /** Takes byteCount bytes out of source. */
  void g(e_2 source, long byteCount) throws IOException;

  void flush() throws IOException;

  void close() throws IOException;

  x c();
}
