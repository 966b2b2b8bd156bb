/*
 * Robolectric tests for the image gallery grid and the single-image viewer it opens. Each test
 * builds its screens through RecipeTest.start, then works them with clicks, drawer menu actions
 * and permission answers. The test reads which drawable resource an ImageView currently shows and
 * compares it with a drawable looked up by name, so a 0-based position p in the viewer is expected
 * to show the drawable named "g" followed by p+1. The save and share tests must run in order:
 * click the button, check the storage request, feed a result to onRequestPermissionsResult, and
 * only then inspect the file path the viewer recorded.
 */
package com.normedex.AllSabjiRecipes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The order matters: assertArrayEquals compares it element by element with the requested
     * permissions, and askAndAnswer passes it back with a grant array of the same length two.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity gallery() {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out before the test touches them.
        return RecipeTest.start(MainActivity.class, new Intent(context, MainActivity.class));
    }

    private DetailDisplay viewer(int i) {
        // The "i" extra is the 0-based position the viewer opens on; for example, viewer(5) is
        // expected to show g(6).
        return RecipeTest.start(DetailDisplay.class, new Intent(context, DetailDisplay.class).putExtra("i", i));
    }

    private static int shown(DetailDisplay screen) {
        // Returns the resource id the current drawable was built from, which lets the test compare
        // it with the plain int from g(n).
        return shadowOf(((ImageView) screen.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private int g(int n) {
        // Looks the drawable up by name at run time, so g(6) means the resource "g6".
        // getIdentifier returns 0 when no such resource exists, and a missing image would then be
        // compared against 0.
        return context.getResources().getIdentifier("g" + n, "drawable", context.getPackageName());
    }

    /** Taps the toolbar's home icon and lets the drawer's animation settle. */
    private static boolean toggleDrawer(MainActivity screen) {
        // The home icon is found by type, not by id: every ImageButton child of the toolbar is
        // clicked.
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.activity_main_dl);
        // 60 steps of 20 ms advance the main looper 1.2 s in total. computeScroll is called after
        // each step so the drawer's settle animation moves forward; without it, isDrawerOpen may
        // still report the starting state.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // Reports the state after settling, so one call is expected to open the drawer and the
        // next to close it.
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static Intent drawerItem(MainActivity screen, int id) {
        ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // menu item started, or null if it started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void galleryGridHas186CellsWithGlideImages() throws Exception {
        GridView grid = (GridView) gallery().findViewById(R.id.gridView);
        // 186 items match the viewer's bounds, which are positions 0 to 185.
        assertEquals(186, grid.getAdapter().getCount());
        List<ImageView> cells = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Only the first three positions are inflated. A null convertView makes getView build
            // a fresh cell each time.
            cells.add((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.img));
        }
        // Fails if any of the three cells still has no drawable after the polling in awaitImages.
        RecipeTest.awaitImages(cells);
    }

    @Test
    public void toolbarHomeIconOpensAndClosesDrawer() {
        MainActivity screen = gallery();
        assertTrue(toggleDrawer(screen));
        assertFalse(toggleDrawer(screen));
    }

    @Test
    public void drawerItemsOpenAboutFeedbackStoreAndMoreApps() {
        MainActivity screen = gallery();
        assertEquals(AboutUS.class.getName(), drawerItem(screen, R.id.about).getComponent().getClassName());

        // Feedback wraps the mail intent in a chooser, so the assertions on the mail read the
        // inner intent from EXTRA_INTENT.
        Intent chooser = drawerItem(screen, R.id.feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{context.getString(R.string.mail_feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(context.getString(R.string.mail_feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(context.getString(R.string.mail_feedback_message), mail.getStringExtra(Intent.EXTRA_TEXT));

        // The store link is the store_url_1 string followed directly by the package name.
        assertEquals(Uri.parse(context.getString(R.string.store_url_1) + context.getPackageName()), drawerItem(screen, R.id.rate).getData());
        Intent more = drawerItem(screen, R.id.moreapp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(context.getString(R.string.moreapp)), more.getData());
    }

    @Test
    public void tappingCellOpensViewerOrWarnsWhenOffline() {
        MainActivity screen = gallery();
        RecipeTest.tap((GridView) screen.findViewById(R.id.gridView), 4);
        // Position 4 is passed on unchanged as the "i" extra, so the tap leaves the conversion to
        // an image number to the viewer.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailDisplay.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("i", -1));
        // The ad call is checked only through the text logged under this tag.
        assertTrue(ShadowLog.getLogsForTag("StartApp").toString().contains("showAd"));

        RecipeTest.goOffline(context);
        // A fresh gallery is started after the network is cleared. Tapping must now show the alert
        // and start no activity.
        MainActivity offline = gallery();
        RecipeTest.tap((GridView) offline.findViewById(R.id.gridView), 4);
        RecipeTest.assertOfflineAlert(offline);
    }

    @Test
    public void viewerShowsImageStepsWithinBoundsAndShowsTappedThumbnail() {
        // Trace: position 5 shows g6, m1 steps back to g5, and m2 twice steps forward to g7.
        // Thumbnail 10 shows g11, so the thumbnails are indexed from 0 like the grid.
        DetailDisplay screen = viewer(5);
        assertEquals(g(6), shown(screen));
        screen.findViewById(R.id.m1).performClick();
        assertEquals(g(5), shown(screen));
        screen.findViewById(R.id.m2).performClick();
        screen.findViewById(R.id.m2).performClick();
        assertEquals(g(7), shown(screen));
        RecipeTest.tap((GridView) screen.findViewById(R.id.icongrid), 10);
        assertEquals(g(11), shown(screen));

        // At the ends the stepping clamps: m1 at position 0 keeps g1, and m2 at position 185 keeps
        // g186.
        DetailDisplay first = viewer(0);
        first.findViewById(R.id.m1).performClick();
        assertEquals(g(1), shown(first));
        DetailDisplay last = viewer(185);
        last.findViewById(R.id.m2).performClick();
        assertEquals(g(186), shown(last));
    }

    /** Taps button, checks that the storage permissions are asked for with code, then answers with result. */
    private static void askAndAnswer(DetailDisplay screen, int button, int code, int result) {
        screen.findViewById(button).performClick();
        assertEquals(code, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // A null filepath at this point shows that nothing was written before the permission
        // answer arrived.
        assertNull(screen.filepath);
        // Both permissions get the same result, so a mixed grant is never exercised here.
        screen.onRequestPermissionsResult(code, STORAGE, new int[]{result, result});
    }

    private static void assertJpeg(InputStream in) throws Exception {
        // Try-with-resources closes the stream even when an assertion fails. 0xFF 0xD8 is the JPEG
        // start-of-image marker.
        try (InputStream image = in) {
            assertEquals(0xFF, image.read());
            assertEquals(0xD8, image.read());
        }
    }

    private static void assertSavedJpeg(DetailDisplay screen) throws Exception {
        File saved = new File(screen.filepath);
        // The file must sit directly in Tools.SavedFile.
        assertEquals(new File(Tools.SavedFile), saved.getParentFile());
        // The pattern accepts names such as "image-123.jpg" and "image--45.jpg"; the optional
        // second hyphen allows a negative number.
        assertTrue(saved.getName().matches("image--?\\d+\\.jpg"));
        assertJpeg(new FileInputStream(saved));
        // The toast text ends with a space and is compared exactly.
        assertEquals("Save Image In Gallery ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsksForStorageThenWritesJpegOnlyWhenGranted() throws Exception {
        DetailDisplay refused = viewer(3);
        askAndAnswer(refused, R.id.m3, 2909, PackageManager.PERMISSION_DENIED);
        assertNull(refused.filepath);

        // A new viewer is used, so its filepath starts out null again.
        DetailDisplay screen = viewer(3);
        askAndAnswer(screen, R.id.m3, 2909, PackageManager.PERMISSION_GRANTED);
        assertSavedJpeg(screen);
    }

    @Test
    public void shareAsksForStorageThenSendsSavedImage() throws Exception {
        // Tools.SavedFile is fixed at class load, which may have been in another test's storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(Tools.SavedFile).getParentFile().toPath());
        DetailDisplay screen = viewer(7);
        // Share uses button m4 and request code 2908, where save uses m3 and 2909. A granted share
        // is expected to write the file first and then start the chooser.
        askAndAnswer(screen, R.id.m4, 2908, PackageManager.PERMISSION_GRANTED);
        assertSavedJpeg(screen);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a content URI, not a file path, and reading that URI through
        // the content resolver must yield the same JPEG header.
        assertEquals("content", stream.getScheme());
        assertJpeg(context.getContentResolver().openInputStream(stream));
    }
}
