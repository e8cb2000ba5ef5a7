package com.norvotix.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric, its host here, and does the host's part only (AppHost): the
 * manifest's application class and launcher activity, the activities they start and the results they
 * return, the main looper, the downloads, and the local server that stands in for the app's hosts.
 * The taps a person would make are given with -Dtaps=... (see README). It saves a PNG of the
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

        @Test
        public void run() throws Exception {
            localserver.LocalServer.start();
            AppHost host = new AppHost();
            host.launch();
            // The person at the screen: -Dtaps=A,B taps the shown views with those texts in turn;
            // Allow and Deny answer the system's permission dialog, Back presses its Back key.
            for (String tap : System.getProperty("taps", "").split(",")) {
                host.settle();
                if (host.asking != null && (tap.equals("Allow") || tap.equals("Deny"))) {
                    System.out.println("Tap: " + tap + " (permission)");
                    host.answerPermissions(tap.equals("Allow"));
                    continue;
                }
                AppHost.windows().forEach(Host::draw); // a frame on the screen: a slide (the drawer) reaches its end
                host.settle();
                // A shown text, or a picture button's description, on the screen: the top activity and its dialogs.
                List<View> screen = onScreen(host);
                View view = null;
                for (int i = screen.size() - 1; view == null && !tap.isEmpty() && i >= 0; i--) {
                    view = AppHost.find(screen.get(i), v -> v instanceof TextView && tap.contentEquals(((TextView) v).getText())
                            || tap.equals(String.valueOf(v.getContentDescription())));
                }
                if (view == null && tap.equals("Back")) { // the system's Back key, where no shown view reads Back
                    System.out.println("Tap: Back (key)");
                    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                        screen.get(screen.size() - 1).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                    }
                    continue;
                }
                System.out.println(view == null ? "Nothing shows: " + tap : view.isEnabled() ? "Tap: " + tap : "Disabled: " + tap);
                if (view != null && view.isEnabled() && view.isClickable()) {
                    view.performClick();
                } else if (view != null && view.isEnabled()) {
                    touch(view); // a label: the finger lands on whatever takes taps at that spot
                }
            }
            Activity top = host.settle();
            host.outside.forEach(intent -> System.out.println("Outside intent: " + intent));
            if (top == null) {
                System.out.println("The app has closed.");
                return;
            }
            List<View> windows = onScreen(host);
            Bitmap bitmap = draw(windows.get(windows.size() - 1));
            File png = new File("target/launcher.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + top.getClass().getName() + " (" + png + ")");
            for (View window : windows) {
                printTexts(window);
            }
        }

        /** The windows a person sees: the top activity's and those opened over it. */
        private static List<View> onScreen(AppHost host) {
            List<View> windows = AppHost.windows();
            return host.top() == null ? windows : windows.subList(Math.max(0, windows.indexOf(host.top().getWindow().getDecorView())), windows.size());
        }

        private static Bitmap draw(View screen) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            return bitmap;
        }

        private static void touch(View view) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                view.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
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
