/*
 * Stand-in for an outside library class that can't be had under this name: what a sink's c()
 * returns. f.q only passes it on.
 */
package f;

public class x {
}
