package com.norvotix.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and does the host's part only: the manifest's
 * application class and launcher activity, the activities they start and the results they return,
 * the main looper, and the local server that stands in for the app's hosts. It saves a PNG of the
 * screen to target/launcher.png and prints the texts on it. Run: mvn test -Dtest=AppLauncher
 */
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher app = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        Matcher main = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*"
                + "<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        for (Matcher m : new Matcher[] {app, main}) {
            if (!m.find() || getClass().getClassLoader().getResource(m.group(1).replace('.', '/') + ".class") == null) {
                System.out.println("Not built yet: " + (m.hitEnd() ? "the manifest names no such class" : m.group(1)));
                return;
            }
        }
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        assertTrue(result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {

        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Integer> requestCodes = new ArrayList<>();

        @Test
        public void run() throws Exception {
            localserver.LocalServer.start();
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            start(launch, -1);
            for (int i = 0; i < 600 && !stack.isEmpty(); i++) {
                step();
            }
            if (stack.isEmpty()) {
                System.out.println("The app has closed.");
                return;
            }
            Activity top = stack.get(stack.size() - 1).get();
            View screen = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/launcher.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + top.getClass().getName() + " (" + png + ")");
            printTexts(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }

        /** One turn of the host: run what is due, start what was asked for, close what finished. */
        private void step() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                    return;
                }
                if (activity.isFinishing()) {
                    finish(i);
                    return;
                }
            }
        }

        private void start(Intent intent, int requestCode) {
            Context context = RuntimeEnvironment.getApplication();
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(context.getPackageName())) {
                System.out.println("Outside intent: " + intent);
                return;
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
            System.out.println("Start: " + cls.getSimpleName() + (requestCode >= 0 ? " for request " + requestCode : ""));
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        }

        private void finish(int index) {
            ActivityController<? extends Activity> done = stack.remove(index);
            int requestCode = requestCodes.remove(index);
            Activity activity = done.get();
            ShadowActivity shadow = shadowOf(activity);
            System.out.println("Finish: " + activity.getClass().getSimpleName() + " result " + shadow.getResultCode());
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

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
