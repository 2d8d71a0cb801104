// Stand-in for miuix.view.SearchActionMode (the maker's UI library, not served): the search bar
// action mode; its input field and the view it opens from.
package miuix.view;

import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

public interface SearchActionMode {
    /** The text field the user types the search into. */
    EditText getSearchInput();

    /** The view the search bar opens over. */
    void setAnchorView(View view);

    /** Callback of a search action mode. */
    interface Callback extends ActionMode.Callback {
    }
}
