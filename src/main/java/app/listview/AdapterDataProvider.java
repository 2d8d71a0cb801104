package app.listview;

import java.util.List;

/**
 * An adapter that hands its rows to a layout manager, which finds the header rows among them.
 */
public interface AdapterDataProvider {
    List getAdapterData();
}
