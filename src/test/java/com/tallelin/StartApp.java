/*
 * Drives the app under Robolectric from SplashActivity by replaying the activity starts it
 * records. Each started intent is turned into a freshly built activity, the previous one is paused
 * and stopped, and the login form is filled when the login screen comes up. After at most ten such
 * hops, bottom navigation items are selected and the screens they start are opened. Each opened
 * screen goes through open, which prints its texts by a depth-first view walk and writes a
 * numbered PNG of its window.
 */
package com.tallelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher would and follows the screens it opens: signs in with a
 * new account on the login screen, then visits friends and profile from the bottom navigation.
 * The app's servers are the stand-in StubServer on a free local port. Prints each screen's
 * visible texts and writes a PNG of it. Not a test: run it with
 * mvn -B test -Pstart (the name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Output folder, taken from the screens.dir system property or target/screens by default.
     */
    private final File screens = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Numbers the PNG files in the order screens were drawn, so the file names sort in visiting
     * order.
     */
    private int count;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        StubServer server = new StubServer(0);
        // The server URL is published before SplashActivity is built, so it is in place from the
        // app's first step.
        System.setProperty("tallelin.server", server.getUrl());
        ActivityController<? extends Activity> controller = open(Robolectric.buildActivity(SplashActivity.class));
        Intent next;
        // The bound of 10 ends a chain of screens that keep starting one another; otherwise the
        // loop stops at the first screen that starts nothing.
        for (int i = 0; i < 10 && (next = nextStarted()) != null; i++) {
            controller.pause().stop();
            controller = open(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            if (controller.get() instanceof LoginActivity) {
                ((EditText) controller.get().findViewById(R.id.login_email)).setText("new.skier@example.com");
                ((EditText) controller.get().findViewById(R.id.login_password)).setText("powder-day");
                controller.get().findViewById(R.id.login_create_account).performClick();
                // Runs the work posted by the create-account click, so the screen it leads to is
                // queued before the next nextStarted call.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The controller now holds the last screen of the chain, whose layout is expected to carry
        // the bottom navigation.
        BottomNavigationView nav = controller.get().findViewById(R.id.bottom_navigation);
        for (int item : new int[]{R.id.nav_friends, R.id.nav_profile}) {
            nav.setSelectedItemId(item);
            // Screens opened from the navigation are not paused or stopped; each is only opened
            // and recorded.
            if ((next = nextStarted()) != null) {
                open(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            }
        }
    }

    /** The next screen of the app that was started; requests to Android itself are only printed. */
    private Intent nextStarted() {
        // Posted work runs first, because a screen often starts the next one from a callback
        // rather than during setup.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component names no class of the app, for example a plain action
        // meant for another app, so it is printed and skipped.
        while (next != null && next.getComponent() == null) {
            System.out.println("    (asks Android: " + next.getAction() + ")");
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private ActivityController<? extends Activity> open(ActivityController<? extends Activity> controller) throws Exception {
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        String name = activity.getClass().getSimpleName();
        // A screen that called finish during setup, such as one that only forwards to another, is
        // marked as finished.
        System.out.println("=== " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap rejects a zero width or height, so a window that was never laid out
        // gets no PNG. Its texts are still printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The counter is incremented before formatting, so the first file is 01-<screen
            // name>.png.
            File png = new File(screens, String.format("%02d-%s.png", ++count, name));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    -> " + png);
        }
        return controller;
    }

    private void printTexts(View view) {
        // isShown also checks ancestors, so a hidden container drops its whole subtree from the
        // output.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so blank inputs such as the login fields
            // still show what they ask for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("    " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
