package com.alterel.privacy.cleaner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.PriHistoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The history cleaner that CleanerManager runs for HISTORY_CLEANER (no version of the tree holds
 * it under another name): the system's clipboard history, one item (history type 3) holding the
 * clipboard's text and its number of entries; removing it clears the clipboard.
 */
public class NotificationDispatcher extends AbstractCleaner {

	private Context context = null;
	private List items = new ArrayList();
	private boolean cancelled = false;

	public NotificationDispatcher(Context context) {
		super(CLEANER_TYPE.HISTORY_CLEANER);
		this.context = context;
	}

	private ClipboardManager getClipboard() {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void scan() {
		cancelled = false;
		items.clear();
		if (callback != null) {
			callback.onStart(getType());
		}
		ClipboardManager clipboard = getClipboard();
		ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
		if (!cancelled && clip != null && clip.getItemCount() > 0) {
			CharSequence text = clip.getItemAt(0).coerceToText(context);
			PriHistoryItem item = new PriHistoryItem();
			item.setTitle(text == null ? "" : text.toString());
			item.setHistoryType(PriHistoryItem.TYPE_SYSTEM);
			item.setCount(clip.getItemCount());
			items.add(item);
			if (callback != null) {
				callback.onItemFound(getType(), item);
			}
		}
		if (callback != null) {
			callback.onFinish(getType());
		}
	}

	@Override
	public void clean() {
		startClean();
		finishClean();
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	public void removeItem(PriHistoryItem item) {
		ClipboardManager clipboard = getClipboard();
		if (clipboard != null) {
			clipboard.clearPrimaryClip();
		}
		synchronized (items) {
			items.remove(item);
		}
		if (callback != null) {
			callback.onItemRemoved(getType(), item);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getTotalSize() {
		return items.size();
	}

	@Override
	protected void startClean() {
		List removed;
		synchronized (items) {
			removed = new ArrayList(items);
		}
		for (Iterator it = removed.iterator(); it.hasNext();) {
			if (cancelled) {
				break;
			}
			removeItem((PriHistoryItem) it.next());
		}
	}

	@Override
	protected void finishClean() {
		if (callback != null) {
			callback.onFinish(getType());
		}
	}
}
