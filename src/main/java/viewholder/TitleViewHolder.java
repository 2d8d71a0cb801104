package viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.selmevio.bean.SelmeVioGroupBean;

import row.DeepCleanRow;

/**
 * Group title row: item count and size of the rows below it.
 */
public class TitleViewHolder extends ItemViewHolder {
    private final TextView title;

    public TitleViewHolder(@NonNull View itemView) {
        super(itemView, null);
        title = itemView.findViewById(R.id.tv_title);
    }

    public static int getLayoutId() {
        return R.layout.item_selmevio_group_title;
    }

    @Override
    public void bind(DeepCleanRow row) {
        title.setText(((SelmeVioGroupBean) row).getTitle(itemView.getContext()));
    }
}
