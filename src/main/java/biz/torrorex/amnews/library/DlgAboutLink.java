/*
 * Shows a small dialog with a message and a clickable link to a feed's or an article's URI. It
 * reuses the about layout but detaches its extra controls. Each constructor picks its title and
 * message resources and passes them to the private show method. That method fills the layout,
 * wires the close button and displays the dialog at once.
 */
package biz.torrorex.amnews.library;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.torrorex.amnews.library.primitives.Feed;
import biz.torrorex.amnews.library.primitives.FeedArticle;

public class DlgAboutLink extends Dialog {

    public DlgAboutLink(Context context, Feed feed) {
        super(context);
        // Feed and article versions differ only in the URI and the two string resources passed on.
        show(context, feed.uri(), R.string.menustr_about_feed, R.string.dlg_about_feed);
    }

    public DlgAboutLink(Context context, FeedArticle feedArticle) {
        super(context);
        show(context, feedArticle.uri(), R.string.menustr_about_article, R.string.dlg_about_article);
    }

    /**
     * This four-argument overload differs from Dialog.show(); it calls the no-argument version at
     * its end to display the dialog.
     */
    private void show(Context context, Uri uri, int title, int msg) {

        // Request left icon (must be done before setContentView).
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.about_dlg);

        // Insert strings into window.
        setTitle(context.getString(title));
        // The extraControls view is detached from its parent, so it is neither shown nor takes
        // space here.
        LinearLayout extraControls = (LinearLayout)findViewById(R.id.extraControls);
        ((LinearLayout)extraControls.getParent()).removeView(extraControls);
        // The URI serves as both the href and the visible link text.
        Spanned about = Html.fromHtml(context.getString(msg) + "<br><a href=\"" + uri.toString() + "\">" + uri.toString() + "</a>");
        TextView textView = (TextView)findViewById(R.id.aboutMsg);
        textView.setText(about);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Set up the close button.
        Button closeButton = (Button)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlgAboutLink.this.dismiss();
            }
        });

        // Show the dialog and set its icon.
        show();
        // The icon is set once the dialog has been shown.
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_menu_info_details);
    }

}
