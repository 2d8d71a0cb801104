// Stand-in for miuix.autodensity's application base class (the maker's UI library, not served):
// the app's Application extends it; it adds nothing the app calls.
package miuix.autodensity;

public class l_2 extends android.app.Application {
}
