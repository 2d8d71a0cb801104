// Stand-in for the action-bar configuration of the maker's UI library (not served), as the app's
// strategies fill it: a, b and c.
package O3;

public class a_2 {
    public boolean a;
    public int b;
    public boolean c;
}
