package animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the deep-clean lists: rows fade and move as the default animator does.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
