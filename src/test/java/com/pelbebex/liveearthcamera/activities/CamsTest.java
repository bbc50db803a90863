/*
 * Robolectric tests for the cam grids. Each test stores a JSON cam list through My_Database,
 * builds the all-cams, category or category-cam screen, and checks the RecyclerView tiles. Helpers
 * build one-cam JSON objects, scroll a grid so a tile's holder exists, bind holders to an adapter
 * outside the grid, and read a tile's area text, the next started activity and the resource behind
 * a tile's box background. Taps come only after idle(1600). Tests also read or set static fields:
 * Constants.play_vid_url after a tap, and the ad ids and flag on EAR_SplashActivity.
 */
package com.pelbebex.liveearthcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbebex.liveearthcamera.AppTest;
import com.pelbebex.liveearthcamera.DBHelper.My_Database;
import com.pelbebex.liveearthcamera.R;
import com.pelbebex.liveearthcamera.adapter.EAR_AllCamsAdapter;
import com.pelbebex.liveearthcamera.adapter.EAR_CamsAdapter_Category;
import com.pelbebex.liveearthcamera.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/** All cams, the categories and the category cams, the category filter and the tile backgrounds. */
public class CamsTest extends AppTest {

    /**
     * The activities load this stored list when they are set up, so every test calls it before
     * buildActivity; a later call replaces the list for screens built afterwards.
     */
    static void store(String json) {
        My_Database.add_array_list_in_sp(RuntimeEnvironment.getApplication(), json);
    }

    /** Stores the list the stub server serves, as the main menu's download does. */
    static void storeServed() throws Exception {
        // The path is relative to the working directory of the test run, so the stubs folder must
        // sit there; if the file is missing, readAllBytes throws and the test fails.
        store(new String(Files.readAllBytes(Paths.get("stubs/server/www/LiveEarthCamera/LiveEarthCamera.json")), "UTF-8"));
    }

    /**
     * Builds one cam with a fixed id, fav, lat and longtitude. The area and category are pasted in
     * unescaped, so they must not hold a double quote or a backslash. The video URL ends with the
     * area, so after a tap on this cam play_vid_url equals the area.
     */
    static String cam(String area, String category) {
        return "{\"id\":\"1\",\"fav\":\"0\",\"area_name\":\"" + area + "\",\"category\":\"" + category
                + "\",\"lat\":\"1.5\",\"longtitude\":\"2.5\",\"video_url\":\"https://www.youtube.com/watch?v=" + area + "\"}";
    }

    /** The tile at that position, laid out as the grid shows it. */
    static View tile(RecyclerView grid, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition finds only rows that have been laid out, so the grid
        // scrolls first and the short idle lets the layout pass run; a row that is still not laid
        // out makes the next line throw a NullPointerException.
        grid.scrollToPosition(position);
        idle(50);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String area(View tile) {
        return ((TextView) tile.findViewById(R.id.area)).getText().toString();
    }

    static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each started activity is read
        // once; null means nothing was started since the last read.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void allCamsShowsEveryStoredCamAndATapPlaysItsVideo() throws Exception {
        storeServed();
        EAR_AllCamsActivity screen = Robolectric.buildActivity(EAR_AllCamsActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.cams_recy);
        // The served list fills a two-column grid with eight cams; the fourth tile (position 3) is
        // the bridge cam checked below.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("Waikiki Beach, Honolulu", area(tile(grid, 0)));
        View bridge = tile(grid, 3);
        assertEquals("Golden Gate Bridge, San Francisco", area(bridge));
        idle(1600);
        bridge.performClick();
        assertEquals(EAR_LiveCamVideoViewActivity.class.getName(), next(screen));
        // the video id is the URL less its 32-character prefix "https://www.youtube.com/watch?v="
        assertEquals("goldenGate1", Constants.play_vid_url);
    }

