/*
 * Robolectric tests for the recipe list, the recipe detail, the favourites list and detail, and
 * the category list. All of them read an SQLite database that the list screen copies on its first
 * launch, so nearly every test starts the list before anything else. The row helper reads that
 * database directly, so the tests compare screen text with stored columns: column 0 is the name,
 * columns 0 to 2 fill the three tabs, and column 4 holds "1" or "0" for liked. The class also
 * provides the static start, tap, offline and image-wait helpers that GalleryTest and HomeTest
 * use.
 */
package com.normedex.AllSabjiRecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Runs the full lifecycle (create, start, resume, visible) and returns the live activity.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void goOffline(Context context) {
        // A null active network is how the screens' connectivity check sees "offline".
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void assertOfflineAlert(Activity screen) {
        // The latest dialog must be showing with this exact message. getNextStartedActivity must
        // also return null, so nothing was started since the last intent was taken.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please Check Your Internet Connectivity", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Lets Glide's threads finish, with main-looper idles, until every view has an image. */
    static void awaitImages(List<ImageView> views) throws InterruptedException {
        // At most 100 rounds of a 50 ms sleep followed by a main-looper idle, about 5 s, so
        // results posted back to the main thread get applied. An empty list passes at once.
        for (int i = 0; i < 100 && !allSet(views); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(allSet(views));
    }

    private static boolean allSet(List<ImageView> views) {
        for (ImageView view : views) {
            // One view without a drawable is enough to keep waiting.
            if (view.getDrawable() == null) return false;
        }
        return true;
    }

    private MessageCategory recipeList() {
        return start(MessageCategory.class, new Intent(context, MessageCategory.class));
    }

    /** Taps the cell at position of a list or grid as a user would, with its own row view. */
    static void tap(AdapterView<?> view, int position) {
        // The listener receives a fresh row view from getView, the position exactly as given, and
        // an id of 0.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
    }

    private Intent tapRow(Activity screen, int position) {
        tap((ListView) screen.findViewById(R.id.listView), position);
        // Returns null when the tap started nothing, as in the offline cases.
        return shadowOf(screen).getNextStartedActivity();
    }

    private MessageDetail detail(String id) {
        // Here "index" is a String holding the 1-based row id, so "2" shows row 2.
        // Favourite_MessageDetail instead takes an int position in the favourites list.
        return start(MessageDetail.class, new Intent(context, MessageDetail.class).putExtra("index", id));
    }

    /** Row id's columns, read from the database the app writes. */
    private String[] row(int id) {
        // Opens the file read-only, which only works once the list screen has copied the database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(context.getString(R.string.db_name)).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select * from " + context.getString(R.string.table2) + " where " + context.getString(R.string.rowid) + "=?", new String[]{String.valueOf(id)});
        // If no row matches, moveToNext returns false and the getString calls below throw.
        c.moveToNext();
        // Reads only the first five columns of the matched row.
        String[] columns = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        db.close();
        return columns;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int drawableOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertTab(Activity screen, int selected) {
        for (int id : new int[]{R.id.btnoverview, R.id.btning, R.id.btnmethod}) {
            Button button = (Button) screen.findViewById(id);
            // The selected tab has the selectedcolor background and black text; the other two have
            // colorPrimary and white. The background must be a ColorDrawable for the cast to work.
            boolean on = id == selected;
            assertEquals(context.getResources().getColor(on ? R.color.selectedcolor : R.color.colorPrimary), ((ColorDrawable) button.getBackground()).getColor());
            assertEquals(context.getResources().getColor(on ? R.color.black : R.color.white), button.getCurrentTextColor());
        }
    }

    /** Tabs, text size and speech of a detail screen showing row id. */
    private void assertTabsSliderAndSpeech(Activity screen, int id) {
        String[] row = row(id);
        int[] tabs = {R.id.btnoverview, R.id.btning, R.id.btnmethod};
        // Clicking tabs 0, 1 and 2 in turn must show columns 0, 1 and 2 of the row, each with only
        // that tab highlighted.
        for (int column = 0; column < 3; column++) {
            screen.findViewById(tabs[column]).performClick();
            assertEquals(row[column], text(screen, R.id.textView));
            assertTab(screen, tabs[column]);
        }
        ((android.widget.SeekBar) screen.findViewById(R.id.seekbar)).setProgress(8);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics()),
                ((TextView) screen.findViewById(R.id.textView)).getTextSize(), 0.01f);
    }

    private static Intent sharedText(Activity screen) {
        screen.findViewById(R.id.m4).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must carry the shareusing title. The caller checks the text on the returned
        // inner SEND intent.
        assertEquals(screen.getString(R.string.shareusing), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(screen.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void recipeListCopiesDatabaseOnFirstLaunchAndShowsEveryRowWithItsImage() throws Exception {
        // The file is absent before the list starts, so the list screen is what creates it.
        assertFalse(context.getDatabasePath(context.getString(R.string.db_name)).exists());
        MessageCategory screen = recipeList();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(8, list.getAdapter().getCount());
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // List position i shows database row i+1, because row ids start at 1.
            assertEquals(row(i + 1)[0], ((TextView) row.findViewById(R.id.textView2)).getText().toString());
            images.add((ImageView) row.findViewById(R.id.imageView));
        }
        assertEquals("Aloo Gobi", row(1)[0]);
        awaitImages(images);
    }

    @Test
    public void tappingRecipeOpensItsDetailOrWarnsWhenOffline() {
        MessageCategory screen = recipeList();
        // Position 2 opens the detail with the String index "3", the 0-based position turned into
        // a 1-based row id.
        Intent open = tapRow(screen, 2);
        assertEquals(MessageDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("index"));
        assertTrue(ShadowLog.getLogsForTag("StartApp").toString().contains("showAd"));

        goOffline(context);
        MessageCategory offline = recipeList();
        tapRow(offline, 2);
        assertOfflineAlert(offline);
    }

    @Test
    public void recipeDetailShowsRowTabsSliderSpeechAndSteps() {
        // Started only to create the database.
        recipeList();
        MessageDetail screen = detail("2");
        // The header reads the row id, a dot and the name. The title and the first tab's text are
        // the bare name.
        assertEquals("2.Bhindi Masala", text(screen, R.id.textView1));
        assertEquals("Bhindi Masala", screen.getTitle().toString());
        assertEquals("Bhindi Masala", text(screen, R.id.textView));
        assertTabsSliderAndSpeech(screen, 2);
        screen.findViewById(R.id.m5).performClick();
        // The text spoken after m5 must equal column 2 of the row.
        assertEquals(row(2)[2], shadowOf(screen.tts).getLastSpokenText());

        // m1 moves from row 2 to row 1 and resets to the overview tab. A second m1 at row 1 stays
        // put, and m2 at row 8 does the same at the upper end.
        screen.findViewById(R.id.m1).performClick();
        assertEquals("1.Aloo Gobi", text(screen, R.id.textView1));
        assertEquals("Aloo Gobi", text(screen, R.id.textView));
        assertTab(screen, R.id.btnoverview);
        screen.findViewById(R.id.m1).performClick();
        assertEquals("1.Aloo Gobi", text(screen, R.id.textView1));

        MessageDetail last = detail("8");
        last.findViewById(R.id.m2).performClick();
        assertEquals("8.Mixed Vegetable Curry", text(last, R.id.textView1));
        last.findViewById(R.id.m1).performClick();
        last.findViewById(R.id.m2).performClick();
        assertEquals("8.Mixed Vegetable Curry", text(last, R.id.textView1));
    }

    @Test
    public void likeTogglesHeartAndFavouriteInDatabase() {
        recipeList();
        MessageDetail screen = detail("3");
        assertEquals(R.drawable.unlike, drawableOf(screen, R.id.m3));
        // Liking swaps the heart drawable and writes "1" to column 4. The favourites list then
        // holds just that row, and a second click writes "0" back.
        screen.findViewById(R.id.m3).performClick();
        assertEquals(R.drawable.like, drawableOf(screen, R.id.m3));
        assertEquals("1", row(3)[4]);
        Favourite_Messages favourites = start(Favourite_Messages.class, new Intent(context, Favourite_Messages.class));
        ListView list = (ListView) favourites.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Palak Paneer", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView2)).getText().toString());

        screen.findViewById(R.id.m3).performClick();
        assertEquals(R.drawable.unlike, drawableOf(screen, R.id.m3));
        assertEquals("0", row(3)[4]);
    }

    @Test
    public void shareSendsNameDetailsAndMethod() {
        recipeList();
        String[] row = row(4);
        // The shared text is name, column 1 and column 2, joined by blank lines.
        assertEquals(row[0] + "\n\n" + row[1] + "\n\n" + row[2], sharedText(detail("4")).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouritesListTheLikedRowsWithImagesAndOpenTheirDetail() throws Exception {
        recipeList();
        // Rows 2 and 5 are liked, so favourites position 1 is row 5, "Matar Mushroom".
        detail("2").findViewById(R.id.m3).performClick();
        detail("5").findViewById(R.id.m3).performClick();
        Favourite_Messages screen = start(Favourite_Messages.class, new Intent(context, Favourite_Messages.class));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Matar Mushroom", ((TextView) second.findViewById(R.id.textView2)).getText().toString());
        List<ImageView> images = new ArrayList<>();
        images.add((ImageView) second.findViewById(R.id.imageView));
        awaitImages(images);

        // Opening a favourite passes its int position in the favourites list and finishes the list
        // screen.
        Intent open = tapRow(screen, 1);
        assertEquals(Favourite_MessageDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index", -1));
        assertTrue(screen.isFinishing());

        goOffline(context);
        Favourite_Messages offline = start(Favourite_Messages.class, new Intent(context, Favourite_Messages.class));
        tapRow(offline, 0);
        assertOfflineAlert(offline);
    }

    @Test
    public void favouriteDetailStepsSharesAndUnlikesBackToReloadedList() {
        recipeList();
        detail("2").findViewById(R.id.m3).performClick();
        detail("5").findViewById(R.id.m3).performClick();
        start(Favourite_Messages.class, new Intent(context, Favourite_Messages.class));
        // Favourites position 0 is row 2. The header numbers it by its position in the list
        // ("1."), not by its row id.
        Favourite_MessageDetail screen = start(Favourite_MessageDetail.class, new Intent(context, Favourite_MessageDetail.class).putExtra("index", 0));
        assertEquals("1.Bhindi Masala", text(screen, R.id.textView1));
        assertEquals(R.drawable.like, drawableOf(screen, R.id.m3));
        assertTabsSliderAndSpeech(screen, 2);
        screen.findViewById(R.id.m5).performClick();
        assertEquals(row(2)[2], shadowOf(screen.ts).getLastSpokenText());
        String[] row = row(2);
        // This detail shares only the name and column 1, with the newlines in column 1 turned into
        // spaces.
        assertEquals(row[0] + "\n\n" + row[1].replace('\n', ' '), sharedText(screen).getStringExtra(Intent.EXTRA_TEXT));

        // Stepping is bounded by the favourites list: m1 stays at entry 1, and m2 twice stops at
        // entry 2.
        screen.findViewById(R.id.m1).performClick();
        assertEquals("1.Bhindi Masala", text(screen, R.id.textView1));
        screen.findViewById(R.id.m2).performClick();
        screen.findViewById(R.id.m2).performClick();
        assertEquals("2.Matar Mushroom", text(screen, R.id.textView1));

        // Unliking row 5 while another favourite remains moves the screen back to entry 1 and
        // starts nothing.
        screen.findViewById(R.id.m3).performClick();
        assertEquals("0", row(5)[4]);
        assertEquals("1.Bhindi Masala", text(screen, R.id.textView1));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Unliking the last favourite starts the favourites list and finishes this screen, and the
        // reloaded list is then empty.
        screen.findViewById(R.id.m3).performClick();
        assertEquals("0", row(2)[4]);
        assertEquals(Favourite_Messages.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Favourite_Messages reloaded = start(Favourite_Messages.class, new Intent(context, Favourite_Messages.class));
        assertEquals(0, ((ListView) reloaded.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void backFromFavouriteDetailReopensList() {
        recipeList();
        detail("6").findViewById(R.id.m3).performClick();
        start(Favourite_Messages.class, new Intent(context, Favourite_Messages.class));
        // The controller is kept so the test can destroy the activity afterwards.
        ActivityController<Favourite_MessageDetail> controller = Robolectric.buildActivity(Favourite_MessageDetail.class, new Intent(context, Favourite_MessageDetail.class).putExtra("index", 0)).setup();
        Favourite_MessageDetail screen = controller.get();
        screen.onBackPressed();
        assertEquals(Favourite_Messages.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Destroying the activity must shut down its text-to-speech engine.
        controller.destroy();
        assertTrue(shadowOf(screen.ts).isShutdown());
    }

    @Test
    public void categoryMessagesListMatchingRowsAndOpenTheTappedOne() {
        recipeList();
        detail("3").findViewById(R.id.m3).performClick();
        // With these extras and row 3 liked, the list holds exactly one row. Tapping it opens
        // MessageDetail on "3.Palak Paneer".
        Messages screen = start(Messages.class, new Intent(context, Messages.class).putExtra("title", "Liked").putExtra("index", "1"));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
        Intent open = tapRow(screen, 0);
        assertEquals(MessageDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("3.Palak Paneer", text(start(MessageDetail.class, open), R.id.textView1));
    }
}
