package biz.torrorex.amnews.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.PrefsUserSettings;
import biz.torrorex.amnews.library.db.Database;

/** Activity1 is only used to complete startup cleanup tasks. 

    It simply starts the main activity and eventually also
    always stops itself.  
*/

public class Activity1 extends Activity  
{
    private static void log(String logMsg) { Log.ui("Activity1 "+logMsg); }

    /**
     * This is static, so it keeps its value across Activity1 instances in the same process. Only
     * onCreate sets it true, and restartMain always clears it.
     */
    private static boolean ENABLE_RESTART = false; // See comment in onCreate()

    //
    //**************************************************************************
    //************************ CREATE OR RECREATE ENVIRONMENT ******************
    //**************************************************************************
    //

    //######################################################################
    //######################################################################
    //**************** onCreate()  **************************************
    //######################################################################
    //######################################################################

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        log("onCreate()");

        // On start, Activity0 launch Activity1. This is started when the back
        // button is pressed. As Activity1 makes us go Activity0 this has the
        // potential of creating an infinite loop.
        // 
        // In order to make sure this doesn't happen, we set ENABLE_RESTART on 
        // here and only here.
        // We detect that this mechanism has already been used once. 
        //
        ENABLE_RESTART = true;

        // Do database cleanup stuff that we want to do once per session 

        Database db = Database.acquire(this);
        
        // If acquire returns null, the cleanup is skipped and release is not called, so release
        // only pairs with a successful acquire.
        if(db != null)
        {
            db.startupCleanup();

            Database.release();
        }

        restartMain();
    }

    //#####################################################################x
    //#####################################################################x
    //************************** onDestroy************************************
    //#####################################################################x
    //#####################################################################x


    /** Final step before we are killed; only logged. */ 
    @Override
    protected void onDestroy() 
    {
        log("onDestroy()");

        super.onDestroy();
    }

    //#####################################################################x
    //#####################################################################x
    //************************** onRestart()  ************************************
    //#####################################################################x
    //#####################################################################x

    /** The activity has been restarted; start the main activity again
        if that is still enabled, then finish.
    */
    public void onRestart()
    {
        super.onRestart();

        log("onRestart()");

	// After the first restartMain the flag is false, so a restart only logs and finishes. It never
	// relaunches ShowNewspaper.
	restartMain();
    }

    private void restartMain()
    {
        if(ENABLE_RESTART)
        {
                log("restartMain() start activity ShowNewspaper");

                PrefsUserSettings userSettings = new PrefsUserSettings(this);

                // This copies the stored showAtStartup value into the setting for this startup.
                userSettings.setShowAtThisStartup( 
                                      userSettings.showAtStartup()); 

                Intent i = new Intent ( this, ShowNewspaper.class);

                // If ShowNewspaper is already in the task, the activities above it are cleared
                // instead of stacking a second copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);
        }
        else
        {
                log("restartMain()");
        }
        
        // The flag is cleared in both branches, so only the first call after onCreate starts
        // ShowNewspaper.
        ENABLE_RESTART = false;
        
        // Activity1 always finishes, whether or not it started the main activity.
        finish();    
    }
}
