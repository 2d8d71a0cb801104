package adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List adapter whose rows carry a header id: rows with the same id belong to one header,
 * Integer.MIN_VALUE marks a row under no header.
 */
public abstract class BaseHeaderAdapter extends RecyclerView.Adapter {

    public abstract int getHeaderId(int position);

    /**
     * Called when the header grouping has to be worked out again.
     */
    public abstract void resetGroups();

    /**
     * Recomputes the grouping once the rows changed.
     */
    public void refreshGroups() {
        resetGroups();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
