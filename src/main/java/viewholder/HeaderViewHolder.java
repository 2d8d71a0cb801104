package viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.selmevio.SelmeVioAdapter;

/**
 * Plain header row of the list; it shows its layout as inflated.
 */
public class HeaderViewHolder extends ItemViewHolder {

    public HeaderViewHolder(@NonNull View itemView, SelmeVioAdapter.PositionListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_selmevio_group_title;
    }
}
