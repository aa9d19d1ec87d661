/*
 * Covers app startup. The startup message screen leads through Activity1 to the newspaper. The
 * newspaper then lists the feeds and shows the About dialog until its checkbox is unticked. The
 * second test relies on the state saved by the first app start: after the checkbox is unticked,
 * the preference that was written keeps the dialog away on the next start.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import biz.torrorex.amnews.library.activity.Activity0;
import biz.torrorex.amnews.library.activity.Activity1;
import biz.torrorex.amnews.library.activity.ShowNewspaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** The startup message, then Close (or Back) through Activity1 to the newspaper. */
    @Test
    public void startupMessageLeadsThroughCleanupToNewspaper() {
        // setup() runs the activity through create, start and resume, so its text view is filled.
        Activity0 start = Robolectric.buildActivity(Activity0.class).setup().get();
        String text = ((TextView) start.findViewById(R.id.theText)).getText().toString();
        assertTrue(text, text.contains(start.getString(R.string.startup_msg1)));
        assertTrue(text, text.contains("Press Close to start " + start.getString(R.string.app_name)));

        start.findViewById(R.id.closeButton).performClick();
        assertTrue(start.isFinishing());
        Activity1 cleanup = AppDriver.next(Activity1.class);
        // Activity1 finishes straight away, leaving the newspaper as the next screen.
        assertTrue(cleanup.isFinishing());
        AppDriver.next(ShowNewspaper.class);

        Activity0 again = Robolectric.buildActivity(Activity0.class).setup().get();
        // Back from the startup message must take the same path as the Close button.
        again.onBackPressed();
        AppDriver.next(Activity1.class);
        AppDriver.next(ShowNewspaper.class);
    }

    /** The seven feeds as links; the About dialog on the first start only, once unticked. */
    @Test
    public void newspaperListsFeedsAndAboutDialogFollowsCheckbox() {
        ShowNewspaper newspaper = AppDriver.startApp();
        String html = AppDriver.html(newspaper);
        // Links are numbered by position, 0 to 6, and a space inside a feed name is written as
        // &nbsp;.
        String[] feeds = { "Nyheter", "Senaste&nbsp;nytt", "Ekonomi", "Sport", "Kultur", "Debatt", "Ledare" };
        for (int i = 0; i < feeds.length; i++) {
            assertTrue(html, html.contains("<a href=\"" + i + "\">&nbsp;" + feeds[i]));
        }
        // Checks that there are exactly seven feeds, with no link numbered 7.
        assertFalse(html.contains("<a href=\"7\">"));

        // The About dialog appears on the first start, when the show-at-startup preference is
        // still on.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof DlgAboutApplication);
        String aboutText = ((TextView) about.findViewById(R.id.aboutMsg)).getText().toString();
        assertTrue(aboutText, aboutText.contains("Version 1.0"));
        assertTrue(aboutText, aboutText.contains("Dagens Nyheter"));
        CheckBox showAtStartup = about.findViewById(R.id.showAtStartupCeckbox);
        assertTrue(showAtStartup.isChecked());
        // Unticking and closing the dialog stores the choice in the user settings.
        showAtStartup.performClick();
        about.findViewById(R.id.closeButton).performClick();
        assertFalse(about.isShowing());
        assertFalse(new PrefsUserSettings(newspaper).showAtStartup());

        // Clears the recorded dialogs, so a null result below means the next start showed no
        // dialog.
        ShadowDialog.reset();
        AppDriver.startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
