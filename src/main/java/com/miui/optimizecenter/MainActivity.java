/*
 * Runs the cleanup home screen. On creation it shows either a new scan-and-clean fragment or,
 * shortly after a clean, a result fragment. It also fits the bottom fill view to system insets and
 * sets up the action bar, then hands settings, analytics and preloading to TaskExecutor. The
 * static lastCleanTime, compared in onCreate, decides which page opens first. HomeEntryTask runs
 * on every create and new intent to record how the screen was entered and to update stored
 * settings, and ResultCleanupTask starts DataPreloader. Fragments call back through the getters,
 * setBackPressListener and the result callbacks, which look the result fragment up by its
 * "result_fragment" tag on every call.
 */
package com.miui.optimizecenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.text.format.DateUtils;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.clean.CleanInterval;
import entry.EntryTracker;
import app.clean2.TaskExecutor;
import app.model.BaseModel;
import preload.DataPreloader;
import app.settings2.CleanSettings;
import shortcut.ShortcutStatusStore;
import app.util2.ActivityUtils;
import app.util2.DeviceBuild;
import app.util2.DeviceUtils;
import app.util2.PackageUtils;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.GuideEventManager;
import com.miui.optimizecenter.information.BaseActivity2;
import com.miui.optimizecenter.main.InformationDataLoader;
import com.miui.optimizecenter.main.MainAnimator;
import com.miui.optimizecenter.main.ResultFragment;
import com.miui.optimizecenter.main.ScanAndCleanFragment;
import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheckManager;
import com.miui.optimizecenter.settings.SettingsActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import miuix.appcompat.app.ActionBar;

public class MainActivity extends BaseActivity2 {
   /**
    * Compared in onCreate against SystemClock.uptimeMillis(), so it must hold a value on that
    * clock. Zero counts as no recorded clean. Being static, it is shared by every instance in the
    * process.
    */
   public static long lastCleanTime;
   /**
    * Static, and guards the check-and-set of garbageStateReset, which HomeEntryTask reaches from
    * an executor thread.
    */
   private static final Object LOCK = new Object();
   /**
    * Null means onBackPressed always falls through to the default behavior.
    */
   private MainActivity.BackPressListener backPressListener;
   private InformationDataLoader dataLoader;
   /**
    * Stays true for the life of this instance, so the danger flag is cleared at most once even
    * though HomeEntryTask runs again on each onNewIntent.
    */
   private boolean garbageStateReset;
   private ActionBar actionBar;
   /**
    * Read from the launch intent and passed to a newly created ScanAndCleanFragment only when
    * non-empty.
    */
   private String memoryCleanExclude;
   /**
    * Read from "extra_silent_back" in onCreate and again in onNewIntent, defaulting to false.
    * Fragments can also read or override it through the accessors.
    */
   private boolean silentBack;
   private View bottomFillView;
   private View contentView;
   /**
    * Created in onCreate. onDestroy drops its pending messages and clears it.
    */
   private MainActivity.ActivityHandler handler;

   /**
    * Static entry for HomeEntryTask, which holds the activity only through a weak reference.
    */
   static void resetGarbageInDanger(MainActivity activity) {
      activity.resetGarbageInDangerOnce();
   }

   /**
    * Keeps the action bar for later updateActionBar calls. On Lhasa devices only the title is set.
    */
   private void initActionBar() {
      if ((this.actionBar = this.getAppCompatActionBar()) != null) {
         if (!DeviceUtils.isLhasaDevice()) {
            this.actionBar.D(true);
            this.actionBar.B(2, false, true);
         }

         this.actionBar.r(R.string.app_name);
      }
   }

   /**
    * The fragment is null when onCreate reused surviving fragments or opened the result page. The
    * task then holds a weak reference to null.
    */
   private void scheduleResultCleanup(ScanAndCleanFragment fragment) {
      TaskExecutor.getInstance().execute(new MainActivity.ResultCleanupTask(fragment));
   }

