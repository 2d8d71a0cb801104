/*
 * Keeps, in one process-wide instance, the thread id last recorded for each name and decides
 * whether an add request for that name is accepted.
 */
package com.tordatia.junk.scan;

import android.os.Process;

import java.util.HashMap;

// Remembers the thread id last reported for each name; once that thread is gone the name
// is refused from then on (at most 15 such names are kept).
public class ThreadLivenessCache {
   /**
    * Never assigned, so it holds the default 0.
    */
   public static int ACTION_ADD;
   public static int ACTION_CLEAR = 2;
   public static int ACTION_QUERY = 3;
   public static int ACTION_REMOVE = 1;
   private static ThreadLivenessCache instance;
   private HashMap<String, String> deadNames;
   private final int maxDeadEntries;
   private HashMap<String, String> pidMap;

   public ThreadLivenessCache() {
      this.deadNames = new HashMap<String, String>();
      this.maxDeadEntries = 15;
      this.pidMap = new HashMap<String, String>();
   }

   public static ThreadLivenessCache getInstance() {
      if(instance == null) {
         instance = new ThreadLivenessCache();
      }

      return instance;
   }

   private void forgetProcess(String name) {
   }

   // getThreadPriority throws for a thread id that does not exist
   private boolean isThreadAlive(int threadId) {
      try {
         Process.getThreadPriority(threadId);
         return true;
      } catch (IllegalArgumentException e) {
         return false;
      }
   }

   /**
    * Only ACTION_ADD and ACTION_REMOVE change state, and requestId is not read; any other action,
    * such as ACTION_QUERY or ACTION_CLEAR, leaves both maps alone and returns true.
    */
   public boolean updateRecord(int requestId, int threadId, String name, int action) {
      boolean accepted = true;
      if(ACTION_ADD == action) {
         String deadMark = (String)this.deadNames.get(name);
         // A name already marked dead is refused at once, whatever thread id is given.
         if(deadMark != null) {
            accepted = false;
         } else {
            String storedId = (String)this.pidMap.get(name);
            if(storedId != null) {
               Object parsedId;
               try {
                  int value = Integer.parseInt(storedId);
                  parsedId = Integer.valueOf(value);
               } catch (Exception e) {
                  // A stored id that does not parse is checked as -1.
                  parsedId = Integer.valueOf(-1);
               }

               boolean alive = this.isThreadAlive(((Integer)parsedId).intValue());
               // When the stored thread is gone the name is dropped and refused. If 15 dead names
               // are already kept, the name is not marked; its record is still removed, so the
               // next add for it is stored and accepted.
               if(!alive) {
                  this.forgetProcess(name);
                  if(this.deadNames.size() < 15) {
                     this.deadNames.put(name, "");
                  }

                  this.pidMap.remove(name);
                  accepted = false;
               } else {
                  // The stored thread is alive, so the new thread id replaces it; storing 42 after
                  // 17 leaves "42" under the name.
                  HashMap map = this.pidMap;
                  String idText = threadId + "";
                  map.put(name, idText);
               }
            } else {
               HashMap map = this.pidMap;
               String idText = threadId + "";
               map.put(name, idText);
            }
         }
      } else if(ACTION_REMOVE == action) {
         // Removal only clears the stored id; a name already marked dead stays refused.
         this.pidMap.remove(name);
      }

      return accepted;
   }
}
