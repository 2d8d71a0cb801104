package viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.selmevio.bean.SelmeVioHeadBean;
import com.miui.optimizecenter.selmevio.view.SelmeVioHeaderView;

import row.DeepCleanRow;

/**
 * Storage head of the deep-clean list: used share, free and total space, junk share of the bar.
 */
public class HeadViewHolder extends ItemViewHolder {

    public HeadViewHolder(@NonNull View itemView) {
        super(itemView, null);
    }

    public static int getLayoutId() {
        return R.layout.item_selmevio_header_view;
    }

    @Override
    public void bind(DeepCleanRow row) {
        SelmeVioHeadBean head = (SelmeVioHeadBean) row;
        SelmeVioHeaderView headerView = (SelmeVioHeaderView) itemView;
        headerView.setTotal(head.mTotal);
        headerView.setFree(head.mFree);
        headerView.setRubbishSize(head.mRubbishSize);
        headerView.refresh();
    }
}
