// Stand-in for the action-bar configuration request of the maker's UI library (not served).
package O3;

public class b_2 {
}
