package com.alterel.privacy.cleaner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.common.AppLog;
import com.alterel.base.config.FeatureSwitch;
import com.alterel.util.env.check.PermissionHelper;
import com.alterel.task.callback.CleanProgressListener;
import com.alterel.listener.TextTransformer;
import com.alterel.settings.AutoUpdateSettings;
import com.alterel.privacy.browser.ContactNameCache;
import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.scanitem.BasePrivacyInfo;
import com.alterel.privacy.scanitem.SmsInfo;
import com.drarivik.cleaner.bean.SmsGroup;
import com.drarivik.cleaner.bean.SmsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsCleaner extends AbstractCleaner {
	 /**
	  * Filters used by setShowType: every thread, threads whose group has a non-empty contact
	  * name, or threads whose contact name is empty.
	  */
	 public	 enum SMS_GROUP_SHOW_TYPE {
			SHOW_TYPE_ALL,
			SHOW_TYPE_CONTACTS,
			SHOW_TYPE_UNKNOWN
		}
	 	 
		/**
		 * Reset to SHOW_TYPE_ALL at the end of every loadSms, which matches visibleIds then
		 * holding all of allIds.
		 */
		SMS_GROUP_SHOW_TYPE showType = SMS_GROUP_SHOW_TYPE.SHOW_TYPE_ALL;
	    private Map<Integer, SmsGroup> groups = null;                   // 所有联系人对应的短信组的map
	    /**
	     * Order is each thread's first appearance in the query sorted by date descending, so
	     * threads are ordered by their newest message.
	     */
	    private List<Integer> allIds = null;                    // 所有联系人的线程id
	    private List<Integer> visibleIds = null;                       // 可见的联系人对应的线程id
	    private int currentId = -1;                                     // 当前联系人对应的线程id：init -1
	    private Context context;
	    
	    public SmsCleaner(Context paramContext) {
	    		super(CLEANER_TYPE.SMS_CLEANER);
	    		context = paramContext;
	    		groups = new HashMap<Integer, SmsGroup>();
	    		allIds = new ArrayList<Integer>();
	    		visibleIds = new ArrayList<Integer>();
	    	}

    /**
     * Volatile so that requestCancel or cancel on one thread is seen by the loop checks in loadSms
     * and deleteMessages on another.
     */
    private volatile boolean cancelled = false;

    /**
     * 删除线程用的锁
     */
    private Object lock = new Object();

    /**
     * 返回选中的短信的线程id
     * 
     * @return List<Integer>
     */
    private List<Integer> checkedIds() {
        // Walks only visibleIds, so a checked group hidden by the current show type is not
        // returned and is not deleted in batch mode.
        List<Integer> idlist = new ArrayList<Integer>();
        for (int i = 0; i < visibleIds.size(); i++) {
            Integer mId = visibleIds.get(i);
            if (groups.get(mId).isChecked())
                idlist.add(mId);
        }
        return idlist;
    }

    
    
    /**
     * 删除指定短信组
     * 
     * @param id
     *            int
     */
    public void removeGroup(Integer id) {
        // -1 为无效id
        if (-1 == id) {                   
            // -1 is the same sentinel used by currentId for "no thread".
            return;
        }

        // 从VISIBLE组中删除
        for (int i = 0; i < visibleIds.size(); i++) {
            // Compares with equals because both sides are boxed Integers. The break is enough
            // because addItem adds a thread id to the lists only once, when it creates that
            // thread's group.
            if (id.equals(visibleIds.get(i))) {
                visibleIds.remove(i);
                break;
            }
        }

        // 从ALL组中删除
        for (int i = 0; i < allIds.size(); i++) {
            if (id.equals(allIds.get(i))) {
                allIds.remove(i);
                break;
            }
        }

        // 从GROUP中删除
        if (groups.containsKey(id)) {
            groups.remove(id).getMessageCount();
        }

    }

  
    /**
     * 加载短信
     * 
     * @param prov
     *            TextTransformer 根据联系人号码找短信联系人名的接口
     */
    public void loadSms(TextTransformer prov) {
        // Clearing first makes a rescan replace the old data instead of appending to it;
        // visibleIds stays empty until the end of this method.
        clearData();

        ContentResolver resolver = context.getContentResolver();
        if (null == resolver) {
            return;
        }

        // Column indexes are looked up by name below, so the order in this array does not matter.
        final String[] projection = new String[] { "_id", "thread_id", "address", "body", "date", "type" };

        Cursor cursor = null;
        Uri uri = Uri.parse("content://sms/");
        try {
            // Sorting newest first means the first row seen for each thread is its most recent
            // message, which sets the group's address and its place in allIds.
            cursor = resolver.query(uri, projection, null, null, "date desc");

            if (null != cursor && cursor.moveToFirst()) {
			    AppLog.log("GetSMS-query-count-" + Integer.toString(cursor .getCount()));
                int nameColumn = cursor.getColumnIndex("_id");
                int numberColumn = cursor.getColumnIndex("thread_id");
                int phcolumn = cursor.getColumnIndex("address");
                int contentColumn = cursor.getColumnIndex("body");
                int timecolumn = cursor.getColumnIndex("date");
                int flagcolumn = cursor.getColumnIndex("type");

                cursor.getCount();
                // Before any single message is reported, an SmsInfo carrying the total row count
                // is sent to the callback.
                SmsInfo info = new SmsInfo(context);
                info.setCount(cursor.getCount());//查询到的所有短信条数
                if (callback != null) {
                	callback.onItemFound(CLEANER_TYPE.SMS_CLEANER,info);
				}
                do {
                    SmsItem item = new SmsItem(BasePrivacyInfo.INFO_TYPE.SMS_INFO);
                    item.setId(cursor.getInt(nameColumn));
                    item.setThreadId(cursor.getInt(numberColumn));

                    if (null != cursor.getString(phcolumn)) {
                        item.setAddress(cursor.getString(phcolumn));
                    }

                    if (null != cursor.getString(contentColumn)) {
                        item.setBody(cursor.getString(contentColumn));
                    }

                    // The date column holds epoch milliseconds as text. A null or non-numeric
                    // value makes parseLong throw, and the catch below then ends the whole scan
                    // and keeps the groups built so far.
                    item.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(Long.parseLong(cursor.getString(timecolumn)))));

                    item.setType(cursor.getInt(flagcolumn));

                    // Checked after the item is built but before it is stored, so the row being
                    // read when cancelled is dropped. The method still resolves names and calls
                    // onFinish for what was loaded.
                    if (cancelled) {
                        break;
                    }
                    addItem(item);
                    
                    if (callback != null) {
                    	callback.onItemFound(CLEANER_TYPE.SMS_CLEANER,item);
                	}
                } while (cursor.moveToNext());

            } else {
                AppLog.log("GetSMS-query-count-0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.log("GetSMS-error-" + e.getMessage());
        } finally {
            if (null != cursor) {
            	// Close errors, including Error, are caught so the finally block never throws over
            	// a result or an earlier exception.
            	try{
            		cursor.close();
            	}catch(Exception e){
            		e.printStackTrace();
            	}catch(Error e){
            		e.printStackTrace();
            	}

            }
        }

        // Names are looked up after the cursor is closed, once per thread, using the group's
        // address. A null result leaves the name untouched, while an empty string is stored and
        // later counts as unknown in setShowType.
        for (int i = 0; i < allIds.size(); i++) {
            SmsGroup group = getGroup(allIds.get(i));
            String name = prov.transform(group.getAddress(), true);
            if (null != name) {
                if (name.equals(""))
                    group.getMessageCount();
                else
                    group.getMessageCount();
                group.setContactName(name);
            }
        }

        showType = SMS_GROUP_SHOW_TYPE.SHOW_TYPE_ALL;
        visibleIds.addAll(allIds);
        if (callback != null) {
        	callback.onFinish(getType());
        }
        
        AppLog.log("GetSMS-Completed");
    }

    /**
     * Worker that runs one deleteMessages pass; batch selects deleting checked threads (true) or
     * the current thread's messages (false).
     */
    private class SmsQueryThread extends Thread {
        boolean batch;

        CleanProgressListener listener;

        public SmsQueryThread(boolean del, CleanProgressListener listener) {
            batch = del;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Reset here and again in deleteMessages, so a cancel requested before the worker
            // starts is discarded.
            cancelled = false;
            deleteMessages(batch, listener);
            // Called even when deleteMessages returned early because it was cancelled or had no
            // current group.
            listener.onFinish();
            // Clearing the reference under the same lock startWorker uses lets the next
            // startDelete launch a fresh worker.
            synchronized (lock) {
                queryThread = null;
            }
        }

    }

    /**
     * 启动清理短信线程
     * 
     * @param context
     *            Context
     * @param del
     *            boolean true：仅删除勾选短信false：删除该组所有短信
     * @param listener
     *            CleanProgressListener 清理过程中的状态监听
     */
    public void startDelete(Context context, boolean del, CleanProgressListener listener) {
    	AutoUpdateSettings.getInstance(this.context);
        startWorker(del, listener);
    }
    
    
   
    /**
     * While a worker is running, further calls are ignored, including their del flag and listener.
     */
    private void startWorker(boolean del, CleanProgressListener listener) {
        synchronized (lock) {
            if (queryThread == null) {
                queryThread = new SmsQueryThread(del, listener);
                queryThread.start();
            }
        }
    }

    /**
     * Set and cleared only while holding lock.
     */
    private SmsQueryThread queryThread = null;

    /**
     * 用于批量删除短信的方法
     * 
     * @param del
     *            boolean true：删除勾选的短信组；false：删除当前分组的短信
     * @param l
     *            CleanProgressListener 进度监听
     */
    private void deleteMessages(boolean del, CleanProgressListener l) {
        // These two counts feed only the final log line.
        int cleanMarkedNumber = 0; // 删除的有联系人名的短信数
        int cleannonMarkedNumber = 0; // 删除的无联系人名的短信数
 
        this.cancelled = false;
      
        // 批量操作
        if (del) {
            // Neither branch changes groups, allIds or visibleIds, so in-memory state stays as
            // loaded until removeGroup or a new loadSms. Example: checked threads with 3 and 5
            // messages give onStart(8), then onProgress(threadA, 3) and onProgress(threadB, 5).
            List<Integer> toDelete = checkedIds();
            int count = toDelete.size();
            
            int totaltodel = 0;
            for (Integer id : toDelete) {
            	 SmsGroup group = getGroup(id);
            	 if (group != null) {
            		 totaltodel += group.getMessageCount();
				}
			}
            l.onStart(totaltodel);
            for (int i = 0; i < count;i++) {
            	// Returning here skips the summary log; threads already deleted stay deleted.
            	if(cancelled){
            		return;
            	}
            	SmsGroup group = getGroup(toDelete.get(i));
                if (group == null) {
                    continue;
                }
                int num = group.getMessageCount();
                // A null or empty contact name counts toward the non-marked total.
                if (TextUtils.isEmpty(group.getContactName())) {
                    cleannonMarkedNumber += num;
                } else {
                    cleanMarkedNumber += num;
                }
                // Deletes the whole conversation through its thread URI. A failure on one thread
                // is printed and the loop moves on to the next.
                String uri = "content://sms/conversations/" + group.getThreadId();
                l.onProgress(group.getThreadId(), num);
                try {
                    Uri threadUri = Uri.parse(uri);
                    context.getContentResolver().delete(threadUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Single-thread mode depends on currentId; with -1 or an unloaded id there is no
            // group, and the worker goes straight to onFinish.
            SmsGroup group = getCurrentGroup();
            if (group == null) {
                return;
            }
        
            List<Integer> ids = group.getMessageIds();
            l.onStart(ids.size());
            if (TextUtils.isEmpty(group.getContactName())) {
                cleannonMarkedNumber = ids.size();
            } else {
                cleanMarkedNumber = ids.size();
            }
            int size = ids.size();
            for (int i = 0; i < size; i++) {
            	if(cancelled){
            		return;
            	}
                int item = ids.get(i);
                // Each message is reported with a weight of 1, matching the onStart total of
                // ids.size().
                l.onProgress(item, 1);
                Uri smsToDel = Uri.parse("content://sms/" + item);
                context.getContentResolver().delete(smsToDel, null, null);
                AppLog.log("delete sms:" + Integer.toString(item));
            }
        }
        AppLog.log("delete sms:" + "&nonmarkclean=" + Integer.toString(cleannonMarkedNumber) + "&martclean="
                + Integer.toString(cleanMarkedNumber));
    }

      /**
     * 扫描短信：非国内版本时直接回调，否则加载短信
     */
    @Override
    public void finishClean() {
        // Despite its name this is the scanning path, reached from scan(); it resets cancelled
        // before loading.
        cancelled = false;
        if (callback != null)
        	callback.onStart(getType());
        // On the international build no SMS is read: only a bare SmsInfo may be reported, followed
        // by onFinish.
        if(miui.os.Build.IS_INTERNATIONAL_BUILD){
        	AppLog.log("GetSms-is not cn version,pass ");
        	if (callback != null) {
            	SmsInfo info = new SmsInfo(context);
            	// With the feature switch on, the SmsInfo is reported only when
            	// PermissionHelper.check(null) returns non-null; with it off, it is always
            	// reported.
            	if (FeatureSwitch.isEnabled()) {
            		if (PermissionHelper.check(null) != null) {
            			callback.onItemFound(CLEANER_TYPE.SMS_CLEANER,info);
            		}
            	} else {
            		callback.onItemFound(CLEANER_TYPE.SMS_CLEANER,info);
            	}
            	callback.onFinish(getType());
			}
        }else{
	        // On other builds messages load synchronously on the calling thread.
	        loadSms(new TextTransformer() {
				
				@Override
				public String transform(String name, boolean haphone) {
					String contactName = null;
					// Any lookup failure, including Error, yields null, so that group's contact
					// name is left unset.
					try{
						contactName = ContactNameCache.getInstance(context).findContactName(name, haphone);
					}catch(Exception e){
					}catch(Error e){
					}
	                return contactName;
				}
			});
        }
       
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // currentId and showType are not reset here.
        groups.clear();
        allIds.clear();
        visibleIds.clear();
    }

    @Override
    public int getItemCount() {
        // Counts threads, not messages; getTotalSize sums messages.
        return allIds.size();
    }

    public int getVisibleCount() {
        return visibleIds.size();
    }

    /**
     * 取当前会话实例
     * 
     * @return SmsGroup
     */
    public SmsGroup getCurrentGroup() {
        // Null when currentId is -1 or names a thread that is not loaded.
        return groups.get(currentId);
    }

    public int getCurrentId() {
        return currentId;
    }

    /**
     * 获取当前显示的短信的类别
     * 
     * @return SMS_GROUP_SHOW_TYPE
     */
    public SMS_GROUP_SHOW_TYPE getShowType() {
        return showType;
    }

    /**
     * 返回当前可见组的短信总数
     * 
     * @return int
     */
    public int getVisibleSize() {
        // Sums message counts of visible threads, e.g. visible threads with 2 and 4 messages give
        // 6.
        int size = 0;
        int nsize = visibleIds.size();
        for (int i = 0; i < nsize; i++) {
            size += groups.get(visibleIds.get(i)).getMessageCount();
        }
        return size;
    }

    /**
     * 返回当前会话组的名称
     * 
     * @return String
     */
    public String getCurrentName() {
        SmsGroup group = getCurrentGroup();
        if (group == null)
            return "";
        return group.getDisplayName();
    }

    /**
     * 判断是否全选
     * 
     * @return boolean
     */
    public boolean isAllChecked() {
        // An empty visible list returns true.
        for (int i = 0; i < visibleIds.size(); i++) {
            if (!groups.get(visibleIds.get(i)).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求取消清理
     */
    public void requestCancel() {
        // Same effect as cancel(); running loops stop at their next check.
        cancelled = true;

    }

    /**
     * 清除当前id
     */
    public void clearCurrentId() {
        currentId = -1;
    }

    /**
     * 根据条目id删除对应的条目信息
     * 
     * @param id
     *            int
     */
    public void deleteMessage(int id) {
        // Runs synchronously on the caller's thread, then marks the id in the current group, so
        // the id should belong to the thread in currentId.
        Uri smsToDel = Uri.parse("content://sms/" + id);
        context.getContentResolver().delete(smsToDel, null, null);
        setCurrentGroupMark(id);
    }

    /**
     * 标记当前组的信息
     * 
     * @param id
     *            int
     */
    public void setCurrentGroupMark(int id) {
        SmsGroup group = getCurrentGroup();
        if (group != null) {
            group.markMessage(id);
        }
    }

    /**
     * 设置当前id
     * 
     * @param currentId
     *            int
     */
    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }

    /**
     * 取组
     * 
     * @param id
     *            int
     * @return SmsGroup
     */
    public SmsGroup getGroup(int id) {
        return groups.get(id);
    }

    /**
     * 设置当前的组checked
     * 
     * @param checked
     *            boolean
     */
    public void setCurrentChecked(boolean checked) {
        SmsGroup group = getCurrentGroup();
        if (group != null) {
            group.setChecked(checked);
        }
    }

    /**
     * 按可见列表中的位置取组
     * 
     * @param idx
     *            int
     * @return SmsGroup
     */
    public SmsGroup getVisibleGroup(int idx) {
        // Out-of-range positions return null instead of throwing.
        if (idx >= visibleIds.size() || idx < 0) {
            return null;
        }
        return groups.get(visibleIds.get(idx));
    }

    
    @Override
    protected void startClean() {
    }

    @Override
    public void scan() {
        // Scanning runs through finishClean, which reports to the callback.
        finishClean();
    }

    @Override
    public void clean() {
        startClean();
    }

	public int getCleanerType() {
		return 1;
	}

	public int getScannedSize() {
		return 0;
	}

	@Override
	public int getTotalSize() {
		// Skips ids with no group, so a missing entry adds nothing to the total.
		int size = 0;
        int nsize = allIds.size();
        for (int i = 0; i < nsize; i++) {
        	SmsGroup group = groups.get(allIds.get(i));
        	if (group != null) {
        		size += group.getMessageCount();
			}
            
        }
        return size;
	}

	public int getSelectedSize() {
		return 0;
	}

	public int getErrorCount() {
		return 0;
	}
	@Override
	public void cancel() {
		cancelled = true;
	}
    /**
     * 设置当前可见组的checked状态：仅对当前可见组有效
     * 
     * @param bChecked
     *            boolean
     */
    public void setVisibleChecked(boolean bChecked) {
        // Applies checkAll to visible groups only; groups hidden by the show type keep their
        // state.
        for (int i = 0; i < visibleIds.size(); i++) {
            SmsGroup group = groups.get(visibleIds.get(i));
            group.checkAll(bChecked);
        }
    }

    /**
     * 设置当前所有组的状态
     * 
     * @param checked
     *            boolean 新状态
     */
    public void setAllChecked(boolean checked) {
        // Covers every loaded thread regardless of the current show type.
        for (int i = 0; i < allIds.size(); i++) {
            SmsGroup group = groups.get(allIds.get(i));
            group.checkAll(checked);
        }
    }
   /**
    * 添加短信至短信conversation
    * 
    * @param item
    *            SmsItem
    */
   private void addItem(SmsItem item) {
       // Because rows arrive newest first, the group's address comes from its newest message.
       // Later rows fill it in only while it is still empty.
       if (groups.containsKey(item.getThreadId())) {
           SmsGroup group = groups.get(item.getThreadId());

           group.addItem(item);

           if (group.getAddress().equals("") && !item.getAddress().equals("")) {
               group.setAddress(item.getAddress());
           }
       } else {
           SmsGroup group = new SmsGroup(context);
           group.addItem(item);
           group.setAddress(item.getAddress());
           group.setThreadId(item.getThreadId());
           groups.put(item.getThreadId(), group);
           // The only place ids enter allIds, once per new thread.
           allIds.add(item.getThreadId());
       }
   }
    /**
     * 设置列表展示类别,判断设置是否执行成功
     * 
     * @param type
     *            SMS_GROUP_SHOW_TYPE
     * @return boolean :当type的类别不同时，返回ture
     */
    public boolean setShowType(SMS_GROUP_SHOW_TYPE type) {

        // No rebuild when the type is unchanged, so setShowType(SHOW_TYPE_ALL) right after loadSms
        // returns false.
        if (showType == type) {
            return false;
        }
        showType = type;

        visibleIds.clear();

        // Example: groups named "Ann" and "" go to the CONTACTS and UNKNOWN lists respectively;
        // ALL keeps both in allIds order.
        switch (type) {
            case SHOW_TYPE_ALL:
                visibleIds.addAll(allIds);
                break;
            case SHOW_TYPE_CONTACTS:
                for (int i = 0; i < allIds.size(); i++) {
                    if (!groups.get(allIds.get(i)).getContactName().equals("")) {
                        visibleIds.add(allIds.get(i));
                    }
                }
                break;
            case SHOW_TYPE_UNKNOWN:
                for (int i = 0; i < allIds.size(); i++) {
                    if (groups.get(allIds.get(i)).getContactName().equals("")) {
                        visibleIds.add(allIds.get(i));
                    }
                }
                break;
        }
        return true;
    }

	

}
