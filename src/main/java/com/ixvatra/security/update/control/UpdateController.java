/*
 * Bridges update events from MonitorManager to a single UpdateListener and guards the update
 * session with flags. Static notify methods post a message code and payload under
 * MonitorManager.TYPE_UPDATE, which the instance registers for in its constructor. handleMessage
 * reads the code from param1 and the payload from param2, then calls the listener. cancel() clears
 * all session state and asks NetReqManager for an update; startUpdate() may only follow once an
 * MSG_INFO carrying a DbVersionItem has stored the task. The running flag blocks overlapping
 * sessions, while paused, stopped and forced change how later timeout messages are reported.
 */
package com.ixvatra.security.update.control;

import com.ixvatra.security.monitor.MonitorManager;
import com.ixvatra.security.update.UpdateInfo;
import com.ixvatra.security.update.UpdateResult;
import com.ixvatra.security.update.cloud.DbVersionItem;
import com.ixvatra.security.update.download.NetReqManager;

/**
 * 升级控制中心
 * 负责监听接收升级事件
 * 转换派发成上层定义的更新事件
 */

public class UpdateController implements MonitorManager.MonitorListener
{
    /**
     * These are the message codes carried as param1. For MSG_INFO the payload type decides whether
     * the cloud check succeeded or failed.
     */
    public static final int MSG_RESET = 1;
    public static final int MSG_INFO = 2;
    public static final int MSG_FINISH = 3;
    public static final int MSG_CANCEL = 4;
    public static final int MSG_CHECK_TIMEOUT = 10;
    public static final int MSG_PAUSE = 11;
    public static final int MSG_DOWNLOAD_TIMEOUT = 12;
    public static final int MSG_RESUME = 13;
    public static final int MSG_PROGRESS_TIMEOUT = 14;
    public static final int MSG_FORCE = 17;
    
    /**
     * onStatus receives 0 with the package size and changelog on a successful check, or an error
     * code with size 0 and a null changelog otherwise.
     */
    public interface UpdateListener
    {
        void onReset();
        void onStatus(int code, long size, String changelog);
        void onDone();
        void onCode(int code);//更新结束的状态码
    }

    private UpdateListener listener = null;
    private boolean running = false;
    private boolean paused  = false;
    private boolean stopped = false;
    private boolean forced = false;
    private DbVersionItem task = null;


    /**
     * 构造函数
     */
    public UpdateController()
    {
        // setListener must be called before any message arrives, because handleMessage calls the
        // listener without a null check.
        MonitorManager.getInstance().addListener(MonitorManager.TYPE_UPDATE, this,
                1342177279);
    }

