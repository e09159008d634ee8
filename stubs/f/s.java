/*
 * Stand-in for an outside library class that can't be had under this name: one segment of an
 * e_2, linked in a ring with the others.
 */
package f;

public final class s {
  final byte[] a = new byte[8192];
  /** The first unread index. */
  public int b;
  /** The end of the data. */
  public int c;
  /** Set where the buffer owns this segment and may append to it. */
  public boolean e = true;
  /** The next segment. */
  s f;
  /** The previous segment; the head's is the tail. */
  public s g;
}
