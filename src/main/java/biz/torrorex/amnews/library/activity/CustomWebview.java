package biz.torrorex.amnews.library.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that the customwebview layout holds; BaseActivity finds it by R.id.idCustomWebview.
 */
public class CustomWebview extends WebView {

    public CustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
