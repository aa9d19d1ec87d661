package biz.torrorex.amnews.library;

import android.widget.TextView;

import biz.torrorex.amnews.library.activity.Activity0;
import biz.torrorex.amnews.library.activity.Activity1;
import biz.torrorex.amnews.library.activity.ShowNewspaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app under Robolectric from its launcher activity and prints what it shows.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity0 launcher = Robolectric.buildActivity(Activity0.class).setup().get();
        System.out.println("== " + launcher.getClass().getSimpleName() + "\n"
                + ((TextView) launcher.findViewById(R.id.theText)).getText());
        launcher.findViewById(R.id.closeButton).performClick();
        AppDriver.next(Activity1.class);
        ShowNewspaper newspaper = AppDriver.next(ShowNewspaper.class);
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("== About dialog\n"
                    + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.aboutMsg)).getText());
        }
        System.out.println("== " + newspaper.getTitle() + "\n" + AppDriver.html(newspaper));
    }
}
