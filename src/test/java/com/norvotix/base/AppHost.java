package com.norvotix.base;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppGlobal;
import unnamed.DownloadHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android for the launcher and the tests: starts the activities the app asks
 * for, hands their results back, runs the main looper and does the downloads that the system's
 * DownloadManager would do (Robolectric only records them).
 */
public class AppHost {

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (links, store pages, mail), in the order they were sent. */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The activity whose permission request waits for the person's answer, if any. */
    public Activity asking;
    private final Context context = RuntimeEnvironment.getApplication();

    public AppHost() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    /** AppGlobal builds its helpers once a process; a test's new application gets new ones. */
    public static void resetApp() {
        // A loader's query still running when the test ends would reach the content providers of the next one.
        Object loads = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
        for (int i = 0; i < 6000 && working(loads); i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
        }
        ReflectionHelpers.setField(AppGlobal.getInstance(), "initialized", false);
        // The promo calendar is cached once a process too; the next one reads the new prefs.
        ReflectionHelpers.setStaticField(unnamed.PromoCatalog.class, "promoMap", null);
        // A search-index load that an earlier test left running would turn the next one away.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "unnamed.TaskRunner"), "loadTask", null);
        // So are the databases (words, search, statistics): the next one opens its own files.
        for (String holder : new String[] {"WordDatabaseHolder", "DbHolder", "StatsRepositoryHolder"}) {
            Object db = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "unnamed." + holder), "instance");
            ReflectionHelpers.setField(db, holder.startsWith("Word") ? "dbInitialized" : "initialized", false);
        }
    }

    public Activity launch() {
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), -1);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Activity start(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            asking = top();
            return asking;
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(context.getPackageName())) {
            outside.add(intent);
            return top();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not built: " + intent.getComponent().getClassName(), e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
        return top();
    }

    /** The person's answer to the system's permission dialog. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        asking = null;
    }

    /** The person's answers on the first-run screens (language, permission, download) until the screens above depth close. */
    public void answerFirstRun(int depth) throws Exception {
        for (int i = 0; i < 60 && (i == 0 || stack.size() > depth); i++) {
            settle();
            if (asking != null) {
                answerPermissions(true);
            }
            for (String text : new String[] {"English", "OK", "Download"}) {
                View view = findText(text);
                if (view != null) {
                    view.performClick();
                }
            }
        }
    }

    /** One turn of the host: what is due runs, what was asked for starts, what finished closes. */
    public boolean step() throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean busy = DownloadHost.completeAll(context) > 0 | runServices() > 0;
        // The app's background tasks still running count as busy: their results come to the looper.
        for (Object pool : new Object[] {ReflectionHelpers.getStaticField(unnamed.BackgroundTask.class, "executor"), android.os.AsyncTask.THREAD_POOL_EXECUTOR}) {
            busy |= working(pool);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
                return true;
            }
            if (activity.isFinishing()) {
                finish(i);
                return true;
            }
        }
        return busy;
    }

    /** Whether the thread pool runs a task or holds one waiting. */
    private static boolean working(Object pool) {
        java.util.concurrent.ThreadPoolExecutor executor = (java.util.concurrent.ThreadPoolExecutor) pool;
        return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
    }

    /** Runs the services the app has started; an IntentService's work runs here, in turn. */
    public static int runServices() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
            Service service;
            try {
                service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("not built: " + intent.getComponent().getClassName(), e);
            }
            if (service instanceof IntentService) {
                ReflectionHelpers.callInstanceMethod(IntentService.class, service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
            } else {
                service.onStartCommand(intent, 0, count);
            }
        }
        return count;
    }

    /** Steps until nothing has happened for a second of the app's time, or the app has closed. */
    public Activity settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 10 && i < 600 && !stack.isEmpty(); i++) {
            quiet = step() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
        return top();
    }

    /** Steps, as settle does, until the screen shows what the person waits for, for up to a minute. */
    public Activity settleUntil(java.util.function.BooleanSupplier shown) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            step();
            Thread.sleep(10);
        }
        return top();
    }

    private void finish(int index) {
        ActivityController<? extends Activity> done = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        ShadowActivity shadow = shadowOf(done.get());
        boolean wasTop = index == stack.size();
        if (wasTop) {
            done.pause();
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).restart();
            if (requestCode >= 0) {
                shadowOf(caller.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            caller.resume();
        }
        if (wasTop) {
            done.stop();
        }
        done.destroy();
    }

    /** Runs the main looper, its clock and the background work until done holds, for up to about 30 s. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Opens the activity's drawer; the looper runs and a frame is drawn each 50 ms until it has slid open. */
    public static void openDrawer(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        for (int i = 0; i < 14; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The display's part that the host has not: each drawn frame moves the drawer's slide on.
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    /** The windows on the screen, topmost last: the activities' and their dialogs'. */
    public static List<View> windows() {
        return new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
    }

    /** The shown view whose text is the given one, in the topmost window that has one. */
    public static View findText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = findText(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view, depth first, that is the one looked for. */
    public static View find(View view, java.util.function.Predicate<View> wanted) {
        if (!view.isShown()) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
