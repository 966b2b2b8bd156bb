/*
 * Robolectric tests for the splash and home screens. The package's launch intent must resolve to
 * FirstActivity, which finishes after about two seconds and starts HomeActivity. Starting
 * HomeActivity initialises ads and schedules an alarm that broadcasts to Notification_Service.
 * Each home button is clicked and then the intent it started is checked, either for its target
 * activity class or for its VIEW action and URI. The click helper removes the started intent it
 * returns, so each check sees only that click's intent.
 */
package com.normedex.AllSabjiRecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private HomeActivity home() {
        return RecipeTest.start(HomeActivity.class, new Intent(context, HomeActivity.class));
    }

    private static Intent click(Activity activity, int id) {
        // Returns null if the click started nothing.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void splashShowsThenOpensHomeAfterTwoSeconds() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        // Wall-clock time is measured with nanoTime, and the loop below sleeps for real.
        long started = System.nanoTime();
        FirstActivity splash = RecipeTest.start(FirstActivity.class, launch);
        // The splash's content root holds the app name as its first child view.
        TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.app_name), splashText.getText().toString());
        // Polls at most 100 times 50 ms, about 5 s, and stops as soon as the splash is finishing.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        // At least 1.9 s must pass, leaving 0.1 s of slack under two seconds.
        assertTrue(System.nanoTime() - started >= 1_900_000_000L);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeInitialisesAdsSetsAlarmAndHasTappableButtons() {
        HomeActivity home = home();
        // The ad init log must contain the app id taken from the sappid string.
        assertTrue(ShadowLog.getLogsForTag("StartApp").toString().contains("init " + context.getString(R.string.sappid)));
        // peekNextScheduledAlarm leaves the alarm scheduled; this test only checks that its
        // PendingIntent is a broadcast to Notification_Service.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(Notification_Service.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        // 48 dp converted to pixels: 48 px at density 1.0, 96 px at density 2.0. Each of the five
        // buttons must reach that size in both width and height.
        int finger = Math.round(48 * context.getResources().getDisplayMetrics().density);
        for (int id : new int[]{R.id.images_main, R.id.about_main, R.id.more_main, R.id.rate_main, R.id.favourite_main}) {
            assertTrue(home.findViewById(id).getWidth() >= finger && home.findViewById(id).getHeight() >= finger);
        }
    }

    @Test
    public void recipesButtonOpensRecipeList() {
        assertEquals(MessageCategory.class.getName(), click(home(), R.id.images_main).getComponent().getClassName());
    }

    @Test
    public void aboutButtonOpensAboutText() {
        Intent about = click(home(), R.id.about_main);
        AboutUS screen = RecipeTest.start(AboutUS.class, about);
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.about_text), text.getText().toString());
    }

    @Test
    public void moreAppsButtonViewsMoreAppsPage() {
        assertView(click(home(), R.id.more_main), context.getString(R.string.moreapp));
    }

    @Test
    public void rateOpensStoreAppOrFallsBackToStoreWebPage() {
        HomeActivity home = home();
        String pkg = context.getPackageName();
        // On the first click activity checking is still off, so the store URI starts as is.
        assertView(click(home, R.id.rate_main), context.getString(R.string.store_url_1) + pkg);

        // With no app for the store URI, the code's own catch turns to the web page.
        shadowOf(home.getApplication()).checkActivities(true);
        // Only the web URL gets a resolving activity. With checkActivities(true), the store URI
        // therefore fails to start, while the web intent resolves.
        String web = context.getString(R.string.store_url_2) + pkg;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        assertView(click(home, R.id.rate_main), web);
    }

    @Test
    public void favouritesButtonOpensFavouriteList() {
        assertEquals(Favourite_Messages.class.getName(), click(home(), R.id.favourite_main).getComponent().getClassName());
    }

    @Test
    public void privacyPolicyMenuItemViewsPolicyPage() {
        HomeActivity home = home();
        // setup() has already built the options menu, so the item can be looked up without opening
        // it.
        assertTrue(shadowOf(home).getOptionsMenu().findItem(R.id.pp).isVisible());
        shadowOf(home).clickMenuItem(R.id.pp);
        // The policy link is a fixed URL rather than a string resource.
        assertView(shadowOf(home).getNextStartedActivity(), "https://docs.example/privacy-policy");
    }
}
