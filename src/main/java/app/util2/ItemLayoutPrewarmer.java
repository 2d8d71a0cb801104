package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 列表项 ViewHolder 预热工具：预先创建 ViewHolder 并放入 RecyclerView 的 RecycledViewPool，
 * 使 RecyclerView 可以直接从 pool 取用，跳过 onCreateViewHolder。
 */
public abstract class ItemLayoutPrewarmer {

    /**
     * 预热 RecyclerView 的 ViewHolder pool。
     * 主线程 post 与当前线程空闲回调先到者执行一次，之后不再重复。
     */
    public static void prewarm(RecyclerView rv) {
        // Null is ignored. The calling thread needs a Looper, because the idle handler is
        // registered on its queue.
        if (rv == null) return;
        // Both triggers share this flag, so the prewarm runs only once, for whichever trigger
        // comes first.
        final AtomicBoolean flag = new AtomicBoolean(false);
        final Runnable task = () -> {
            // The later trigger finds the flag already set and does nothing.
            if (!flag.compareAndSet(false, true)) return;
            prewarmFirstScreen(rv);
        };
        // post 到主线程执行
        new Handler(Looper.getMainLooper()).post(task);
        // IdleHandler：当前线程消息队列空闲时执行
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                task.run();
                // Returning false removes this idle handler after its first call.
                return false;
            }
        });
    }

    /**
     * 按首屏需要预创建共 9 个 ViewHolder：
     * 用对应的 layout 构建 View → 包装为对应类型 ViewHolder → 塞入 recycled pool。
     * 失败时只记录警告日志。
     */
    private static void prewarmFirstScreen(RecyclerView rv) {
        // Throwable is caught so that an inflate or holder failure inside the post or idle
        // callback is only logged.
        try {
            RecyclerView.RecycledViewPool pool = rv.getRecycledViewPool();
            // The adapter builds each holder, so it carries the view type the adapter asks the
            // pool for (12, 11, 10 and 13 below) and the adapter's listener.
            RecyclerView.Adapter<?> adapter = rv.getAdapter();

            // item_scan_layout — 3 个
            for (int i = 0; i < 3; i++) {
                pool.putRecycledView(adapter.createViewHolder(rv, 12));
            }
            // item_model_layout — 3 个
            for (int i = 0; i < 3; i++) {
                pool.putRecycledView(adapter.createViewHolder(rv, 11));
            }
            // item_group_layout — 2 个
            for (int i = 0; i < 2; i++) {
                pool.putRecycledView(adapter.createViewHolder(rv, 10));
            }
            // item_checkable_layout — 1 个
            pool.putRecycledView(adapter.createViewHolder(rv, 13));

            // The total is 3 + 3 + 2 + 1 = 9 holders.
            Log.d("ItemLayoutPrewarmer", "prewarmFirstScreen: 9 ViewHolders pre-created into RecycledViewPool");
        } catch (Throwable t) {
            Log.w("ItemLayoutPrewarmer", "prewarmFirstScreen failed: " + t.getMessage());
        }
    }
}
