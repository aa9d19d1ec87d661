/*
 * Builds and immediately shows the application's about dialog, so callers only construct it. The
 * about layout is filled with the app name, version, explanation texts and a mailto contact link.
 * A checkbox reads and writes the show-at-startup user setting, and a close button dismisses the
 * dialog.
 */
package biz.torrorex.amnews.library;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class DlgAboutApplication extends Dialog {

    /**
     * Read once for the checkbox's initial state and written on every toggle.
     */
    PrefsUserSettings mPrefsUserSettings;
    
    public DlgAboutApplication (Context context) {
        super(context);
        mPrefsUserSettings = new PrefsUserSettings (context);

        // Request left icon (must be done before setContentView).
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.about_dlg);

        // Create content strings.
        String versionNo = "?";
        // If the package lookup fails, the version is shown as "?".
        try {
            versionNo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Insert strings into window.
        setTitle(context.getString(R.string.app_name));
        String teaser        = context.getString(R.string.dlg_about_teaser);
        // The version and first explanation resources are used as format patterns, filled with the
        // version name and the newspaper name resource.
        String versionTxt    = String.format(context.getString(R.string.dlg_about_version), versionNo);
        String explanation1  = String.format(context.getString(R.string.dlg_about_explanation1), context.getString(R.string.newspaper_name));
        String explanation2  = context.getString(R.string.dlg_about_explanation2);
        String explanation3  = context.getString(R.string.dlg_about_explanation3);
        // Parts are joined with two <br> tags, so Html.fromHtml renders a blank line between each.
        String aboutMessage = teaser;
        aboutMessage += "<br><br>" + versionTxt;
        aboutMessage += "<br><br>" + explanation1;
        aboutMessage += "<br><br>" + explanation2;
        aboutMessage += "<br><br>" + explanation3;
        // The email resource becomes a mailto anchor whose visible text is the contact resource.
        String contactMessage = "<a href=\"mailto:" + context.getString(R.string.email) + "\">" + context.getString(R.string.dlg_about_contact) + "</a>";
        TextView textView1 = (TextView)findViewById(R.id.aboutMsg);
        TextView textView2 = (TextView)findViewById(R.id.contactMsg);
        textView1.setText(Html.fromHtml(aboutMessage));
        textView2.setText(Html.fromHtml(contactMessage));
        // LinkMovementMethod lets taps on the anchors in the rendered text open them; without it
        // the links would display but not respond.
        textView1.setMovementMethod(LinkMovementMethod.getInstance());
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Set up the "show at startup" checkbox.
        final CheckBox showAtStartupCeckbox = (CheckBox)findViewById(R.id.showAtStartupCeckbox);
        // The initial state is set before the listener is attached, so loading it does not write
        // the setting back.
        showAtStartupCeckbox.setChecked(mPrefsUserSettings.showAtStartup());
        showAtStartupCeckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; no further step is needed when the dialog closes.
                mPrefsUserSettings.setShowAtStartup(isChecked);
            }
        });
        
        // Set up the close button.
        Button closeButton = (Button)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgAboutApplication.this.dismiss();
            }
        });
        
        // Show the dialog and set its icon.
        show();
        // Runs after show(), once the left-icon feature requested before setContentView is in
        // place.
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_menu_info_details);
    }

}
