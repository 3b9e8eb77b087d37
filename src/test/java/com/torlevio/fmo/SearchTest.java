/*
 * Checks SearchCategoriesActivity, which shows the matching categories and apps as tiles in
 * panelGridView. It takes its keyword either as SearchManager.QUERY in an ACTION_SEARCH intent or
 * as a searchKeyword extra. The tests cover tile order, sort order across categories and apps, the
 * offline retry panel, and the dialog shown on a server error. tiles reads names through the
 * adapter, while tile finds a laid-out child to click.
 */
package com.torlevio.fmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlevio.fmo.allactivities.SearchCategoriesActivity;
import com.torlevio.fmo.datamodel.Category;
import com.torlevio.fmo.utilities.CommonUtils;

import config.AppConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching the categories, from the SearchView and from a SEARCH tile. */
public class SearchTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void searchViewAndSearchTileShowTheMatchingCategories() {
        home();
        Intent query = new Intent(Intent.ACTION_SEARCH).setClass(ctx, SearchCategoriesActivity.class)
                .putExtra(SearchManager.QUERY, "guitar");
        SearchCategoriesActivity found = start(SearchCategoriesActivity.class, query);
        // Expected in exactly this order; tiles returns an ordered list, so any reordering keeps
        // the wait from passing.
        List<String> guitar = Arrays.asList("Guitar Playlist (Dailymotion)", "Guitar Search (YouTube)", "Find Guitar");
        waitFor("the guitar categories", () -> tiles(found).equals(guitar));

        // A tile's click opens the same screen again with the keyword as a searchKeyword extra
        // instead of a search query. Starting that intent checks that this path finds the same
        // tiles.
        tile(found, "Find Guitar").performClick();
        Intent next = shadowOf(found).getNextStartedActivity();
        assertEquals(SearchCategoriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("guitar", next.getStringExtra("searchKeyword"));
        SearchCategoriesActivity again = start(SearchCategoriesActivity.class, next);
        waitFor("the categories of the tile's keyword", () -> tiles(again).equals(guitar));
    }

    @Test
    public void appsSortAmongTheCategoriesByTheirSortOrder() {
        home();
        SearchCategoriesActivity found = start(SearchCategoriesActivity.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(ctx, SearchCategoriesActivity.class).putExtra(SearchManager.QUERY, "stand-in"));
        // The category 101 (sort order 1), then the apps 501 (2) and 502 (5).
        GridView grid = found.findViewById(R.id.panelGridView);
        waitFor("the results", () -> grid.getAdapter() != null);
        List<Integer> ids = new ArrayList<>();
        // Reads ids from the adapter's Category items, so the order check does not depend on tile
        // names.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((Category) grid.getAdapter().getItem(i)).getId());
        assertEquals(Arrays.asList(101, 501, 502), ids);
    }

    @Test
    public void withoutNetworkTheSearchOffersRetry() {
        home();
        // StartApp interstitials (type 2): the ad load on resume leaves the retry panel up
        CommonUtils.setStringPref(ctx, AppConstants.adsensePrefsName, "adsensaccess", "{\"InsertialStatus\":true,\"InsertialType\":2}");
        setOnline(false);
        SearchCategoriesActivity found = start(SearchCategoriesActivity.class,
                new Intent(ctx, SearchCategoriesActivity.class).putExtra("searchKeyword", "piano"));
        View panel = found.findViewById(R.id.more_list_no_internet_layout);
        // Offline, the retry panel shows in place of the grid.
        assertTrue(panel.isShown());
        assertFalse(found.findViewById(R.id.panelGridView).isShown());

        setOnline(true);
        found.findViewById(R.id.more_list_retry_button).performClick();
        // Polls because the search answer arrives asynchronously; the panel must also be hidden
        // once the tiles show.
        waitFor("the piano categories", () -> tiles(found).equals(
                Arrays.asList("Piano Search (Dailymotion)", "Piano Playlist (SoundCloud)")) && !panel.isShown());
    }

    @Test
    public void aServerErrorShowsTheServerDialog() {
        start(SearchCategoriesActivity.class, new Intent(ctx, SearchCategoriesActivity.class)); // no keyword: HTTP 400
        // ProgressDialog extends AlertDialog, so the loading dialog is passed over until the error
        // dialog becomes the latest.
        waitFor("the server dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Our Server is under Maintaince", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The names on the grid's tiles, in order. */
    private static List<String> tiles(Activity screen) {
        GridView grid = screen.findViewById(R.id.panelGridView);
        List<String> names = new ArrayList<>();
        // The condition yields an empty list while the grid is hidden or has no adapter, so
        // waitFor keeps polling. getView with a null convertView builds a row for every item, not
        // only those on screen.
        for (int i = 0; grid.isShown() && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.categoryName)).getText().toString());
        }
        return names;
    }

    private static View tile(Activity screen, String name) {
        GridView grid = screen.findViewById(R.id.panelGridView);
        // Unlike tiles, looks only at laid-out children, and returns the title TextView the test
        // clicks; no match throws AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.categoryName);
            if (title.getText().toString().equals(name)) return title;
        }
        throw new AssertionError("no tile " + name);
    }
}
