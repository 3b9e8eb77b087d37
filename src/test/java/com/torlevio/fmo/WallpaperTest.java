/*
 * Checks the wallpaper screens. The listing for category 102 opens DetailWallpaperScreenActivity
 * on the tapped image, whose screen can share it through a content URI, download it into FMO/FMO
 * Wallpapers with a notification, and set it as wallpaper. The SetWallpaper shadow captures the
 * wallpaper set, saved() counts downloads, and isTappedImage tells the two images apart by one
 * pixel. The static storage folder and the captured bitmap outlive each test instance, so
 * emptyStorage resets them before every test. Also covered: dropping bitmaps of pages left behind,
 * the storage permission request, and an empty category.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torlevio.fmo.allactivities.DetailWallpaperScreenActivity;
import com.torlevio.fmo.allactivities.ImageListingActivity;
import com.torlevio.fmo.datamodel.WallpaperItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so SetWallpaper stands in. */
@Config(shadows = WallpaperTest.SetWallpaper.class)
public class WallpaperTest extends AppTest {
    /**
     * Static because JUnit makes a new instance for each test, while the folder must stay the
     * same.
     */
    private static File storage;

    /** Records the bitmap the app sets as wallpaper. */
    @Implements(WallpaperManager.class)
    public static class SetWallpaper {
        /**
         * Static because Robolectric, not the test, creates the shadow instance; emptyStorage
         * clears it.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap b, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = b;
            return 1;
        }
    }

    /**
     * FileProvider keeps its roots for the JVM's life, so every test uses one external storage folder;
     * the app's external files lie in it, as on a device.
     */
    @Before
    public void emptyStorage() throws Exception {
        // Created on the first test only, then set again for both the external and the public
        // storage roots.
        if (storage == null) storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // Deletes only files directly in the wallpaper folder, so saved() counts only this test's
        // downloads.
        for (File f : saved()) f.delete();
        SetWallpaper.bitmap = null;
    }

