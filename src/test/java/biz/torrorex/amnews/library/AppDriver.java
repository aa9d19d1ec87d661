package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import biz.torrorex.amnews.library.activity.Activity0;
import biz.torrorex.amnews.library.activity.Activity1;
import biz.torrorex.amnews.library.activity.ShowNewspaper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part: builds each activity that the app starts, as Android would. */
public final class AppDriver {

    private AppDriver() {}

    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launcher to newspaper: Activity0, its Close button, Activity1, ShowNewspaper. */
    public static ShowNewspaper startApp() {
        Activity0 start = Robolectric.buildActivity(Activity0.class).setup().get();
        start.findViewById(R.id.closeButton).performClick();
        next(Activity1.class);
        return next(ShowNewspaper.class);
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(R.id.idCustomWebview);
    }

    /** The page that the screen's web view was last given. */
    public static String html(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadDataWithBaseURL().data;
    }
}
