/*
 * Tests the home screen as a user would use it. Panels are taken from the main RecyclerView, and a
 * tile of an inner list is bound through its adapter and clicked. The intent that follows is then
 * compared with the screen expected for that tile. Other tests check the saved settings and the
 * one-time registration, the bundled database and the more screen. They also check the disclaimer
 * menu item, offline retry, and a category routed from a notification after ApiConstants were
 * emptied. Statics such as CommonUtils.counter and AppConstants fields outlive a test, so tests
 * that depend on them set them first.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlevio.fmo.allactivities.ActivityMain;
import com.torlevio.fmo.allactivities.AudioListingActivity;
import com.torlevio.fmo.allactivities.DailyMotionMainActiviy;
import com.torlevio.fmo.allactivities.DisclaimerActivity;
import com.torlevio.fmo.allactivities.FromNotificationActivity;
import com.torlevio.fmo.allactivities.GeneralBrowserActivity;
import com.torlevio.fmo.allactivities.ImageListingActivity;
import com.torlevio.fmo.allactivities.MoreDetailActivity;
import com.torlevio.fmo.allactivities.PdfListingActivity;
import com.torlevio.fmo.allactivities.SearchCategoriesActivity;
import com.torlevio.fmo.allactivities.SoundCloudAudioListingActivity;
import com.torlevio.fmo.allactivities.VideoListingActivity;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.datamodel.ScreenAdSettings;
import com.torlevio.fmo.datamodel.ThemeConfig;
import com.torlevio.fmo.utilities.ApiConstants;
import com.torlevio.fmo.utilities.CommonUtils;
import com.startapp.android.publish.adsCommon.StartAppAd;

import config.AppConstants;
import database.AssetDatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The start, the home panels and what opens from them, the menu, and a category opened from a notification. */
public class HomeTest extends AppTest {

    /** Binds the panel at the given position and returns the list its holder fills. */
    private static RecyclerView innerList(ActivityMain home, int panel) {
        RecyclerView panels = home.findViewById(R.id.main_panels_RV);
        RecyclerView.Adapter adapter = panels.getAdapter();
        // Binds a fresh holder for the position instead of scrolling to it, so a panel far down
        // the list needs no layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(panels, adapter.getItemViewType(panel));
        adapter.bindViewHolder(holder, panel);
        RecyclerView list = holder.itemView.findViewById(R.id.panelCategoriesRV);
        // Panels use one of two layouts, so the inner list is either panelCategoriesRV or
        // tabsRecyclerView; a panel with neither gives null.
        return list != null ? list : holder.itemView.findViewById(R.id.tabsRecyclerView);
    }

    /** Taps the tile at the position as the user would and returns the intent the app started. */
    private static Intent tap(ActivityMain home, RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each tap gets a fresh holder, so the click always sees a holder bound to exactly this
        // position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(viewId).performClick();
        // getNextStartedActivity also consumes the intent, so the next tap sees only its own. It
        // is null when the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startLoadsThePanelsSavesTheSettingsAndRegistersOnce() {
        ActivityMain home = home();
        Context ctx = home.getApplicationContext();
        // Text from the served data shows that the panels were rendered from the response.
        assertTrue(texts(home).contains("A bit of everything"));
        // Theme, ad settings and disclaimer are read back with the file names and keys the app
        // saved them under.
        assertEquals("#3F51B5", CommonUtils.getObjectPref(ctx, AppConstants.prefsFileName, "theme", ThemeConfig.class).getPrimaryColor());
        assertNotNull(CommonUtils.getObjectPref(ctx, AppConstants.adsensePrefsName, "adsensaccess", ScreenAdSettings.class));
        assertTrue(CommonUtils.getStringPref(ctx, AppConstants.prefsFileName, "disclaimer").contains("placeholder"));
        // The start also copied the server's key into ApiConstants, along with a playlist URL
        // template built on main_url.
        assertEquals(server.youtubeKey(), ApiConstants.apiKey);
        assertTrue(ApiConstants.playlistUrlTemplate.startsWith(ctx.getString(R.string.main_url)));
        // Registration finishes asynchronously and shows up as a non-empty registration key in the
        // preferences file named after the package.
        waitFor("the registration", () -> !CommonUtils.getStringPref(ctx, ctx.getPackageName(), AppConstants.registrationKeyName).isEmpty());
        // A second start, with the key now saved, must not send UserRegisterCC again, so the count
        // stays the same.
        int registrations = server.requests("UserRegisterCC").size();
        home();
        assertEquals("registered only once", registrations, server.requests("UserRegisterCC").size());
    }

