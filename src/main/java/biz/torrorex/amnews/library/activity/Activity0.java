/*
 * Builds a startup message from string resources as HTML, then hands control to Activity1 when the
 * close button is tapped or back is pressed. Both paths start Activity1 before this activity ends.
 * The close button ends it with finish(), while the back path lets the default back handling end
 * it.
 */
package biz.torrorex.amnews.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.R;

/** Activity0 is the first task executed.

    It shows the startup message. When the user closes it or presses
    the back button, Activity1 is started.
*/

public class Activity0 extends Activity 
{
    /**
     * Kept so the anonymous click listener can pass this activity as the Intent context, since
     * inside the listener "this" refers to the listener object.
     */
    private Activity mThis = this;

    private static void log(String logMsg) { Log.ui("Activity0 "+logMsg); }

    //
    //**************************************************************************
    //************************ CREATE OR RECREATE ENVIRONMENT ******************
    //**************************************************************************
    //

    //######################################################################
    //######################################################################
    //**************** Create **************************************
    //######################################################################
    //######################################################################

    /** Called when the activity is first created.   */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        log("onCreate()");

        // Each resource is wrapped in paragraph tags so Html.fromHtml renders them as separate
        // blocks; the app name and first message share one paragraph, split by a line break.
        String  msg = "<p>" + getString(R.string.app_name)+ 
                      "<br />" +
                      getString(R.string.startup_msg1) + "</p>"; 
                         
        msg += "<p>" + getString(R.string.startup_msg2) + "</p>"; 

        msg += "<p>" + getString(R.string.startup_msg3) + "</p>";

        // The fourth message is a format pattern whose placeholder receives the app name; it is
        // appended without paragraph tags.
        msg += String.format(getString(R.string.startup_msg4), 
                              getString(R.string.app_name));

        TextView textView = (TextView)findViewById(R.id.theText);

        textView.setText(Html.fromHtml(msg));
        // Without this movement method, links in the rendered HTML would show but not respond to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        Button closeButton = (Button)findViewById(R.id.closeButton);

        closeButton.setOnClickListener( 
                                    new View.OnClickListener()
                                    {
                                        public void onClick(View v)
                                        {
                                            Intent i = new Intent(
                                                                mThis,
                                                                Activity1.class);

                                            startActivity(i);

                                            // Finishing after starting Activity1 removes this
                                            // screen from the back stack, so back from the next
                                            // screen does not return here.
                                            finish();
                                        }
                                    }
        );
    }
    
    //
    //**************************************************************************
    //********************************** BACK PRESSED **************************
    //**************************************************************************
    //

    //######################################################################
    //######################################################################
    //**************** onBackPressed()      **************************
    //######################################################################
    //######################################################################

    /** User pressed the back button; start Activity1 before leaving. */
    public void onBackPressed() 
    {
        Intent i = new Intent(mThis, Activity1.class);

        startActivity(i);

        // Activity1 is started first because the default back handling finishes this activity.
        super.onBackPressed();
    }
}
