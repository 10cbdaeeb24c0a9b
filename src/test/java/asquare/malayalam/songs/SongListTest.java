/*
 * Tests Main2Activity's song list against an in-process HTTP server bound to R.string.url's host
 * and port, which answers each category with the JSON put in feeds and logs every request URI in
 * asked. Each test puts feed bodies, opens the screen with open, then calls settle to run the main
 * looper until the refresh spinner stops. Stored rows are read straight from the PersonDB
 * database's master_data_one table. Stopping the server mid-test turns the next fetch into a
 * network error, which exercises the cached-rows and toast paths.
 */
package asquare.malayalam.songs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The song list screen against a feed server that this test runs on R.string.url's port. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    /**
     * Category to response body; a category not put here gets {"feed":{}}, a feed with no entry
     * array.
     */
    private final Map<String, String> feeds = new HashMap<>();
    /**
     * Request URIs in arrival order, so index 0 is a test's first fetch and index 1 its second.
     */
    private final List<String> asked = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url));
        // Binding R.string.url's exact host and port lets the app's own URL reach this server;
        // backlog 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // Keeps the last path segment before a trailing slash, so "/a/song/" gives "song"; a
            // path without the trailing slash does not match, stays whole and so gets the empty
            // feed.
            String category = exchange.getRequestURI().getPath().replaceAll(".*/([^/]+)/$", "$1");
            byte[] body = feeds.getOrDefault(category, "{\"feed\":{}}").getBytes(UTF_8);
            // The body length is known up front, so the reply goes out with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void opensCategoryFromFeedThenFromCache() throws Exception {
        // Feed entries are newest first; each content holds a video id, a Y/N flag and a subtitle
        // joined by ":~~:".
        feeds.put("song", feed("Newest", "id2:~~:Y:~~:Film B", "Older", "id1:~~:Y:~~:Film A"));
        Main2Activity activity = open("song");
        assertEquals("Songs", activity.getSupportActionBar().getTitle());
        ListView list = settle(activity);
        assertEquals(Arrays.asList("Newest", "Older"), titles(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Film B", text(row, R.id.listPO));
        ShadowTypeface font = Shadow.extract(((TextView) row.findViewById(R.id.listTitle)).getTypeface());
        assertEquals("Manjari-Regular.ttf", font.getFontDescription().getFamilyName());
        // The table holds the rows oldest first by id, the reverse of the feed, and keeps the
        // title and video id only.
        assertEquals(Arrays.asList("Older id1", "Newest id2"), stored(activity));
        // The first fetch, with nothing stored, asks for 100 entries; the later fetch in
        // mergesFeedIntoStoredRows asks for 15.
        assertTrue(asked.get(0).endsWith("/song/?alt=json&max-results=100"));

        server.stop(0);
        activity = open("song");
        // Read straight after setup with the server stopped, so these titles come from the
        // database, not the network.
        assertEquals(Arrays.asList("Newest", "Older"), titles(activity.findViewById(R.id.listView)));
        settle(activity);
        // A network error with rows already stored shows no toast, unlike
        // networkErrorWithNothingCachedShowsToast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mergesFeedIntoStoredRows() throws Exception {
        feeds.put("teaser", feed("Kept", "k1:~~:Y:~~:Old sub", "Dropped", "d1:~~:Y:~~:Film"));
        settle(open("teaser"));
        // Kept's content changes id and subtitle, and Dropped's flag goes from Y to N.
        feeds.put("teaser", feed("Kept", "k2:~~:Y:~~:New sub", "Dropped", "d1:~~:N:~~:Film"));
        ListView list = settle(open("teaser"));
        // Dropped leaves the table once its flag is N, and Kept's row takes the new id rather than
        // gaining a second row; the list still shows Dropped, so it is not built from the table
        // alone.
        assertEquals(Arrays.asList("Kept k2"), stored((Main2Activity) list.getContext()));
        assertEquals(Arrays.asList("Kept", "Dropped"), titles(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("New sub", text(row, R.id.listPO));
        assertTrue(asked.get(1).endsWith("/teaser/?alt=json&max-results=15"));
    }

    @Test
    public void oldhitRowsAreClearedAtStart() throws Exception {
        feeds.put("oldhit", feed("Old", "o1:~~:Y:~~:Film"));
        settle(open("oldhit"));
        server.stop(0);
        Main2Activity activity = open("oldhit");
        // Rows saved for oldhit are already gone with the server stopped, so this category's rows
        // are cleared when the screen starts, not after a fetch.
        assertEquals(Arrays.asList(), stored(activity));
        assertEquals(Arrays.asList(), titles(activity.findViewById(R.id.listView)));
    }

    @Test
    public void rowShowsSongAndTapOpensDetail() throws Exception {
        feeds.put("song", feed("Title", "vid1:~~:Y:~~:---"));
        Main2Activity activity = open("song");
        ListView list = settle(activity);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Title", text(row, R.id.listTitle));
        // A subtitle of "---" shows as an empty string.
        assertEquals("", text(row, R.id.listPO));
        assertEquals("vid1", text(row, R.id.listCnt));
        NetworkImageView image = row.findViewById(R.id.imageView1);
        // mUrl is the private field of NetworkImageView holding the requested URL, read by
        // reflection; the thumbnail URL is built from the video id.
        assertEquals("https://img.youtube.com/vi/vid1/default.jpg", ReflectionHelpers.getField(image, "mUrl"));
        assertEquals(R.drawable.notice, shadowOf(image.getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main22Activity.class.getName(), detail.getComponent().getClassName());
        // Joined with "|" so one assert shows all four extras; the movie extra is empty, like the
        // row's subtitle.
        assertEquals("Songs|Title|vid1|", detail.getStringExtra("app_title") + "|" + detail.getStringExtra("title")
                + "|" + detail.getStringExtra("y_url") + "|" + detail.getStringExtra("movie"));
    }

    @Test
    public void pullToRefreshMergesNewEntry() throws Exception {
        feeds.put("song", feed("First", "f1:~~:Y:~~:Film"));
        Main2Activity activity = open("song");
        settle(activity);
        feeds.put("song", feed("Second", "s1:~~:Y:~~:Film", "First", "f1:~~:Y:~~:Film"));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The new entry comes first, ahead of the one already listed.
        assertEquals(Arrays.asList("Second", "First"), titles(settle(activity)));
    }

    @Test
    public void networkErrorWithNothingCachedShowsToast() throws Exception {
        server.stop(0);
        settle(open("song"));
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedWithoutEntryGivesEmptyArrays() {
        new ParseJSON("{\"feed\":{\"entry\":[{\"title\":{\"$t\":\"A\"},\"content\":{\"$t\":\"a\"}}]}}").parseJSON();
        new ParseJSON("{\"feed\":{}}").parseJSON();
        // titles and contents are static, so the second parse, whose feed has no entry, must reset
        // them to length 0 rather than keep the first parse's values.
        assertEquals(0, ParseJSON.titles.length);
        assertEquals(0, ParseJSON.contents.length);
    }

    @Test
    public void upFinishesList() {
        Main2Activity activity = open("song");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Arguments come in pairs, title then content; an odd count throws
     * ArrayIndexOutOfBoundsException on the last i + 1.
     */
    private static String feed(String... titleAndContent) throws Exception {
        JSONArray entries = new JSONArray();
        for (int i = 0; i < titleAndContent.length; i += 2) {
            entries.put(new JSONObject().put("title", new JSONObject().put("$t", titleAndContent[i]))
                    .put("content", new JSONObject().put("$t", titleAndContent[i + 1])));
        }
        return new JSONObject().put("feed", new JSONObject().put("entry", entries)).toString();
    }

    private static Main2Activity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("category", category).putExtra("app_title", "Songs");
        // setup() takes the activity through create, start and resume, so whatever the screen does
        // on starting has run when this returns.
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    /** Runs the main looper until the feed's answer or error has been handled. */
    private static ListView settle(Main2Activity activity) throws InterruptedException {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Up to 500 rounds of 10 ms, about five seconds: the reply is handled off the main thread,
        // so sleeping gives it time to post back before the next idle runs the main-thread
        // callbacks.
        for (int i = 0; i < 500 && swipe.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if the spinner is still on after the wait.
        assertTrue(!swipe.isRefreshing());
        return activity.findViewById(R.id.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast holds only while the adapter's items are Strings.
            titles.add((String) adapter.getItem(i));
        }
        return titles;
    }

    /** The rows of master_data_one, oldest first, as "title content". */
    private static List<String> stored(Main2Activity activity) {
        List<String> rows = new ArrayList<>();
        // The try-with-resources closes only the cursor.
        try (Cursor cur = activity.openOrCreateDatabase("PersonDB", 0, null).rawQuery(
                "SELECT title, content FROM master_data_one ORDER BY id", null)) {
            while (cur.moveToNext()) {
                rows.add(cur.getString(0) + " " + cur.getString(1));
            }
        }
        return rows;
    }
}
