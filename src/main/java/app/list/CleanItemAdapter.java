/*
 * Displays a list of DfcCleanItem rows in a RecyclerView. The adapter inflates one row layout per
 * view holder, and each holder looks up its child views once, in its constructor. On bind, the
 * holder picks one of two row styles from isCompress. A compressed item shows its compress name
 * with a progress spinner or a check mark. Any other item shows its name, group count and
 * formatted total size.
 */
package app.list;

import formatter.SizeFormatter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.dfc.bean.DfcCleanItem;

import java.util.List;

public final class CleanItemAdapter extends RecyclerView.Adapter<CleanItemAdapter.Companion.ItemViewHolder> {
    public static final Companion Companion = new Companion(null);
    /**
     * Read on every bind and every count call. Positions index straight into this list, so its
     * size and order must match what the RecyclerView was last told.
     */
    private List<DfcCleanItem> items;

    public CleanItemAdapter(List<DfcCleanItem> data) {
        Intrinsics.e(data, "data");
        this.items = data;
    }

    @Override
    public void onBindViewHolder(Companion.ItemViewHolder viewHolder, int position) {
        Intrinsics.e(viewHolder, "holder");
        viewHolder.bind(this.items.get(position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public Companion.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.e(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself. Passing parent still
        // lets the row root's layout params be resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558446, parent, false);
        Intrinsics.d(view, "view");
        return new Companion.ItemViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final class ItemViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private final TextView nameView;
            private final TextView sizeView;
            private final RelativeLayout groupLayout;
            private final TextView countView;
            private final FrameLayout iconFrame;
            private final ProgressBar progressBar;
            private final ImageView checkView;

            public ItemViewHolder(View view) {
                super(view);
                Intrinsics.e(view, "itemView");
                this.itemView = view;
                this.nameView = (TextView) view.findViewById(R.id.group_name);
                this.sizeView = (TextView) this.itemView.findViewById(R.id.group_size);
                this.groupLayout = (RelativeLayout) this.itemView.findViewById(R.id.group_info);
                this.countView = (TextView) this.itemView.findViewById(R.id.group_count);
                this.iconFrame = (FrameLayout) this.itemView.findViewById(R.id.app_icon_frame);
                this.progressBar = (ProgressBar) this.itemView.findViewById(R.id.progressBar);
                this.checkView = (ImageView) this.itemView.findViewById(R.id.check);
            }

            public final void bind(DfcCleanItem item) {
                Intrinsics.e(item, "item");
                // Compressed items hide the size and count block and show the icon frame;
                // visibility 8 is GONE and 0 is VISIBLE. The spinner and the check mark are
                // opposites: an unfinished item shows the spinner, a finished one shows the check.
                // The early return keeps the branch below from overwriting these settings.
                if (item.isCompress()) {
                    this.groupLayout.setVisibility(8);
                    this.iconFrame.setVisibility(0);
                    this.nameView.setText(item.getCompressName());
                    this.progressBar.setVisibility(item.isFinish() ? 8 : 0);
                    this.checkView.setVisibility(item.isFinish() ? 0 : 8);
                    return;
                }
                this.groupLayout.setVisibility(0);
                this.iconFrame.setVisibility(8);
                this.nameView.setText(item.getName());
                // The count cast to int only chooses the plural form, and the full long value is
                // what gets formatted into the text. For example, in English a count of 3 picks
                // the plural form and shows 3.
                this.countView.setText(this.itemView.getResources().getQuantityString(2131689512, (int) item.getGroupCount(), Long.valueOf(item.getGroupCount())));
                this.sizeView.setText(SizeFormatter.format(this.itemView.getContext(), item.getTotalSize()));
            }
        }
    }
}
