// Stand-in for miuix recyclerview's item animator (the maker's UI library, not served; obfuscated
// name j): androidx's DefaultItemAnimator.
package miuix.recyclerview.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class j extends DefaultItemAnimator {
}
