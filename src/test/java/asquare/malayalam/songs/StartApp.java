package asquare.malayalam.songs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, with Robolectric as the host: launches the app's launcher activity, lets the
 * main looper settle and prints the texts on screen. With -Dtap=N it taps row N of the screen's list,
 * starts the activity that the tap asks for, and prints that screen too. The plain test command
 * leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
        if (System.getProperty("tap") != null) {
            ListView list = screen.findViewById(R.id.categoryList);
            list.performItemClick(null, Integer.parseInt(System.getProperty("tap")), 0);
            Intent next = shadowOf(screen).getNextStartedActivity();
            show(Robolectric.buildActivity(Main2Activity.class, next).setup().get());
        }
    }

    private static Activity show(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
