/*
 * Card with a fixed layout and no content. Its empty bindView does not call the base version, so
 * position stays -1.
 */
package advert;

import android.content.Context;
import android.view.View;

public final class PlaceholderCard extends CardModel {

    /**
     * Shared instance of a nested class that has a private constructor and no members.
     */
    public static final Companion companion = new Companion();

    private static final long serialVersionUID = 1845574951618466350L;

    public PlaceholderCard(String key) {
        super(key);
    }

    @Override
    public int getLayoutId() {
        return 2131558742;
    }

    @Override
    public void bindView(int position, View view, Context context) {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
