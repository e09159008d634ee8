/*
 * Stand-in for an outside library interface that can't be had under this name: a source of bytes.
 */
package f;

import java.io.IOException;

public interface w {
  /** Adds at most byteCount bytes to sink and returns how many, or -1 at the end. */
  long o(e_2 sink, long byteCount) throws IOException;
}
