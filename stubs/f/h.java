/*
 * Stand-in for an outside library class that can't be had under this name: an immutable string
 * of bytes.
 */
package f;

public final class h {
  final byte[] a;

  public h(byte[] data) {
    a = data.clone();
  }
}
