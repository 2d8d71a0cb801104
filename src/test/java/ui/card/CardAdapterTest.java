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
}
