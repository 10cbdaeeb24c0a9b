/*
 * Checks that the package's launch intent resolves to MainActivity and that tapping a category
 * starts the song list with that category's key and title. Robolectric runs the activity without a
 * device, and the started intent is read back from its shadow rather than launched.
 */
package asquare.malayalam.songs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappingCategoryOpensItsSongs() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("asquare.malayalam.songs");
        // Fails if the manifest's launcher entry names another activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ((ListView) activity.findViewById(R.id.categoryList)).performItemClick(null, 1, 1);
        Intent songs = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), songs.getComponent().getClassName());
        assertEquals("teaser", songs.getStringExtra("category"));
        assertEquals("Teasers", songs.getStringExtra("app_title"));
    }
}
