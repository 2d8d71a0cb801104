/*
 * Queues outgoing requests and routes their responses back to callbacks. enqueueRequest assigns a
 * session number, adds the request to pendingRequests and posts message 1. WorkHandler then moves
 * the whole list into inFlight, keyed by session number, and submits a RequestBatchTask to the
 * executor. That task fails unavailable or expired requests at once; otherwise it arms a message 2
 * timeout and assembles a Bundle for the request. dispatchResponse removes a request from
 * inFlight, cancels its timeout and runs the callback on a queue picked from its flags. lock
 * guards pendingRequests, inFlight and pushCallbacks.
 */
package pelmelix.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SharkProcessProxy {
   private final Object lock = new Object();
   private ReportSink sender;
   private ProcessEnv environment;
   private int pid;
   private Handler workHandler;
   private ExecutorService executor;
   private SessionRouter sessionRouter;
   /**
    * Requests that have been enqueued but not yet picked up by message 1.
    */
   private ArrayList pendingRequests = new ArrayList();
   /**
    * Maps session number to request. Removal in dispatchResponse happens under the lock, so after
    * a request has been answered, a late response or timeout for it finds nothing and does
    * nothing.
    */
   private Map inFlight = new HashMap();
   /**
    * Maps push type to a Pair of (command struct, callback).
    */
   private Map pushCallbacks = new HashMap();

   public SharkProcessProxy(ReportSink sender, ProcessEnv environment) {
      this.sender = sender;
      this.environment = environment;
      this.pid = android.os.Process.myPid();
      this.workHandler = new WorkHandler(environment.getLooper());
      this.executor = TaskRunner.newExecutor("SharkProcessProxy-WorkQueue");
      this.sessionRouter = new SessionRouter();
   }

   // Always null: no report callback is attached to this proxy.
   static IReportCallback getReportCallback(SharkProcessProxy proxy) {
      return null;
   }

   /**
    * Each call posts message 1, but every message drains the whole list, so messages that arrive
    * later may submit empty batches.
    */
   public void enqueueRequest(long clientId, int packetNo, long parentHostId, int commandId, JceStruct requestStruct, byte[] requestBytes, JceStruct responseStruct, int flags, RequestCallback callback, long timeout, long pushHostTime, int dataType) {
      int sessionNo = this.sessionRouter.nextSessionNo();
      PendingRequest request = new PendingRequest(sessionNo, packetNo, parentHostId, clientId, commandId, requestStruct, requestBytes, responseStruct, flags, callback, timeout, pushHostTime);
      request.dataType = dataType;
      synchronized(this.lock) {
         this.pendingRequests.add(request);
      }

      this.workHandler.sendEmptyMessage(1);
   }

   public void registerPush(long clientId, int pushType, JceStruct command, int flags, PushCallback callback) {
      ReportTask registerTask = new ReportTask("shark-regpush-fp") {
         @Override
         public void runTask() {
            Bundle bundle = new Bundle();
            bundle.putInt("s.rt", 2);
            bundle.putLong("s.ci", clientId);
            bundle.putInt("s.cm", pushType);
            bundle.putInt("s.f", flags);
            SharkProcessProxy.getReportCallback(SharkProcessProxy.this);
            throw null;
         }
      };
      synchronized(this.lock) {
         // Only the first registration for a push type is kept. A duplicate is ignored and no task
         // is submitted for it.
         if (!this.pushCallbacks.containsKey(pushType)) {
            Pair pushPair = new Pair(command, callback);
            this.pushCallbacks.put(pushType, pushPair);
            this.executor.submit(registerTask);
         }
      }
   }

   /**
    * Returns the removed callback, or null if the push type was not registered. The task is
    * submitted only when a callback was actually removed.
    */
   public PushCallback unregisterPush(int pushType, int flags) {
      PushCallback callback = null;
      synchronized(this.lock) {
         Pair pushPair = (Pair)this.pushCallbacks.remove(pushType);
         if (pushPair != null) {
            callback = (PushCallback)pushPair.second;
         }
      }

      if (callback != null) {
         ReportTask unregisterTask = new ReportTask("shark-unregpush-fp") {
            @Override
            public void runTask() {
               Bundle bundle = new Bundle();
               bundle.putInt("s.rt", 3);
               bundle.putInt("s.cm", pushType);
               bundle.putInt("s.f", flags);
               SharkProcessProxy.getReportCallback(SharkProcessProxy.this);
               throw null;
            }
         };
         this.executor.submit(unregisterTask);
      }

      return callback;
   }

   /**
    * Called for a real response, for an unavailable or expired request, and for a timeout message.
    * Whichever arrives first takes the request out of inFlight, so its callback runs once.
    */
   private void dispatchResponse(int sessionNo, int resultType, int commandId, byte[] responseData, int errorCode, int parentType) {
      PendingRequest request;
      synchronized(this.lock) {
         request = (PendingRequest) this.inFlight.remove(sessionNo);
      }

      if (request != null && request.callback != null) {
         // Cancels the pending message 2 timer for this request so it cannot fire after a real
         // answer.
         this.workHandler.removeMessages(2, request);
         final PendingRequest pending = request;
         ReportTask task = new ReportTask() {
            @Override
            public void runTask() {
               // Raw callbacks receive the bytes as they are. All others get them decoded into the
               // request's responseStruct.
               if (pending.callback instanceof RawCallback) {
                  ((RawCallback) pending.callback).onResult(resultType, commandId, errorCode, parentType, responseData);
               } else {
                  JceStruct response = JceCodec.decodeStruct(responseData, pending.responseStruct, false);
                  pending.callback.onResult(resultType, commandId, errorCode, parentType, response);
               }
            }
         };
         int flags = pending.flags;
         // Queue type 8 uses the default runner, and 16 uses the environment's heavy executor.
         // Otherwise a priority of 96 or more selects the low-priority runner.
         int queue = ThreadPolicy.getQueueType(flags);
         switch (queue) {
            case 8:
               TaskRunner.execute(task);
               break;
            case 16:
               this.environment.executeHeavy(task, "shark-callback-fp");
               break;
            default:
               if (ThreadPolicy.getPriority(flags) >= 96) {
                  TaskRunner.executeLowPriority(task, "shark-callback-fp");
               } else {
                  TaskRunner.execute(task, "shark-callback-fp");
               }
         }

      }
   }

   private class PendingRequest {
      int sessionNo;
      int packetNo;
      long parentHostId;
      long clientId;
      int commandId;
      JceStruct requestStruct;
      byte[] requestBytes;
      JceStruct responseStruct;
      int flags;
      RequestCallback callback;
      long timeout;
      long pushHostTime;
      long startTime;
      int dataType;

      PendingRequest(int sessionNo, int packetNo, long parentHostId, long clientId, int commandId, JceStruct requestStruct, byte[] requestBytes, JceStruct responseStruct, int flags, RequestCallback callback, long timeout, long pushHostTime) {
         this.startTime = System.currentTimeMillis();
         this.dataType = 0;
         this.sessionNo = sessionNo;
         this.packetNo = packetNo;
         this.parentHostId = parentHostId;
         this.commandId = commandId;
         this.clientId = clientId;
         this.requestStruct = requestStruct;
         this.requestBytes = requestBytes;
         this.responseStruct = responseStruct;
         this.flags = flags;
         this.callback = callback;
         this.timeout = timeout;
         this.pushHostTime = pushHostTime;
      }

      /**
       * Elapsed time is taken as an absolute value, so a clock that jumps backward still counts as
       * elapsed time. For example, a timeout of 30000 with a start 31 s ago is expired, and a
       * timeout of 0 uses the 605000 ms default.
       */
      boolean isExpired() {
         long now = System.currentTimeMillis();
         long elapsed = Math.abs(now - this.startTime);
         long configured = this.timeout;
         long limit;
         if (configured > 0L) {
            limit = configured;
         } else {
            // default limit when no timeout is set
            limit = 605000L;
         }

         return elapsed >= limit;
      }
   }

   private class RequestBatchTask extends ReportTask {
      private List batch = new ArrayList();

      /**
       * The copy is made under the lock so that the caller can clear its list straight afterwards
       * without emptying the batch.
       */
      void addBatch(List batchList) {
         synchronized(SharkProcessProxy.this.lock) {
            this.batch.addAll(batchList);
         }
      }

      @Override
      public void runTask() {
         // Availability is checked once per batch; when unavailable, every request in it is failed
         // with -1000002.
         boolean available = SystemInfo.isAvailable();
         Iterator iterator = this.batch.iterator();

         while(iterator.hasNext()) {
            SharkProcessProxy.PendingRequest request = (SharkProcessProxy.PendingRequest)iterator.next();
            if (!available) {
               SharkProcessProxy.this.dispatchResponse(request.sessionNo, 0, request.commandId, (byte[])null, -1000002, 0);
            } else if (request.isExpired()) {
               SharkProcessProxy.this.dispatchResponse(request.sessionNo, 0, request.commandId, (byte[])null, -1000017, 0);
               SharkProcessProxy.this.sender.report(request.commandId, -1000017);
            } else {
               // The timer runs 5 s past the request's own timeout, for example 30000 gives 35000
               // ms, or 605000 ms when no timeout is set. It is armed before the request goes out,
               // so message 2 answers a request that never gets a response.
               long timeout = request.timeout;
               long delay;
               if (timeout > 0L) {
                  delay = timeout + 5000L;
               } else {
                  delay = 605000L;
               }

               Message timeoutMessage = Message.obtain(SharkProcessProxy.this.workHandler, 2, request);
               SharkProcessProxy.this.workHandler.sendMessageDelayed(timeoutMessage, delay);
               // Pre-encoded bytes are used when present; otherwise requestStruct is encoded.
               byte[] requestData = request.requestBytes;
               if (request.requestBytes == null) {
                  requestData = JceCodec.encodeStruct(request.requestStruct);
               }

               Bundle bundle = new Bundle();
               bundle.putInt("s.rt", 1);
               bundle.putInt("s.pid", SharkProcessProxy.this.pid);
               bundle.putInt("s.cm", request.commandId);
               bundle.putLong("s.ci", request.clientId);
               bundle.putInt("s.isn", request.sessionNo);
               bundle.putInt("s.psn", request.packetNo);
               bundle.putLong("s.phid", request.parentHostId);
               bundle.putByteArray("s.rqd", requestData);
               bundle.putInt("s.f", request.flags);
               bundle.putLong("s.t", request.timeout);
               bundle.putLong("s.pht", request.pushHostTime);
               bundle.putLong("s.bt", request.startTime);
               bundle.putInt("s.dt", request.dataType);
               SharkProcessProxy.getReportCallback(SharkProcessProxy.this);
               throw null;
            }
         }

      }
   }

   /**
    * Runs on the environment's looper. Message 1 drains the pending requests into a batch, and
    * message 2 fires a request's timeout. Exceptions from either are swallowed.
    */
   private class WorkHandler extends NamedHandler {
      public WorkHandler(Looper looper) {
         super(looper, "SharkProcessProxy-WorkHandler");
      }

      @Override
      public void onHandleMessage(Message message) {
         try {
            int what = message.what;

            switch (what) {
               case 1 -> {
                  SharkProcessProxy.RequestBatchTask batchTask = SharkProcessProxy.this.new RequestBatchTask();
                  synchronized(SharkProcessProxy.this.lock) {
                     // Requests are put into inFlight before the batch is submitted, so a response
                     // that comes back quickly can still be matched.
                     batchTask.addBatch(SharkProcessProxy.this.pendingRequests);
                     Iterator iterator = SharkProcessProxy.this.pendingRequests.iterator();

                     while(iterator.hasNext()) {
                        SharkProcessProxy.PendingRequest request = (SharkProcessProxy.PendingRequest)iterator.next();
                        SharkProcessProxy.this.inFlight.put(request.sessionNo, request);
                     }

                     SharkProcessProxy.this.pendingRequests.clear();
                  }

                  SharkProcessProxy.this.executor.submit(batchTask);
               }

               case 2 -> {
                  SharkProcessProxy.PendingRequest pending = (SharkProcessProxy.PendingRequest) message.obj;
                  // A timed-out request is answered with the code that ErrorCode derives from
                  // -2050000.
                  int code = ErrorCode.toCode(-2050000);
                  SharkProcessProxy.this.dispatchResponse(pending.sessionNo, 0, pending.commandId, (byte[])null, code, 0);
               }
            }
         } catch (Exception ignored) {
         }

      }
   }
}
