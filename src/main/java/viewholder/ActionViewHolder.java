package viewholder;

import android.content.res.Resources;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.selmevio.SelmeVioAdapter;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;

import format.SizeFormatter;
import row.DeepCleanRow;

/**
 * One category row: icon, name, summary and size, or a scanning note while its scan runs. A tap
 * reports the row's position to the listener.
 */
public class ActionViewHolder extends ItemViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private final TextView size;

    public ActionViewHolder(@NonNull View itemView, SelmeVioAdapter.PositionListener listener) {
        super(itemView, listener);
        icon = itemView.findViewById(R.id.iv_icon);
        title = itemView.findViewById(R.id.tv_title);
        summary = itemView.findViewById(R.id.tv_summary);
        size = itemView.findViewById(R.id.tv_size);
        itemView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onPositionChanged(getAdapterPosition());
            }
        });
    }

    public static int getLayoutId() {
        return R.layout.item_selmevio_category;
    }

    @Override
    public void bind(DeepCleanRow row) {
        SelmeVioItemBean item = (SelmeVioItemBean) row;
        Resources res = itemView.getResources();
        icon.setImageResource(item.getIcon());
        title.setText(item.getTitle());
        Spanned summaryText = item.isScanning() && item.getScanType() != com.miui.optimizecenter.selmevio.SelmeVioType.DFC
                ? null : item.getSummaryContent(res);
        summary.setText(summaryText);
        summary.setVisibility(summaryText == null ? View.GONE : View.VISIBLE);
        if (item.isScanning()) {
            size.setText(R.string.selmevio_scanning);
        } else if (item.canShowSize()) {
            size.setText(SizeFormatter.format(itemView.getContext(), item.getSize()));
        } else {
            size.setText(null);
        }
    }
}