    /**
     * 重新更新初始化
     */
   public static void reset()
   {
        MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, MSG_RESET, null);
   }
   
   public static void notifyResult(UpdateResult result)
   {
       MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, MSG_CANCEL, result);
   }
   
   public static void notifyCode(int code)
   {
       MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, MSG_INFO, code);
   }
   
   //外部通知云查询,用户可能暂停的信息
   public static void notifyMessage(Integer code)
   {
       // The code itself is the message code, such as MSG_PAUSE or MSG_FORCE, and no payload is
       // sent.
       MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, code, null);
   }
   
   //外部通知云查询,用户可能暂停或是下载的信息的详细内容
   public static void notifyMessageValue(Integer code,int value)
   {
       // Same as notifyMessage but with an int payload, which MSG_PROGRESS_TIMEOUT forwards as the
       // status code when not forced.
       MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, code, value);
   }

    /**
     * 外界通知云查询的结果
     */
  public static void notifyTask(DbVersionItem info)
  {
        // Shares MSG_INFO with notifyCode; handleMessage tells them apart by payload type, a
        // DbVersionItem here versus an Integer there.
        MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, MSG_INFO, info);
  }

   /**
    * 外界发出更新完成
    */
   public static void notifyComplete(UpdateResult result)
   {

       MonitorManager.getInstance().triggerMonitor(MonitorManager.TYPE_UPDATE, MSG_FINISH, result);
   }

    @Override
    public int handleMessage(int notifyID, Object param1, Object param2)
    {
        if(notifyID == MonitorManager.TYPE_UPDATE)
        {
            Integer msgCode = (Integer)param1;

        if(msgCode == MSG_RESET)
        {
            listener.onReset();
        }
        else if(msgCode == MSG_INFO)
        {
            //云查询完成信息写入
            if(param2 != null && param2 instanceof DbVersionItem)
            {
                running = false;
                // Storing the task here is what lets startUpdate pass its null check.
                UpdateController.this.task = (DbVersionItem)param2;

                UpdateInfo.Summary u = task.getUpdateTask().getSummary();
                //云查询成功
                listener.onStatus(0, u.size, u.message);
            }
            else if( null != param2 && param2 instanceof Integer) {
                //云查询失败,返回错误状态码
                running = false;
                // For example notifyCode(7) arrives here and is reported as onStatus(7, 0, null).
                final int errorCode = (Integer)param2;
                listener.onStatus(errorCode, 0,null);
            }

        }
        else if(msgCode == MSG_FINISH)
        {
            listener.onDone();
        }
        else if(msgCode == MSG_CANCEL)
        {
           // Any non-zero result code is collapsed into 1008 for the listener.
           if (((UpdateResult)param2).getResultCode() == 0) {
              listener.onCode(0);
           } else {
              listener.onCode(1008);
           }

           running = false;
        }
        else if(msgCode == MSG_CHECK_TIMEOUT)
        {
            // Once MSG_PAUSE has been seen, check timeouts are ignored and running stays set until
            // cancel() clears paused.
            if(paused)
            {
                return 1;
            }

            running = false;
            //云查询超时事件,返回错误状态码
            listener.onStatus(1005, 0, null);
        }
        else if(msgCode == MSG_PAUSE)
        {
            paused = true;
        }
        else if(msgCode == MSG_DOWNLOAD_TIMEOUT)
        {
          // stopped is set by MSG_RESUME; after it, download timeouts are dropped and running is
          // left as it was.
          if(stopped)
          {
              return 1;
          }

           running = false;
            // In forced mode the timeout is reported as status 1 instead of 1006.
            if(this.forced) {
                listener.onStatus(1, 0L, null);
            } else {
                listener.onStatus(1006, 0L,
                        null);
            }
        }
        else if(msgCode == MSG_RESUME)
        {
            stopped = true;
        }
        else if(msgCode == MSG_PROGRESS_TIMEOUT)
        {
            // Progress timeouts act only while no task has been stored, so after a successful
            // check they are ignored.
            if(null == task)
            {
                running = false;
            	
            	if (forced) {
					listener.onStatus(1, 0L, null);
            	} else {
					// A non-forced timeout reports the Integer payload from notifyMessageValue if
					// one is present, and 1007 otherwise.
					if (param2 != null && param2 instanceof Integer) {
						listener.onStatus((Integer) param2, 0L, null);
					} else {
						// 超时事件,返回错误状态码
						listener.onStatus(1007, 0L,
								null);
					}
				}
                
            }
        }
        else if(msgCode == MSG_FORCE)
        {
            forced = true;
        }
        }

        // Returns 1 for every message, whether it was handled or not.
        return 1;
    }

    /**
     * 外部添加界面监听
     */
    public void setListener(UpdateListener listener)
    {
        this.listener = listener;
    }

    /**
     * Throws if a session is running. Otherwise it marks running, clears the pause, stop and force
     * flags and the old task so the next MSG_INFO supplies a fresh one, then asks NetReqManager to
     * start the request.
     */
    public synchronized void cancel()
    {
        if(running)
        {
            throw new RuntimeException("Update Is Already Running");
        }

        this.running = true;
        this.paused = false;
        this.stopped = false;
        this.task = null;
        this.forced = false;
        NetReqManager.getInstance().forceUpdate();
    }

    public synchronized void startUpdate()
    {
        if(running)
        {
            throw new RuntimeException("Update Is Already Running");
        }
        // A DbVersionItem must have arrived through notifyTask first. running is set before
        // task.startUpdate(), so a second call throws until MSG_CANCEL or a timeout clears it.
        if(task == null)
        {
            throw new RuntimeException("Need Update Check First");
        }
        this.running = true;
        //开始更新
        task.startUpdate();
    }
    
   
}
