/*
 * Tests that a new screenshot in the media store makes the SDK show a share banner, and that the
 * banner's dialog shares that very image. A ContentProvider registered under the media authority
 * answers the SDK's image queries from a static list. newImage adds a path to that list, stamps it
 * as added one second ago, notifies observers of the external images URI and returns the window
 * views once the looper has run.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotShareTest {
    /**
     * Static because the system, not the test, creates the Media instance; entries are only ever
     * appended, so each image's id is fixed by the order it was added.
     */
    static final List<String> images = new ArrayList<>();
    /**
     * In seconds; every row returns it in every column other than _data and _id.
     */
    static long added;

    /** The media store: its images' ids are their places in the list; a query without a path gets the newest. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // With no selection arguments the newest entry is used; otherwise the first argument
            // is taken as the path.
            String image = args == null ? images.get(images.size() - 1) : args[0];
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // After IMG_2.jpg and then Screenshot_1.png, the screenshot's _id is 1, which is
                // why its share URI ends in /1.
                row[i] = columns[i].equals("_data") ? image : columns[i].equals("_id") ? (Object) (long) images.indexOf(image) : (Object) added;
            }
            cursor.addRow(row);
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static List<View> newImage(Activity activity, String file) {
        images.add(file);
        // In seconds, like the media store's date columns, and one second before now.
        added = System.currentTimeMillis() / 1000 - 1;
        // Notifying the images URI wakes any observer registered for it; idle() then runs the
        // resulting work on the main looper.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    @Test
    public void aNewScreenshotShowsTheShareBannerWhoseTapOpensTheShareDialogForThatScreenshot() throws Exception {
        // Registers Media under the authority "media", the authority MediaStore's URIs use.
        Robolectric.setupContentProvider(Media.class, "media");
        Activity activity = new TestGame().start("example-game-key").activity;

        // A camera photo must add no window and a screenshot exactly one, the banner, which is
        // taken as the last view.
        int windows = newImage(activity, "/sdcard/DCIM/Camera/IMG_2.jpg").size();
        List<View> views = newImage(activity, "/sdcard/Pictures/Screenshots/Screenshot_1.png");
        assertEquals(windows + 1, views.size());
        views.get(views.size() - 1).findViewById(ResUtils.getIdOf("m4399_ope_id_banner_action_positive")).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareScreenshotDialog && dialog.isShowing());
        GridView channels = dialog.findViewById(ResUtils.getViewId("m4399_ope_share_gv_channel"));
        // Position 0: no app resolves for it here, so the test expects the install-prompt toast
        // and no started activity.
        channels.performItemClick(null, 0, 0);
        assertEquals(ResUtils.getString(ResUtils.getStringId("m4399_ope_share_install_wechat_worn")), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "Share";
        // Registers an activity that resolves the image send intent for that package, so that
        // position 1 can launch it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.tencent.mobileqq"), qq);
        channels.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The stream is the content URI built from the screenshot's _id, 1.
        assertEquals("content://media/external/images/media/1", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));

        // The next screenshot's banner opens a dialog that shares that screenshot, not the first
        views = newImage(activity, "/sdcard/Pictures/Screenshots/Screenshot_2.png");
        views.get(views.size() - 1).findViewById(ResUtils.getIdOf("m4399_ope_id_banner_action_positive")).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(ResUtils.getViewId("m4399_ope_share_gv_channel"))).performItemClick(null, 1, 1);
        sent = shadowOf(activity).getNextStartedActivity();
        // The second banner's dialog shares id 2, the second screenshot, so each banner carries
        // its own image.
        assertEquals("content://media/external/images/media/2", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
