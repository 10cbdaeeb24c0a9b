/*
 * Drives Main22Activity, the song detail screen, with the extras the song list passes. The tests
 * check the shown title and movie, the watch button's YouTube intent and its web fallback, the
 * share chooser, and that Up finishes the screen. openDetail builds a fresh activity before each
 * test, and started intents are read from Robolectric's shadow, not launched.
 */
package asquare.malayalam.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongDetailTest {
    private Main22Activity activity;

    @Before
    public void openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main22Activity.class)
                .putExtra("app_title", "Songs").putExtra("title", "Title")
                .putExtra("y_url", "vid1").putExtra("movie", "Film");
        activity = Robolectric.buildActivity(Main22Activity.class, intent).setup().get();
    }

    @Test
    public void showsSongAndWatchesInYoutubeApp() {
        // The action bar shows the app_title extra, not the song's title.
        assertEquals("Songs", activity.getSupportActionBar().getTitle());
        assertEquals("Title", ((TextView) activity.findViewById(R.id.contText)).getText().toString());
        assertEquals("Film", ((TextView) activity.findViewById(R.id.contText2)).getText().toString());
        activity.findViewById(R.id.b1_btn).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("vnd.youtube:vid1", watch.getDataString());
        assertTrue(watch.getBooleanExtra("force_fullscreen", false));
        assertTrue(watch.getBooleanExtra("finish_on_ended", false));
        assertTrue(watch.getBooleanExtra("force_autoplay", false));
    }

    @Test
    public void watchFallsBackToBrowserWithoutYoutubeApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=vid1"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL intent gets a resolving activity; with checkActivities(true) below,
        // starting an intent nothing resolves throws ActivityNotFoundException, so the vnd.youtube
        // intent fails and the web URL is the one recorded.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.b1_btn).performClick();
        // Only the data string is compared, so the fallback's action and extras are not checked
        // here.
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void sharesPlayStoreLink() {
        activity.findViewById(R.id.b2_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT; checking the wrapper
        // alone would not reach the shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=asquare.malayalam.songs",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Only the start of the subject is fixed, so any text after it can change without failing
        // this.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Malayalam Songs"));
    }

    @Test
    public void upFinishesDetail() {
        // android.R.id.home is the item id the action bar's Up button delivers.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
