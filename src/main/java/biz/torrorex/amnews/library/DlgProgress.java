/*
 * Shows an indeterminate, cancelable progress dialog as soon as it is constructed. By default,
 * when the dialog stops it also finishes its owner activity. specialClose clears that flag first,
 * so the owner stays open.
 */
package biz.torrorex.amnews.library;

import android.app.Activity;
import android.app.ProgressDialog;

public class DlgProgress extends ProgressDialog {

    private Activity mOwner;
    private boolean  mCloseOwner;
    
    public DlgProgress(Activity owner, String msg) {
        super(owner);
        Log.ui("DlgProgress() \"" + msg + "\"");
        mOwner = owner;
        // Defaults to true, so a plain dismiss or cancel also finishes the owner.
        mCloseOwner = true;
        setMessage(msg);
        setIndeterminate(true);
        setCancelable(true);
        show();
    }
    
    /**
     * Closes this dialog without finishing the owner activity.
     */
    public void specialClose() {
        Log.ui("DlgProgress specialClose()");
        // The flag must be cleared before dismiss() so that onStop sees false.
        mCloseOwner = false;
        dismiss();
    }
    
    @Override
    protected void onStop() {
        // The owner is finished only when the flag is still set.
        if (mCloseOwner) {
            Log.ui("DlgProgress onStop() close owner " + mOwner.getClass().getSimpleName());
            mOwner.finish();
        } else {
            Log.ui("DlgProgress onStop() do not close owner " + mOwner.getClass().getSimpleName());
        }
    }       
    
}
