/*
 * Runs the app's real launch path and prints what it reaches. The launcher activity is loaded by
 * the class name the launch intent carries, not by a compiled reference, so the test follows
 * whatever activity the manifest names. After the splash is built, the test polls it for the
 * activity it starts, builds that one the same way, and walks its view tree.
 */
package com.normedex.AllSabjiRecipes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric, as the README says: the manifest's launcher
 * activity, then the screen its splash opens, whose title and buttons are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + splash.getLocalClassName() + ", waiting for the splash");
        Intent next = null;
        // Polls at most 50 times 100 ms, 5 s in all. If the splash starts nothing in that time,
        // next stays null and the class lookup below throws.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getLocalClassName() + ", title \"" + screen.getTitle() + "\"");
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Only views that are clickable and have an id are printed. The sizes are the laid-out
        // pixel sizes.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  button " + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getWidth() + "x" + view.getHeight() + " px)");
        }
        // Depth-first recursion, so views print in layout order, children after their parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
