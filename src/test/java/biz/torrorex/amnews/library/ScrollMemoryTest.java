/*
 * Checks that a newspaper screen saves its scroll position, content height and zoom when paused. A
 * later newspaper screen scrolls back to that place when its web view draws a new picture. A
 * custom WebView shadow supplies the content height and scale that Robolectric does not provide,
 * and it fires picture events on demand. Its static fields are set before each screen is built, so
 * every web view reports the same values.
 */
package biz.torrorex.amnews.library;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import biz.torrorex.amnews.library.activity.ShowNewspaper;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Showing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Leaving a screen stores its scroll, content height and zoom; its next picture scrolls back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScrollMemoryTest.MeasuredWebView.class)
public class ScrollMemoryTest {

    /** The host's part that Robolectric's WebView lacks: a content height, a scale and new pictures. */
    @Implements(WebView.class)
    public static class MeasuredWebView extends ShadowWebView {
        /**
         * Static, so the value set by the test is seen by every shadowed web view, including ones
         * created later.
         */
        static int sContentHeight;
        static float sScale;
        private WebView.PictureListener mPictureListener;

        @Implementation
        protected void setPictureListener(WebView.PictureListener listener) {
            mPictureListener = listener;
        }

        @Implementation
        protected int getContentHeight() {
            return sContentHeight;
        }

        @Implementation
        protected float getScale() {
            return sScale;
        }

        /**
         * Fires the stored listener as if the web view had drawn a new picture; the app's listener
         * must already be set.
         */
        void newPicture(WebView webView) {
            mPictureListener.onNewPicture(webView, null);
        }
    }

    @Test
    public void nextPictureScrollsBackToTheStoredPlace() throws Exception {
        MeasuredWebView.sContentHeight = 2000;
        MeasuredWebView.sScale = 1.0f;
        ActivityController<ShowNewspaper> newspaper = AppDriver.startAppController();
        AppDriver.webView(newspaper.get()).scrollTo(0, 1000);
        newspaper.pause();
        Database db = Database.acquire(newspaper.get());
        Showing showing = db.getShowing();
        Database.release();
        assertEquals(1000, showing.uiData(Showing.ShowType.NEWSPAPER, Showing.UiDataType.SCROLL_Y));
        assertEquals(2000, showing.uiData(Showing.ShowType.NEWSPAPER, Showing.UiDataType.CONTENT_HEIGHT));
        // Zoom is stored as a percentage, so a scale of 1.0 is saved as 100.
        assertEquals(100, showing.uiData(Showing.ShowType.NEWSPAPER, Showing.UiDataType.ZOOM));

        MeasuredWebView.sContentHeight = 3000;
        MeasuredWebView.sScale = 1.5f;
        WebView webView = AppDriver.webView(AppDriver.startApp());
        MeasuredWebView shadow = Shadow.extract(webView);
        shadow.newPicture(webView);
        // 2250 fits the stored place: 1000 of 2000 is half the content, half of 3000 is 1500, and
        // 1500 at scale 1.5 is 2250.
        assertEquals(2250, webView.getScrollY());
        webView.scrollTo(0, 10);
        // A picture soon after the first one still restores the stored place and overrides the
        // user's scroll to 10.
        shadow.newPicture(webView);
        assertEquals(2250, webView.getScrollY());
        // After this pause the restore no longer applies, so a new picture leaves the user's own
        // scroll at 10.
        Thread.sleep(350);
        webView.scrollTo(0, 10);
        shadow.newPicture(webView);
        assertEquals(10, webView.getScrollY());
    }
}