    @Test
    public void categoriesShowTenTilesAndATapOpensThatCategory() throws Exception {
        // This screen needs no stored list: its ten tiles are fixed labels, kept with the spelling
        // "Airpot".
        EAR_CamsCategoryActivity screen = Robolectric.buildActivity(EAR_CamsCategoryActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.cat_recy);
        String[] labels = {"Beach", "City", "Sea", "Airpot", "Traffic", "Boats", "Animals", "Business", "Bridge", "Garden"};
        assertEquals(labels.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], area(tile(grid, i)));
        }
        idle(1600);
        // Position 5 is "Boats", and the tapped label is passed on as the category_name extra.
        tile(grid, 5).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EAR_CategoryCamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Boats", next.getStringExtra("category_name"));
    }

    @Test
    public void categoryCamsListThatCategoryAndATapPlaysItsVideo() throws Exception {
        storeServed();
        // ads configured: none fills, so each ad flow falls through
        EAR_SplashActivity.fullscreen_all_cams = "ca-app-pub-test/2";
        EAR_SplashActivity.fullscreen_all_cams_back = "ca-app-pub-test/2";
        EAR_SplashActivity.ads_loading_flg_all = "1";
        // Clears the static interstitial so this test starts with no interstitial loaded.
        EAR_CategoryCamActivity.interstitialAd = null;
        EAR_CategoryCamActivity screen = Robolectric.buildActivity(EAR_CategoryCamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EAR_CategoryCamActivity.class).putExtra("category_name", "Bridge")).setup().get();
        assertEquals("Bridge", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
        RecyclerView grid = screen.findViewById(R.id.cams_recy);
        // The served list holds exactly one cam whose category is "Bridge".
        assertEquals(1, grid.getAdapter().getItemCount());
        View bridge = tile(grid, 0);
        assertEquals("Golden Gate Bridge, San Francisco", area(bridge));
        idle(1600);
        bridge.performClick();
        // The short idle lets work posted by the click run before the started activity is read.
        idle(200);
        assertEquals(EAR_LiveCamVideoViewActivity.class.getName(), next(screen));
        assertEquals("goldenGate1", Constants.play_vid_url);
        idle(1600);
        screen.findViewById(R.id.ic_back).performClick();
        idle(200);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void categoryFilterMatchesTheLabelExactly() throws Exception {
        // Five cams, and only "upper" has exactly "City": a different case or a leading or
        // trailing space excludes a cam, and "Beach" is excluded outright.
        store("[" + cam("upper", "City") + "," + cam("lower", "city") + "," + cam("trailing", "City ") + ","
                + cam("leading", " City") + "," + cam("other", "Beach") + "]");
        EAR_CategoryCamActivity screen = Robolectric.buildActivity(EAR_CategoryCamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EAR_CategoryCamActivity.class).putExtra("category_name", "City")).setup().get();
        RecyclerView grid = screen.findViewById(R.id.cams_recy);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("upper", area(tile(grid, 0)));
    }

    @Test
    public void tileBackgroundFollowsTheCategory() throws Exception {
        // Entry i of categories pairs with entry i of backgrounds. Unlike the filter, the match
        // here ignores case, as "STREET", "bar" and "sea" show. "city" shares the street
        // background and "Aquarium" the animal one, and "Zoo" gets the beach fallback.
        String[] categories = {"Beach", "STREET", "bar", "Animals", "temple", "Library", "panorama", "Aquarium", "city",
                "Boats", "sea", "Airpot", "traffic", "Business", "bridge", "Garden", "Zoo"};
        int[] backgrounds = {R.drawable.beach_state_pressed, R.drawable.streetview_state_pressed, R.drawable.ear_bar_icon,
                R.drawable.animal_state_pressed, R.drawable.ear_temple_icon, R.drawable.ear_library_icon,
                R.drawable.ear_panorama_icon, R.drawable.animal_state_pressed, R.drawable.streetview_state_pressed,
                R.drawable.boats_state_pressed, R.drawable.sea_state_pressed, R.drawable.airport_state_pressed,
                R.drawable.traffic_state_pressed, R.drawable.business_state_pressed, R.drawable.bridge_state_pressed,
                R.drawable.garden_state_pressed, R.drawable.beach_state_pressed};
        StringBuilder json = new StringBuilder("[");
        for (String category : categories) {
            // Only "[" is in the builder before the first cam (length 1), so the comma goes before
            // every cam but the first.
            json.append(json.length() > 1 ? "," : "").append(cam(category, category));
        }
        store(json.append("]").toString());
        EAR_AllCamsActivity screen = Robolectric.buildActivity(EAR_AllCamsActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.cams_recy);
        // Built over the activity's own onlineData_models, so this adapter sees the same 17 cams
        // as the grid's adapter, and both are checked position by position.
        EAR_CamsAdapter_Category byCategory = new EAR_CamsAdapter_Category(screen, screen.onlineData_models);
        for (int i = 0; i < categories.length; i++) {
            // an unknown category falls back to the beach background
            assertEquals(categories[i], backgrounds[i], background(bind(grid.getAdapter(), grid, i, null)));
            assertEquals(categories[i], backgrounds[i], background(bind(byCategory, grid, i, null)));
        }
        // a tile reused for an unknown category does not keep its old background
        int zoo = categories.length - 1;
        // Position 10 is "sea", so the holder first gets the sea background. Rebound to "Zoo", it
        // must show the beach background, which holds only if binding sets the background for the
        // fallback case too.
        assertEquals(R.drawable.beach_state_pressed, background(bind(byCategory, grid, zoo, bind(byCategory, grid, 10, null))));
    }

    static ArrayList<String> list(String... values) {
        // Wraps the values in a mutable ArrayList, because Arrays.asList alone is fixed-size.
        return new ArrayList<>(Arrays.asList(values));
    }

    /** Both adapters also take the cams as parallel arrays, entry i of each making cam i. */
    @Test
    public void adaptersBuiltFromParallelArraysShowThoseCams() throws Exception {
        // An empty list leaves the screen with no cams, so the adapter set below is the only
        // source of tiles.
        store("[]");
        EAR_AllCamsActivity screen = Robolectric.buildActivity(EAR_AllCamsActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.cams_recy);
        ArrayList<String> areas = list("Pier", "Harbour"), urls = list("https://www.youtube.com/watch?v=pier1", "https://www.youtube.com/watch?v=harbour1"),
                categories = list("Sea", "Boats"), lats = list("1.5", "2.5"), longs = list("3.5", "4.5"), ids = list("1", "2"), favs = list("0", "0");
        // The null arguments fill two parameters that these cams never need; the other lists all
        // have two entries, aligned by index.
        grid.setAdapter(new EAR_AllCamsAdapter(screen, areas, urls, categories, null, lats, longs, ids, favs, null));
        assertEquals(2, grid.getAdapter().getItemCount());
        View harbour = tile(grid, 1);
        assertEquals("Harbour", area(harbour));
        idle(1600);
        harbour.performClick();
        // The tap on the second cam strips the watch URL prefix, leaving "harbour1".
        assertEquals("harbour1", Constants.play_vid_url);
        EAR_CamsAdapter_Category byCategory = new EAR_CamsAdapter_Category(screen, areas, urls, categories, null, lats, longs, ids, favs, null);
        assertEquals(2, byCategory.getItemCount());
        RecyclerView.ViewHolder pier = bind(byCategory, grid, 0, null);
        assertEquals("Pier", area(pier.itemView));
        // The category "Sea" maps to the sea background in this adapter as well.
        assertEquals(R.drawable.sea_state_pressed, background(pier));
    }

    /**
     * Creates a holder with view type 0, with the grid as parent, or reuses the given one, then
     * binds it as the RecyclerView would. The holder is never attached to the grid, so its views
     * can be read even when their row is off-screen.
     */
    static <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, RecyclerView grid, int position, H reused) {
        H holder = reused != null ? reused : adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    static View box(RecyclerView.ViewHolder holder) {
        return holder.itemView.findViewById(R.id.box);
    }

    static int background(RecyclerView.ViewHolder holder) {
        // Robolectric records which drawable resource the background was inflated from, so the
        // test compares resource ids instead of pixels.
        return shadowOf(box(holder).getBackground()).getCreatedFromResId();
    }

    @Test
    public void allCamsAfterAStoredListWithABrokenEntryDismissesItsDialogAndStaysUsable() throws Exception {
        // The middle entry has only id and area_name, so reading the rest of its keys fails while
        // the other two entries are complete.
        store("[" + cam("first", "Beach") + ",{\"id\":\"2\",\"area_name\":\"no other keys\"}," + cam("third", "Sea") + "]");
        EAR_AllCamsActivity screen = Robolectric.buildActivity(EAR_AllCamsActivity.class).setup().get();
        // The latest dialog the app created is the progress dialog, hence the cast below.
        Dialog fetching = ShadowDialog.getLatestDialog();
        assertEquals("Fetching Cams...", shadowOf((ProgressDialog) fetching).getMessage().toString());
        // The dialog must be dismissed even though the list could not be fully read, and the back
        // button must still finish the screen.
        assertFalse(fetching.isShowing());
        idle(1600);
        screen.findViewById(R.id.ic_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
