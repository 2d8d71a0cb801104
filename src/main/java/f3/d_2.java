/*
 * Interface joining a_2 and O2.d_2 without adding members.
 */
package f3;

public interface d_2 extends a_2, O2.d_2 {
}