    private static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        // Null while the view holds no drawable or one that is not a BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static Intent openDetail() {
        ImageListingActivity list = start(ImageListingActivity.class, categoryIntent(ImageListingActivity.class, 102));
        GridView grid = list.findViewById(R.id.image_listing_grid);
        waitFor("the wallpaper titles", () -> texts(list).contains("Green Lake\nBlue Sky"));
        // Taps position 1, Blue Sky, and returns the intent without starting it, so callers can
        // change its extras.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Waits until the image loader has shown every page's image. */
    private static void waitForImages(DetailWallpaperScreenActivity detail) {
        ViewPager pager = detail.findViewById(R.id.detailWallpaperActivityViewPager);
        waitFor("the wallpaper images", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (shown(pager.getChildAt(i).findViewById(R.id.detailImageView)) == null) return false;
            }
            // The child count check keeps waiting until both pages exist, since the loop alone
            // passes with no children.
            return pager.getChildCount() == 2;
        });
    }

    /** True for w2.png (blue), the image tapped in the list; w1.png is green. */
    private static boolean isTappedImage(Bitmap b) {
        int p = b.getPixel(0, 0);
        // For example, a pixel of red 10, green 80, blue 200 passes, while red 10, green 200, blue
        // 80 fails.
        return Color.blue(p) > Color.green(p) && Color.green(p) > Color.red(p);
    }

    private static File[] saved() {
        File dir = new File(Environment.getExternalStorageDirectory(), "FMO/FMO Wallpapers");
        File[] files = dir.listFiles();
        // listFiles gives null while the folder does not exist, returned here as no files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void listOpenShareDownloadAndSetWallpaper() {
        Intent open = openDetail();
        assertEquals(DetailWallpaperScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("w2.png", open.getStringExtra("imagename"));
        assertEquals(Arrays.asList("w1.png", "w2.png"), open.getStringArrayListExtra("allimages"));
        assertEquals("nature", open.getStringExtra("sourcename"));
        // The extras carry the tapped name, every image name in order, the source and the category
        // id.
        assertEquals(102, open.getIntExtra("wallpaperCategoryId", -1));

        DetailWallpaperScreenActivity detail = start(DetailWallpaperScreenActivity.class, open);
        ViewPager pager = detail.findViewById(R.id.detailWallpaperActivityViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on index 1, the tapped image's place in allimages.
        assertEquals(1, pager.getCurrentItem());
        waitForImages(detail);

        detail.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser wrapping an ACTION_SEND with the image as EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        Application app = RuntimeEnvironment.getApplication();
        // Granted before the tap, so the download saves at once instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.download).performClick();
        assertEquals(1, saved().length);
        // The saved file is the tapped image, not the other page's.
        assertTrue(isTappedImage(BitmapFactory.decodeFile(saved()[0].getPath())));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Image Downloaded",
                shadowOf(nm).getAllNotifications().get(0).extras.getString(NotificationCompat.EXTRA_TITLE));

        detail.findViewById(R.id.wallpaper).performClick();
        // The wallpaper set is the tapped image too.
        assertTrue(isTappedImage(SetWallpaper.bitmap));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagingAwayDropsTheBitmapsOfRemovedPages() throws Exception {
        Intent open = openDetail().putStringArrayListExtra("allimages", new ArrayList<>(Arrays.asList("w1.png", "w2.png", "w1.png", "w2.png")));
        DetailWallpaperScreenActivity detail = start(DetailWallpaperScreenActivity.class, open); // opens on the last w2.png
        // The private wallpaperList is read by reflection to see which pages still hold bitmaps.
        Field list = DetailWallpaperScreenActivity.class.getDeclaredField("wallpaperList");
        list.setAccessible(true);
        List<WallpaperItem> items = (List<WallpaperItem>) list.get(detail);
        waitFor("the last pages' bitmaps", () -> items.get(2).getBitmap() != null && items.get(3).getBitmap() != null);
        ((ViewPager) detail.findViewById(R.id.detailWallpaperActivityViewPager)).setCurrentItem(0, false);
        // Jumping to page 0 without animation moves pages 2 and 3 out of the pager. Their bitmaps
        // must be dropped by the time page 0's is loaded.
        waitFor("the first page's bitmap", () -> items.get(0).getBitmap() != null);
        assertNull(items.get(2).getBitmap());
        assertNull(items.get(3).getBitmap());
    }

    @Test
    public void downloadWaitsForStoragePermission() {
        DetailWallpaperScreenActivity detail = start(DetailWallpaperScreenActivity.class, openDetail());
        waitForImages(detail);
        // Without the permission, the tap saves nothing and asks for WRITE_EXTERNAL_STORAGE
        // instead.
        detail.findViewById(R.id.download).performClick();
        assertEquals(0, saved().length);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the result callback directly, as the system would after the user allows, with
        // request code 1; the download then proceeds.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, saved().length);
    }

    @Test
    public void shareGoesThroughTheFileProviderAndTheDownloadNotificationHasAChannel() throws Exception {
        DetailWallpaperScreenActivity detail = start(DetailWallpaperScreenActivity.class, openDetail());
        waitForImages(detail);
        detail.findViewById(R.id.share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content URI opens through the resolver and decodes to the tapped image, so the
        // provider serves the shared file.
        assertTrue(isTappedImage(BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(stream))));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.download).performClick();
        NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        // The posted notification's channel must exist in the manager.
        assertNotNull(nm.getNotificationChannel(posted.getChannelId()));
        // Its content PendingIntent must be immutable.
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
    }

    @Test
    public void anUnknownCategoryListsNoImages() {
        JsonObject unknown = category(102);
        unknown.addProperty("ID", 999);
        ImageListingActivity empty = start(ImageListingActivity.class, categoryIntent(ImageListingActivity.class, unknown));
        // The loader being hidden marks that the answer for ID 999 was handled.
        waitFor("the answer for 999", () -> !empty.findViewById(R.id.listing_loader).isShown());
        assertEquals(0, ((GridView) empty.findViewById(R.id.image_listing_grid)).getAdapter().getCount());
        // An empty answer must not show the no-network panel.
        assertFalse(empty.findViewById(R.id.vl_no_internet_layout).isShown());
    }
}
