/*
 * Static helpers that open this app's screens, external apps and share or email choosers, and pick
 * the transition animation. Each screen method first writes into the Database what should be
 * shown, through updateShowingFeed, updateShowingArticle or updateShowingTime. It releases the
 * database right away, starts the activity and then applies the transition. If acquire() returns
 * null, the activity is started anyway without that update.
 */
package biz.torrorex.amnews.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import biz.torrorex.amnews.library.activity.ShowArticle;
import biz.torrorex.amnews.library.activity.ShowFeed;
import biz.torrorex.amnews.library.activity.ShowNewspaper;
import biz.torrorex.amnews.library.activity.UserSettings;
import biz.torrorex.amnews.library.db.Database;

abstract public class Starter {
    
    /**
     * overridePendingTransition() affects the transition that was just requested, so every caller
     * invokes this right after startActivity().
     */
    public static void setTransition(Activity calledFrom, Animation anim) {
    
        // Fixed to true, so the switch below runs on each call.
        boolean animationsOn = true;
        
        if (animationsOn) {
        
            switch (anim) {
                case POPUP:
                    calledFrom.overridePendingTransition(R.anim.popup_in,
                                                         R.anim.popup_out);
                    break;
                case FADE:
                    calledFrom.overridePendingTransition(R.anim.fade_in,
                                                         R.anim.fade_out);
                    break;
                case BACK:
                    calledFrom.overridePendingTransition(R.anim.enter_from_left, 
                                                         R.anim.exit_to_right);
                    break;
                // FORWARD has no case of its own and lands here, sliding the new screen in from
                // the right.
                default:
                    calledFrom.overridePendingTransition(R.anim.enter_from_right, 
                                                         R.anim.exit_to_left);
                    break;
            }
        }
    }

    /**
     * Unlike startFeed() and startArticle(), no id is passed; only updateShowingTime() runs before
     * the screen opens.
     */
    public static void restartNewspaper(Activity calledFrom, Animation anim) {

        Database database = Database.acquire(calledFrom);

        if (database != null) {
            database.updateShowingTime();
            Database.release();
        }

        Intent i = new Intent(calledFrom, ShowNewspaper.class);
        calledFrom.startActivity(i);
        setTransition(calledFrom, anim);
    }

    /**
     * The feed id is stored through the database before the activity starts; the intent itself
     * carries no extras.
     */
    public static void startFeed(Activity calledFrom,
                                       int   feedId) {

        Database database = Database.acquire(calledFrom);

        if (database != null) {
            database.updateShowingFeed(feedId);
            Database.release();
        }

        Intent i = new Intent(calledFrom, ShowFeed.class);
        calledFrom.startActivity(i);
        setTransition(calledFrom, Starter.Animation.FORWARD);
    }

    /**
     * Defaults the animation to FORWARD.
     */
    public static void restartFeed(Activity calledFrom) {
        restartFeed(calledFrom, Starter.Animation.FORWARD);
    }

    public static void restartFeed(Activity calledFrom,
                                   Animation anim) {

        Database database = Database.acquire(calledFrom);

        if (database != null) {
            database.updateShowingTime();
            Database.release();
        }

        Intent i = new Intent(calledFrom, ShowFeed.class);
        calledFrom.startActivity(i);
        setTransition(calledFrom, anim);
    }

    public static void startArticle(Activity calledFrom,
                                    Uri      articleUri) {

        Database database = Database.acquire(calledFrom);

        if (database != null) {
            database.updateShowingArticle(articleUri);
            Database.release();
        }

        Intent i = new Intent(calledFrom, ShowArticle.class);
        calledFrom.startActivity(i);
        setTransition(calledFrom, Starter.Animation.FORWARD);
    }

    public static void restartArticle(Activity calledFrom) {
        restartArticle(calledFrom, Starter.Animation.FORWARD);
    }

    public static void restartArticle(Activity calledFrom,
                                      Animation anim) {

        Database database = Database.acquire(calledFrom);

        if (database != null) {
            database.updateShowingTime();
            Database.release();
        }

        Intent i = new Intent(calledFrom, ShowArticle.class);
        calledFrom.startActivity(i);
        setTransition(calledFrom, anim);
    }

    /**
     * No setTransition() call here, so the system's default animation is used.
     */
    public static void startUserSettings(Activity calledFrom) {

        Intent i = new Intent(calledFrom, UserSettings.class);
        calledFrom.startActivity(i);
    }

    public static void startBrowser(Activity calledFrom, Uri uri) {

        // If no installed app can view the URI, startActivity() throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        calledFrom.startActivity(i);
    }

    public static void startEmail(Activity calledFrom,
                                  String   toEmailAddress) {

        Intent i   = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser mostly to email apps.
        i.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped.
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { toEmailAddress });
        // createChooser() shows the app picker every time instead of letting a default app be
        // remembered.
        calledFrom.startActivity(Intent.createChooser(i,
                                 calledFrom.getString(R.string.choose_email_app)));
    }

	public static void startShare(Activity calledFrom,
			                      String subject,
				                  String body) {

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		calledFrom.startActivity(Intent.createChooser(i,
                                 calledFrom.getString(R.string.choose_share_app)));
    }


    /**
     * Selects the transition pair in setTransition(); BACK slides in from the left, and FORWARD
     * uses the default branch.
     */
    public enum Animation {
        POPUP,
        FADE,
        BACK,
        FORWARD ;
    }


}