   /**
    * Does nothing unless accessibility and touch exploration are both enabled. The listener waits
    * for a layout pass in which the description view exists with nonzero width and height. It then
    * removes itself so it acts once, and posts the focus request so it runs after that pass. If
    * the description never gets a size, the listener stays registered.
    */
   private void requestAccessibilityFocus() {
      AccessibilityManager accessibilityManager = (AccessibilityManager)this.getSystemService("accessibility");
      if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
         View decorView = null;
         if (this.getWindow() != null) {
            decorView = this.getWindow().getDecorView();
         }

         if (decorView != null) {
            final View rootView = decorView;
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
               @Override
               public void onGlobalLayout() {
                  View description = rootView.findViewById(R.id.description);
                  if (description != null && description.getWidth() != 0 && description.getHeight() != 0) {
                     ViewTreeObserver treeObserver = rootView.getViewTreeObserver();
                     if (treeObserver.isAlive()) {
                        treeObserver.removeOnGlobalLayoutListener(this);
                     }

                     description.post(() -> {
                        description.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        description.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                     });
                  }
               }
            };
            observer.addOnGlobalLayoutListener(listener);
         }
      }
   }

   /**
    * Tested and set under LOCK, so only the first caller schedules the write. The settings write
    * itself runs later on the executor, outside the lock.
    */
   private void resetGarbageInDangerOnce() {
      synchronized (LOCK) {
         if (!this.garbageStateReset) {
            this.garbageStateReset = true;
            TaskExecutor.getInstance().execute(() -> CleanSettings.getInstance(Application.getInstance()).setGarbageInDanger(false, 0L));
         }
      }
   }

   /**
    * Pads the view by the bottom inset of system bars and display cutout combined; for example, a
    * 48-pixel navigation bar gives 48 pixels of bottom padding. Padding is touched only when it
    * differs, and the insets are returned unconsumed so other views still receive them.
    * requestApplyInsets triggers the first pass.
    */
   private void setupBottomInsets() {
      if (this.bottomFillView != null) {
         this.bottomFillView.setOnApplyWindowInsetsListener((view, insets) -> {
            Insets barInsets = WindowInsetsCompat.toWindowInsetsCompat(insets, view)
               .getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            if (view.getPaddingBottom() != barInsets.bottom) {
               view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), barInsets.bottom);
            }

            return insets;
         });
         this.bottomFillView.requestApplyInsets();
      }
   }

   @Override
   protected void configChange(Configuration configuration) {
      super.configChange(configuration);
      if (this.bottomFillView != null) {
         this.bottomFillView.requestApplyInsets();
      }
   }

   public View getContentView() {
      return this.contentView;
   }

   public InformationDataLoader getCleanupManager() {
      return this.dataLoader;
   }

   public boolean isSilentBack() {
      return this.silentBack;
   }

   public void setSilentBack(boolean silentBack) {
      this.silentBack = silentBack;
   }

   public void setBottomBarHidden(boolean hidden) {
      if (this.bottomFillView != null) {
         // GONE rather than INVISIBLE, so the view and its padding take no space.
         this.bottomFillView.setVisibility(hidden ? View.GONE : View.VISIBLE);
      }
   }

   /**
    * When enabled it makes the same calls as initActionBar. When disabled it makes the reverse
    * calls in reverse order, with 0 in place of 2. Lhasa devices and a missing action bar are left
    * unchanged.
    */
   public void updateActionBar(boolean enabled) {
      if (this.actionBar != null && !DeviceUtils.isLhasaDevice()) {
         if (enabled) {
            this.actionBar.D(true);
            this.actionBar.B(2, false, true);
         } else {
            this.actionBar.B(0, false, true);
            this.actionBar.D(false);
         }

         this.actionBar.r(R.string.app_name);
      }
   }

   public void setBackPressListener(MainActivity.BackPressListener listener) {
      this.backPressListener = listener;
   }

   public void onCleanProgress(int progress) {
   }

   @Override
   public void notifyAdapterDataSetChanged() {
      // Does nothing when no result fragment has been added, for example while the scan page is
      // showing.
      ResultFragment resultFragment = (ResultFragment)this.getSupportFragmentManager().findFragmentByTag("result_fragment");
      if (resultFragment != null) {
         resultFragment.refreshAdapter();
      }
   }

   @Override
   public void onBackPressed() {
      // The listener returns true when it consumed the press. Only a false result, or no listener,
      // reaches the default back handling.
      if (this.backPressListener != null && !this.backPressListener.onBackPressed()) {
         super.onBackPressed();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.disableReportPageEvent();
      this.setContentView(R.layout.activity_main);
      this.bottomFillView = this.findViewById(R.id.bottom_fill_container);
      this.contentView = this.findViewById(android.R.id.content);
      this.setupBottomInsets();
      this.initActionBar();
      // Records the calling package before any fragment is created.
      MemoryCheckManager.getInstance(Application.getInstance()).setCallingPackage(PackageUtils.getCallingFrom(this));
      this.dataLoader = new InformationDataLoader(this.getApplicationContext());
      boolean forceClean = this.getIntent().getBooleanExtra("force_clean", false);
      this.memoryCleanExclude = this.getIntent().getStringExtra("memory_clean_exclude");
      this.silentBack = this.getIntent().getBooleanExtra("extra_silent_back", false);
      FragmentManager fragmentManager = this.getSupportFragmentManager();
      this.handler = new MainActivity.ActivityHandler(this);
      // Fragments that survived recreation, such as after a rotation, are found by tag. When any
      // exists, no new fragment is added.
      ScanAndCleanFragment existingScanFragment = (ScanAndCleanFragment)fragmentManager.findFragmentByTag("scan_fragment");
      Fragment existingResultFragment = fragmentManager.findFragmentByTag("result_fragment");
      boolean newRequestMode = this.dataLoader.isNewRequestMode();
      // In new request mode the layout load starts before a page is chosen. Otherwise it is
      // scheduled only when a new scan page is created, so neither the result shortcut nor reused
      // fragments schedule it then.
      if (newRequestMode) {
         this.dataLoader.scheduleLayoutLoad();
      }

      ScanAndCleanFragment scanFragment = null;
      if (existingScanFragment == null && existingResultFragment == null) {
         long now = SystemClock.uptimeMillis();
         long lastClean = lastCleanTime;
         // A clean finished less than five minutes ago goes straight to the result page
         if (now - lastClean < 300000L && lastClean != 0L && !forceClean) {
            Log.i("MainActivity", ": onCreate enter result fragment");
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            ResultFragment resultFragment = new ResultFragment();
            Bundle arguments = new Bundle();
            // On this path the result page receives is_clean_anim as false.
            arguments.putBoolean("is_clean_anim", false);
            resultFragment.setArguments(arguments);
            transaction.add(R.id.container, resultFragment, "result_fragment");
            transaction.commit();
            // Called with false because the result page, not the scan page, is shown.
            this.updateActionBar(false);
         } else {
            Log.i("MainActivity", ": onCreate enter scan and clean fragment");
            if (!newRequestMode) {
               this.dataLoader.scheduleLayoutLoad();
            }

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            ScanAndCleanFragment newScanFragment = new ScanAndCleanFragment();
            if (!TextUtils.isEmpty(this.memoryCleanExclude)) {
               Bundle arguments = new Bundle();
               arguments.putString("memory_clean_exclude", this.memoryCleanExclude);
               newScanFragment.setArguments(arguments);
            }

            // The scan page goes into scroll_container, whereas the result page uses container.
            transaction.add(R.id.scroll_container, newScanFragment, "scan_fragment");
            transaction.commit();
            scanFragment = newScanFragment;
         }
      } else {
         // When both fragments survived, the scan fragment loses its extra padding and is hidden,
         // so only the result page is visible.
         if (existingScanFragment != null && existingResultFragment != null) {
            existingScanFragment.setEnabledExtraPadding(false);
            fragmentManager.beginTransaction().hide(existingScanFragment).commit();
         }

         scanFragment = null;
      }

      // Entry tracking, channel saving and preloading run on TaskExecutor instead of inside
      // onCreate.
      TaskExecutor.getInstance().execute(new MainActivity.HomeEntryTask(this));
      TaskExecutor.getInstance().execute(() -> GuideEventManager.getInstance().saveTrackChannel(this.getIntent()));
      this.scheduleResultCleanup(scanFragment);
      this.requestAccessibilityFocus();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   @Override
   protected void onDestroy() {
      // MainAnimator is cancelled and the DataPreloader instance released, and the handler's
      // pending messages are dropped before it is nulled.
      super.onDestroy();
      MainAnimator.cancelAll();
      DataPreloader.getInstance(this).release();
      if (this.handler != null) {
         this.handler.removeCallbacksAndMessages(null);
         this.handler = null;
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent makes the new extras visible to HomeEntryTask, which reads getIntent().
      // Fragments are not rebuilt here, only silentBack and the entry record are refreshed.
      this.setIntent(intent);
      this.silentBack = intent.getBooleanExtra("extra_silent_back", false);
      TaskExecutor.getInstance().execute(new MainActivity.HomeEntryTask(this));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // The up button goes through onBackPressed, so any back-press listener also sees it.
      if (itemId == android.R.id.home) {
         this.onBackPressed();
         return true;
      } else if (itemId == R.id.action_settings) {
         AlteRelStatHelper.HomePage.clickSettings();
         Intent intent = new Intent(this, SettingsActivity.class);
         intent.addFlags(603979776);
         this.startActivity(intent);
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void removeModel(BaseModel model) {
      // Does nothing when the result fragment is not attached.
      ResultFragment resultFragment = (ResultFragment)this.getSupportFragmentManager().findFragmentByTag("result_fragment");
      if (resultFragment != null) {
         resultFragment.removeItem(model);
      }
   }

   @Override
   public void resetHotNews(BaseModel model, List models, List positions) {
      // Forwards the replacement to the result fragment, or does nothing when it is absent.
      ResultFragment resultFragment = (ResultFragment)this.getSupportFragmentManager().findFragmentByTag("result_fragment");
      if (resultFragment != null) {
         resultFragment.replaceItems(model, models, positions);
      }
   }

   public interface BackPressListener {
      /**
       * Return true when the press was handled and the default back behavior must be skipped.
       */
      boolean onBackPressed();
   }

   /**
    * Bound to the main looper, and holds the activity weakly so queued messages cannot keep a
    * destroyed activity reachable.
    */
   private static class ActivityHandler extends Handler {
      private final WeakReference<MainActivity> activityRef;

      public ActivityHandler(MainActivity activity) {
         super(Looper.getMainLooper());
         this.activityRef = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message message) {
         MainActivity activity = (MainActivity)this.activityRef.get();
         if (activity != null) {
            if (!activity.isFinishing()) {
               activity.isDestroyed();
            }
         }
      }
   }

   /**
    * Runs on TaskExecutor. handleEntry and resolveEntryWay fill the fields before run reads them,
    * so run depends on that order within one instance.
    */
   static class HomeEntryTask implements Runnable {
      String entryWay;
      boolean hasPermission;
      Intent entryIntent;
      private final WeakReference<MainActivity> activityRef;
      /**
       * Fetched when the task is constructed, on the constructing thread.
       */
      CleanSettings settings = CleanSettings.getInstance(Application.getInstance());

      public HomeEntryTask(MainActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      /**
       * Returns false with no side effects when the activity is gone, finishing or destroyed, and
       * run then stops. International builds clear the danger flag on every entry. Other builds
       * clear it once per activity through resetGarbageInDangerOnce.
       */
      private boolean handleEntry() {
         MainActivity activity = (MainActivity)this.activityRef.get();
         if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            this.hasPermission = ActivityUtils.isReferrerIn(activity, ActivityUtils.launcherPackages);
            EntryTracker.onEnter(Application.getInstance());
            if (DeviceBuild.isInternationalBuild()) {
               this.settings.setGarbageInDanger(false, 0L);
            } else {
               MainActivity.resetGarbageInDanger(activity);
            }

            this.resolveEntryWay(activity);
            return true;
         } else {
            return false;
         }
      }

      /**
       * Tries the "enter_homepage_way" string extra first, then the same query parameter of the
       * intent's data URI, then the referrer. For example, a URI with ?enter_homepage_way=widget
       * and no extra gives "widget".
       */
      private void resolveEntryWay(FragmentActivity activity) {
         if (activity != null) {
            this.entryIntent = activity.getIntent();
            if (this.entryIntent != null) {
               this.entryWay = this.entryIntent.getStringExtra("enter_homepage_way");
               if (TextUtils.isEmpty(this.entryWay)) {
                  Uri data = this.entryIntent.getData();
                  if (data != null) {
                     this.entryWay = data.getQueryParameter("enter_homepage_way");
                  }
               }
            }

            if (TextUtils.isEmpty(this.entryWay)) {
               this.entryWay = ActivityUtils.getReferrer(activity);
            }
         }
      }

      private void recordEntryWay(String way) {
         // Uses the intent extra when present. Otherwise ShortcutStatusStore is read only when the
         // referrer was a launcher, and the status is recorded as null in every other case.
         String shortcutStatus = null;
         if (this.entryIntent != null && this.entryIntent.hasExtra("shortcut_status")) {
            shortcutStatus = String.valueOf(this.entryIntent.getIntExtra("shortcut_status", 0));
         } else if (this.hasPermission) {
            shortcutStatus = String.valueOf(ShortcutStatusStore.getInstance(Application.getInstance()).getAlteRelStatus());
         }

         if (TextUtils.equals(way, "notification_rubbish_clean_normal")) {
            AlteRelStatHelper.Notification.recordGarbageNotificationBySpace("click");
         }

         AlteRelStatHelper.Main.recordEnterWay(way, shortcutStatus);
      }

      @Override
      public void run() {
         // Checks the activity again after handleEntry, since it can finish between the two reads.
         // Changes made through the editor are written by the single apply at the end.
         if (this.handleEntry()) {
            MainActivity activity = (MainActivity)this.activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
               CleanSettings.SettingsEditor editor = this.settings.createEditor();
               if (this.entryIntent != null && this.entryIntent.getBooleanExtra("extra_auto_start_scan", false)) {
                  if (PackageUtils.isSecurityCenterCompatible(Application.getInstance())) {
                     this.settings.setInvalidCleanAlertNotificationCount(0);
                  } else {
                     editor.setInvalidCleanAlertCount(0);
                  }

                  AlteRelStatHelper.recordCountEvent("main", "click_clean_alert");
               }

               this.recordEntryWay(this.entryWay);
               // The previous last-use time is read before the editor stores the new one, so the
               // gap measures the time since the prior visit. Zero means no earlier visit and
               // skips both checks.
               long lastUsingTime = this.settings.getLastUsingTime();
               editor.setLastUsingTime(System.currentTimeMillis());
               if (lastUsingTime != 0L) {
                  long sinceLastUse = System.currentTimeMillis() - lastUsingTime;
                  // Unused for more than 60 days
                  if (sinceLastUse > 5184000000L && !this.settings.isCleanAlertSwitchNew()) {
                     editor.setCleanAlertSwitchNew(true);
                     editor.setCleanupTimeInterval(CleanInterval.THREE_DAYS, false);
                  }

                  // Adds one day before integer division, so a 2.5-day gap gives 3, an exact 2-day
                  // gap also gives 3, and any gap under a day gives 1. A negative gap, such as
                  // after a clock change, can give 0 or less and is then not recorded.
                  long days = (sinceLastUse + DateUtils.DAY_IN_MILLIS) / DateUtils.DAY_IN_MILLIS;
                  if (days > 0L) {
                     AlteRelStatHelper.recordNumericPropertyEvent("main", "useage", days);
                  }
               }

               // A negative difference means the stored time lies in the future, for example after
               // a clock change. It also triggers a report, which resets the timestamp. A zero
               // stored time gives a huge difference and reports at once.
               long sinceReport = System.currentTimeMillis() - this.settings.getFuncUsingStateReportTime();
               // Report user settings at most once a week
               if (sinceReport < 0L || sinceReport > DateUtils.WEEK_IN_MILLIS) {
                  AlteRelStatHelper.Main.recordUserSettings(Application.getInstance());
                  editor.setFuncUsingStateReportTime(System.currentTimeMillis());
               }

               editor.apply();
            }
         }
      }
   }

   /**
    * Starts DataPreloader loading off the main thread. On international builds either load flag is
    * enough, and the scan fragment, or null once it is gone, becomes the listener. Elsewhere only
    * isLoadEnabled counts and no listener is set.
    */
   static class ResultCleanupTask implements Runnable {
      WeakReference<ScanAndCleanFragment> fragmentRef;

      public ResultCleanupTask(ScanAndCleanFragment fragment) {
         this.fragmentRef = new WeakReference<>(fragment);
      }

      @Override
      public void run() {
         DataPreloader preloader = DataPreloader.getInstance(Application.getInstance());
         if (DeviceBuild.isInternationalBuild()) {
            if (preloader.isExtraLoadEnabled() || preloader.isLoadEnabled()) {
               preloader.setListener((DataPreloader.Listener)this.fragmentRef.get());
               preloader.load();
            }
         } else if (preloader.isLoadEnabled()) {
            preloader.load();
         }
      }
   }
}