    /** The first start, with no database yet, copies the bundled one; the helper then reads the copy. */
    @Test
    public void theFirstStartOpensTheCopiedDatabase() {
        // Robolectric gives each test an empty data directory, so opening the helper here is a
        // first start.
        AssetDatabaseHelper helper = new AssetDatabaseHelper(RuntimeEnvironment.getApplication());
        // A count of 2 means both named tables are present in the database the helper opened.
        assertEquals(2, DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                "SELECT count(*) FROM sqlite_master WHERE name IN ('FavrotiesCategory', 'LikesCategoriesData')", null));
        helper.close();
    }

    @Test
    public void aTileOfEachCategoryTypeOpensItsScreen() {
        ActivityMain home = home();
        RecyclerView browse = innerList(home, 7); // panel 8: every category, in the stand-in's order 101..114
        // Index i holds the screen for tile i. Index 0 is null because tile 0 is an app, tested
        // separately, and the loop starts at 1.
        Class<?>[] expected = {null, ImageListingActivity.class, DailyMotionMainActiviy.class, VideoListingActivity.class,
                VideoListingActivity.class, DailyMotionMainActiviy.class, PdfListingActivity.class, AudioListingActivity.class,
                SoundCloudAudioListingActivity.class, SoundCloudAudioListingActivity.class, GeneralBrowserActivity.class,
                GeneralBrowserActivity.class, SearchCategoriesActivity.class};
        // Reset so that the check after each tap starts counting from 0.
        CommonUtils.counter = 0;
        for (int i = 1; i < expected.length; i++) {
            Intent next = tap(home, browse, i, R.id.categoryName);
            assertEquals("tile " + i, expected[i].getName(), next.getComponent().getClassName());
            // After tile i the counter is i mod 3. For example, after tile 3 it is back to 0, and
            // after tile 4 it is 1.
            assertEquals("every third open goes through the interstitial gate", i % 3, CommonUtils.counter);
            if (next.hasExtra("CatgeroryObject")) {
                Category category = new Gson().fromJson(next.getStringExtra("CatgeroryObject"), Category.class);
                // Tile i carries category 101 + i, for example tile 6 carries 107, matching the
                // served order.
                assertEquals(101 + i, category.getId());
                assertEquals(200, next.getIntExtra("source", -1));
            }
        }
        // Tile 12, the search category, sends its keyword as searchKeyword. Tile 10 sends its
        // link, which ends in web/links.
        assertEquals("guitar", tap(home, browse, 12, R.id.categoryName).getStringExtra("searchKeyword"));
        assertTrue(tap(home, browse, 10, R.id.categoryName).getStringExtra("link").endsWith("web/links"));
    }

    @Test
    public void aTileOpensWhenAReadyStartAppAdIsNotShownAsAdsAreEnabled() throws Exception {
        ActivityMain home = home();
        // Tiles 7 and 0 use different adapters, so both are checked. Each gets a StartAppAd that
        // reports ready, injected by reflection into its startAppAd field.
        AppConstants.adsEnabled = true;
        for (int panel : new int[]{7, 0}) { // the row and the tile adapters
            RecyclerView list = innerList(home, panel);
            Field ad = list.getAdapter().getClass().getDeclaredField("startAppAd");
            ad.setAccessible(true);
            // The anonymous subclass overrides only isReady, so no real ad has to load.
            ad.set(list.getAdapter(), new StartAppAd(home) {
                @Override
                public boolean isReady() {
                    return true;
                }
            });
            // One short of interstitialInterval, so the tap's own increment brings the counter to
            // the interval, where the interstitial gate applies.
            CommonUtils.counter = AppConstants.interstitialInterval - 1;
            Intent next = tap(home, list, 1, R.id.categoryName);
            // A tap that started nothing is mapped to null, so the assertion fails with a message
            // instead of a NullPointerException.
            assertEquals("panel " + panel, ImageListingActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
        // Switches ads back off because the flag is static and would carry into later tests.
        AppConstants.adsEnabled = false;
    }

    @Test
    public void anAppTileLaunchesTheInstalledPackageOrOpensItsStorePage() {
        ActivityMain home = home();
        RecyclerView browse = innerList(home, 7);
        // Tile 0 is an app category. With the package absent, its thumbnail opens a VIEW intent
        // whose data names the package id.
        Intent store = tap(home, browse, 0, R.id.categoryThumb);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.example.standin.tools"));

        // Installs the package together with a launcher activity, so the package manager can
        // resolve a launch intent for it.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.standin.tools";
        shadowOf(home.getPackageManager()).installPackage(app);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName(app.packageName, "Main"));
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName(app.packageName, "Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // The same tap now starts the installed package's component instead of the store page.
        Intent launched = tap(home, browse, 0, R.id.categoryThumb);
        assertEquals(app.packageName, launched.getComponent().getPackageName());
    }

    @Test
    public void theMoreTileListsThePanelsCategoriesAndApps() {
        ActivityMain home = home();
        RecyclerView featured = innerList(home, 0);
        // The more tile is the last item of the featured list and is clicked through
        // category_more_image_layout, not categoryName.
        Intent more = tap(home, featured, featured.getAdapter().getItemCount() - 1, R.id.category_more_image_layout);
        assertEquals(MoreDetailActivity.class.getName(), more.getComponent().getClassName());
        // The featured panel, at position 0, is sent as panelID 1.
        assertEquals(1, more.getIntExtra("panelID", -1));
        MoreDetailActivity screen = start(MoreDetailActivity.class, more);
        GridView grid = screen.findViewById(R.id.panelGridView);
        // Waits until the grid is filled from the panel's request with the panel's 8 entries.
        waitFor("the panel's categories", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((Category) grid.getAdapter().getItem(i)).getTitle());
        assertTrue(names.toString(), names.contains("Stand-in Notes") && names.contains("Guides"));
    }

    @Test
    public void theMoreScreenOffersRetryOfflineAndShowsTheServerDialogOnAnError() {
        Context ctx = RuntimeEnvironment.getApplication();
        // StartApp interstitials (type 2): the ad load on resume leaves the retry panel up
        CommonUtils.setStringPref(ctx, AppConstants.adsensePrefsName, "adsensaccess", "{\"InsertialStatus\":true,\"InsertialType\":2}");
        setOnline(false);
        // The screen is started while offline, so its first load fails and the retry panel shows.
        MoreDetailActivity more = start(MoreDetailActivity.class, new Intent(ctx, MoreDetailActivity.class).putExtra("panelID", 999));
        assertTrue(more.findViewById(R.id.more_list_no_internet_layout).isShown());
        setOnline(true);
        more.findViewById(R.id.more_list_retry_button).performClick(); // panel 999 does not exist: HTTP 404
        // ProgressDialog is itself an AlertDialog, so the wait skips the loading spinner and
        // accepts only the error dialog.
        waitFor("the server dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The message is compared word for word, so any change to the dialog's text must also
        // change here.
        assertEquals("Our Server is under Maintaince", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theDisclaimerOpensFromTheMenu() {
        ActivityMain home = home();
        // Clicks the menu item through the shadow, as a user choosing it from the menu would.
        shadowOf(home).clickMenuItem(R.id.menu_disclaimer);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(texts(start(DisclaimerActivity.class, next)).contains("placeholder content"));
    }

    @Test
    public void withoutNetworkTheHomeShowsRetryAndRetryLoads() {
        setOnline(false);
        // Started with an empty intent and without waiting, unlike home(), so the retry button can
        // be checked while offline.
        ActivityMain home = start(ActivityMain.class, new Intent());
        View retry = home.findViewById(R.id.main_retry_button);
        assertTrue(retry.isShown());
        setOnline(true);
        // The retry has to load the panels itself, which the wait below confirms.
        retry.performClick();
        waitFor("the home panels after retry", () -> texts(home).contains("Featured"));
    }

    @Test
    public void aCategoryFromANotificationOpensItsScreenAndFallsBackHome() throws Exception {
        home(); // an earlier start saved its settings; then a fresh process, with empty statics, gets the notification
        // Blanks every public static String field of ApiConstants and then reruns
        // Application.onCreate, so routing must work without the values an earlier start left
        // behind.
        for (Field f : ApiConstants.class.getFields()) if (f.getType() == String.class) f.set(null, "");
        RuntimeEnvironment.getApplication().onCreate();
        // A category with only its id, as a notification would send it.
        Category known = new Gson().fromJson("{\"ID\":104}", Category.class);
        Activity routed = start(FromNotificationActivity.class, new Intent()
                .putExtra("CatgeroryObject", new Gson().toJson(known)).putExtra("source", 100));
        ShadowActivity shadow = shadowOf(routed);
        // Routing is asynchronous. peekNextStartedActivity leaves the intent in place for
        // getNextStartedActivity to take.
        waitFor("the routed screen", () -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        // Category 104 opens VideoListingActivity, and the notification's source of 100 is passed
        // on unchanged.
        assertEquals(VideoListingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("source", -1));
        Activity videos = start(VideoListingActivity.class, next);
        // The videos loading shows that the playlist request worked without the blanked static
        // values.
        waitFor("the playlist's videos", () -> texts(videos).contains("Guitar Lesson 1"));

        // No category has ID 999, so the routed screen falls back to ActivityMain.
        Category unknown = new Gson().fromJson("{\"ID\":999}", Category.class);
        Activity fallback = start(FromNotificationActivity.class, new Intent()
                .putExtra("CatgeroryObject", new Gson().toJson(unknown)).putExtra("source", 100));
        waitFor("the fallback", () -> shadowOf(fallback).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(fallback).getNextStartedActivity().getComponent().getClassName());
    }
}
