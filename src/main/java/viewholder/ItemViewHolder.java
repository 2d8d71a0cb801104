package viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.selmevio.SelmeVioAdapter;

import row.DeepCleanRow;

/**
 * Holder of one deep-clean row. bind shows a row in full, update refreshes it for a payload.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    protected final SelmeVioAdapter.PositionListener listener;

    public ItemViewHolder(@NonNull View itemView, SelmeVioAdapter.PositionListener listener) {
        super(itemView);
        this.listener = listener;
    }

    public void bind(DeepCleanRow row) {
    }

    public void update(DeepCleanRow row, String payload) {
        bind(row);
    }
}
