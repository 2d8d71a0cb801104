package ui.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Card states by group runs, and the offsets the card decoration gives them. */
@RunWith(RobolectricTestRunner.class)
public class CardAdapterTest {

    private static class GroupAdapter extends CardAdapter<RecyclerView.ViewHolder> {
        private final int[] groups;

        GroupAdapter(int... groups) {
            this.groups = groups;
        }

        @Override
        public int getGroupId(int position) {
            return groups[position];
        }

        @Override
        public void initStates() {
        }

        @Override
        public int getItemCount() {
            return groups.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
    }

    @Test
    public void groupRunsGetTopMiddleBottomSingleAndNoCardStates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CardItemDecoration decoration = new CardItemDecoration(activity);
        list.addItemDecoration(decoration);
        GroupAdapter adapter = new GroupAdapter(1, 1, 1, 2, Integer.MIN_VALUE, 3, 3);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        int[] expected = {2, 3, 4, 1, 0, 2, 4};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("position " + i, expected[i], adapter.getState(i));
        }

        int padding = activity.getResources().getDimensionPixelSize(com.miui.alterel.R.dimen.card_padding_vertical);
        Rect single = decoration.getItemInsets(adapter, 3);
        assertEquals(padding, single.top);
        assertEquals(padding, single.bottom);
        Rect middle = decoration.getItemInsets(adapter, 1);
        assertEquals(0, middle.top + middle.bottom);
        assertEquals(padding, decoration.getItemInsets(adapter, 2).bottom);
    }

    @Test
    public void itemsSitBetweenTheStartMarginOnTheLeftAndTheEndMarginOnTheRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new CardItemDecoration(activity) {
            {
                marginStart = 8;
                marginEnd = 24;
            }
        });
        list.setAdapter(new GroupAdapter(1, 1));
        layOut(list);

        // Left to right, the card backgrounds are drawn from marginStart to width - marginEnd.
        View first = list.getChildAt(0);
        assertEquals(8, first.getLeft());
        assertEquals(100 - 24, first.getRight());
    }

    @Test
    public void movedItemRebindsNeighboursAtOldAndNewPlaces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new CardItemDecoration(activity));
        list.setItemAnimator(null);
        GroupAdapter adapter = new GroupAdapter(1, 1, 1, 2, 2);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        layOut(list);

        // The first item moves to the end: groups 1 1 2 2 1, states 2 4 2 3 1.
        System.arraycopy(new int[]{1, 1, 2, 2, 1}, 0, adapter.groups, 0, 5);
        adapter.notifyItemMoved(0, 4);
        layOut(list);

        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            // Rounded corners (states 1, 2, 4) clip to the outline; a middle item does not.
            assertEquals("position " + position, adapter.getState(position) != 3, child.getClipToOutline());
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
    }
}
