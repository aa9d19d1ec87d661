/*
 * An abstract Android activity base that shows one entity's HTML in a CustomWebview. It takes the
 * entity's data from the database and, when that data is not valid, either starts the subclass's
 * fetching service or waits for a fetch already under way, then listens for the service's
 * broadcast. Subclasses call initialize with a SubclassData once the content view holding
 * R.id.idCustomWebview is set, and they supply loadData, htmlData, loadedDataIsValid and the link
 * and menu hooks. Three private state fields tie the lifecycle together: onResume re-registers the
 * receiver and either renders or shows the wait dialog, and onPause unregisters it and stores
 * scroll, content height and zoom. Back on the NEWSPAPER show type broadcasts a kill that finishes
 * every instance whose KillReceiver is still registered.
 */
package biz.torrorex.amnews.library.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import biz.torrorex.amnews.library.Css;
import biz.torrorex.amnews.library.DlgProgress;
import biz.torrorex.amnews.library.Global;
import biz.torrorex.amnews.library.Log;
import biz.torrorex.amnews.library.PrefsUi;
import biz.torrorex.amnews.library.PrefsUserSettings;
import biz.torrorex.amnews.library.R;
import biz.torrorex.amnews.library.Starter;
import biz.torrorex.amnews.library.db.Database;
import biz.torrorex.amnews.library.primitives.Fetching;
import biz.torrorex.amnews.library.primitives.Showing;

import java.util.Date;

public abstract class BaseActivity extends Activity {

	/**
	 * go() sets UI_FILLED. When no fetch is pending, onResume renders only while the state is
	 * still UI_EMPTY.
	 */
	private enum UiState {
		UI_EMPTY,
		UI_FILLED
	}


	/**
	 * IS_FETCHING means the activity waits for the service broadcast. It is cleared when a
	 * broadcast for this uri arrives, or when onResume finds valid data.
	 */
	private enum FetchState {
		NOT_FETCHING,
		IS_FETCHING
	}	
	
	/**
	 * SHOWN between onResume and onPause. It starts as SHOWN so that a broadcast arriving between
	 * initialize and the first onResume still renders.
	 */
	private enum DisplayState {
		DISPLAYSTATE_SHOWN,
		DISPLAYSTATE_HIDDEN
	}
	
	/**
	 * Chosen once in initialize from the loaded data and any fetch record in the database.
	 */
	private enum ActionType {
		ACTION_FETCH,
		ACTION_WAIT,
		ACTION_SHOW
	}	
	
	private DisplayState mDisplayState = DisplayState.DISPLAYSTATE_SHOWN;
	private UiState mUiState = UiState.UI_EMPTY;
	private FetchState mFetchState = FetchState.NOT_FETCHING;

	/**
	 * Non-null exactly while a wait dialog is open. saveZoomToPrefs also reads it to skip saving
	 * zoom during loading.
	 */
	private DlgProgress mProgressDlg;
	
	/**
	 * uri and cssExtra must be non-null, since toString() and length() are called on them.
	 * shortTitle appears in the wait dialog and in the error page.
	 */
	protected class SubclassData {
		protected String charEncoding;
		protected Showing.ShowType showType;
		protected String shortTitle;
		protected String longTitle;
		protected Uri uri;
		protected String langCode;
		protected String cssExtra;
		protected boolean registerForContextMenu;
		protected Class<?> serviceClass;
		protected PrefsUi.ZoomType zoomType;
		
	}
	
	/**
	 * An empty or null htmlBody makes go() render the error page instead.
	 */
	protected class HtmlData {
		protected String htmlBody;
		protected String talkbackText;
		
		protected HtmlData(String html, String text) {
			htmlBody = html;
			talkbackText = text;
		}
	}

	private SubclassData mSubclassData;
	
	private Showing mShowing;
    
	private CustomWebview mWebview;
	/**
	 * Pref values captured in initialize and compared in onResume. Any difference makes the
	 * subclass restart through restartUiChanged.
	 */
	private boolean mRemember_isNightMode;
	private boolean mRemember_isZoomable;
	private int mRemember_zoomScalePercent;
	private String remember_dayColors;
	private String remember_nightColors;

	private KillReceiver mKillReceiver;
	
	abstract protected Showing loadData();
    abstract protected HtmlData htmlData();
	abstract protected void restartUiChanged();
	
	/**
	 * Before initialize sets mSubclassData, the prefix falls back to the concrete class's simple
	 * name.
	 */
	private void myLog( String logMsg )
	{
		if( mSubclassData != null && mSubclassData.showType != null ) {
			Log.ui( "BaseActivity " + mSubclassData.showType.toString() + " " + logMsg );
		} else {
			Log.ui( "BaseActivity " + getClass().getSimpleName() + " " + logMsg );
		}
	}
	   
	abstract protected void myCreateContextMenu(String url, ContextMenu menu);
	abstract protected void myOverrideUrlLoading(String url);
    abstract protected boolean loadedDataIsValid();
    abstract protected void myContextItemSelected(String menuLabel, int type, MenuItem item);
    
	private ServiceReceiver mServiceReceiver;
	
	/**
	 * Registers itself in its constructor for the package-prefixed kill action, so it lives from
	 * initialize until onDestroy unregisters it.
	 */
	private class KillReceiver extends BroadcastReceiver {
		private BaseActivity mOwner;
		private KillReceiver(BaseActivity owner)
		{
			mOwner = owner;
			myLog( "KillReceiver constructor, register receiver" );
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction( getPackageName() + "." + Global.BROADCAST_KILL );
			BaseActivity.this.registerReceiver(this, intentFilter);
			
		}
		public void unregister() {
			myLog( "KillReceiver unregister()" );
			mOwner.unregisterReceiver( this );
		}
		public void onReceive(Context context, Intent intent) {
			myLog( "KillReceiver onReceive(), will kill " + context.getClass().getSimpleName() );
			mOwner.finish();
		}
	}
	
	/**
	 * The mRegistered flag makes register and unregister idempotent. initialize, onResume, onPause
	 * and onReceive can therefore call them in any order without registering twice or
	 * unregistering a receiver that is not registered.
	 */
	private class ServiceReceiver extends BroadcastReceiver {
		private boolean mRegistered = false;
		private ServiceReceiver() {}
		private void register() {
			if( ! mRegistered ) {
				myLog( "ServiceReceiver register()" );
				IntentFilter intentFilter = new IntentFilter();
				String myAction = getPackageName() + ".";
			
				// FEED activities listen for feed-fetched broadcasts. Every other show type
				// listens for article-fetched broadcasts.
				if( mSubclassData.showType == Showing.ShowType.FEED ) {
					myAction += Global.BROADCAST_FEED_FETCHED;
				} else {
					myAction += Global.BROADCAST_ARTICLE_FETCHED;
				}
				 
				intentFilter.addAction( myAction );
				BaseActivity.this.registerReceiver( this, intentFilter );
				mRegistered = true;
			}			
		}
		private void unregister() {
			if( mRegistered ) {
				myLog( "ServiceReceiver unregister()" );
				BaseActivity.this.unregisterReceiver( this );
				mRegistered = false;
			}			
		}		
		/**
		 * All instances of one show type share the same action, so the URI extra is compared with
		 * this activity's uri. A null extra or a different uri is ignored.
		 */
		public void onReceive( Context context, Intent intent ) {
			myLog( "ServiceReceiver onReceive()" );
			String uriStr = intent.getStringExtra( Global.INTENTDATA_URI );
			// Check if this message concerns my class
			if( uriStr != null && uriStr.equals( mSubclassData.uri.toString() )) {
				// Unregistering first makes later broadcasts for this uri do nothing. While
				// hidden, the reloaded data is shown by onResume, which then finds NOT_FETCHING
				// and UI_EMPTY.
				unregister();
				myLog( "ServiceReceiver onReceive() YES my Uri: " + uriStr );

				mFetchState = FetchState.NOT_FETCHING;
				mShowing = loadData();
				if( mDisplayState == DisplayState.DISPLAYSTATE_SHOWN ) {
					closeProgressDlg();
					myLog( "ServiceReceiver onReceive() update UI" );
					go();
				} else {
					myLog( "ServiceReceiver onReceive() UI not shown, end" );
				}
			} else {
				myLog( "ServiceReceiver onReceive() NOT my Uri: " + uriStr );
			}
		}
	}
	
    
    
    
	/**
	 * Must run before onResume, onPause or onDestroy, which dereference the receivers, webview and
	 * subclass data set here.
	 */
	protected void initialize( SubclassData subclassData )
	{
		mSubclassData = subclassData;
		myLog( "initialize()" );

		setTitle(mSubclassData.longTitle);
        mWebview = (CustomWebview) findViewById(R.id.idCustomWebview);
        WebSettings webSettings = mWebview.getSettings();
        // Every link click still reaches the subclass through LinkHelper, while page scripts and
        // new windows stay disabled.
        webSettings.setJavaScriptEnabled( false );
        webSettings.setSupportMultipleWindows( false );
        mWebview.setWebViewClient( new LinkHelper( this ));
        mWebview.setPictureListener( new MyPictureListener() );
        
        if( mSubclassData.registerForContextMenu )
        	registerForContextMenu( mWebview );

	    mKillReceiver = new KillReceiver( this );
	    mServiceReceiver = new ServiceReceiver();

        PrefsUi prefsUi = new PrefsUi( this );
        mRemember_isNightMode = prefsUi.isNightMode();
        mRemember_isZoomable = prefsUi.isZoomable();
        
        PrefsUserSettings prefsUserSettings = new PrefsUserSettings( this );
        remember_dayColors = prefsUserSettings.dayColors();
        remember_nightColors = prefsUserSettings.nightColors();

        // Also records the starting percent that onResume compares against for a zoom-change
        // restart.
        restoreZoomFromPrefs();
		
	    // Get what data we have in the db for this entity
	 	mShowing = loadData();
    	
	    // Determine which action should be taken with the data
    	// just loaded from the database. A fetching started less than
    	// a minute ago is waited for instead of starting a new one.
    	ActionType action = ActionType.ACTION_FETCH;
		if( loadedDataIsValid() ) {
			action = ActionType.ACTION_SHOW;
			myLog( "ACTION_SHOW" );
		} else {
			// If the database cannot be acquired, a default Fetching is tested instead.
			Fetching fetching = new Fetching();
			Database db = Database.acquire( this );
			if( db != null ) {
				fetching = db.getFetching( mSubclassData.uri );
	    		Database.release();        			
			}
			
			// A fetch started diff milliseconds ago is waited for only while diff is below
			// Global.MAX_FETCH_TIME. An older record counts as abandoned, and the action stays
			// ACTION_FETCH, so a new fetch is started.
			if( fetching.isValid() ) {
				Date now = new Date();
				long diff = now.getTime() - fetching.fetchingStartTime().getTime();
				if( diff < Global.MAX_FETCH_TIME ) {
					action = ActionType.ACTION_WAIT;
	    			myLog( "ACTION_WAIT" );					
				}
			}
		}
    			
    			
   		if( action == ActionType.ACTION_FETCH )
   			myLog( "ACTION_FETCH" );
    	
		// Take needed action
		switch( action ) {
		case ACTION_SHOW:
			mFetchState = FetchState.NOT_FETCHING;
			go();
			break;
		case ACTION_FETCH:
    	case ACTION_WAIT:
			mFetchState = FetchState.IS_FETCHING;
	    	mServiceReceiver.register();
	    	if( action == ActionType.ACTION_FETCH ) {
	        	// Activate the fetching service
				Intent serviceIntent = new Intent( this, mSubclassData.serviceClass );
          		serviceIntent.putExtra( Global.INTENTDATA_URI, mSubclassData.uri.toString());
	        	startService( serviceIntent );
	    	}
	    	showProgressDlg();
			break;
		}
	}
  
	/**
	 * Renders htmlData() from the subclass. Without it, renders an error page whose retry link has
	 * the URL "-1", which reaches myOverrideUrlLoading like any other link.
	 */
	private void go()
	{
		// Show the loaded contents, or an error message if there are none
		HtmlData htmlData = htmlData();
		if( htmlData.htmlBody != null && htmlData.htmlBody.length() > 0 ) {
    		// Logs at most the first 100 characters of the body.
    		myLog( "go() show contents: " + ( htmlData.htmlBody != null && htmlData.htmlBody.length() > 100 ? htmlData.htmlBody.substring( 0, 100 ) : htmlData.htmlBody ));
    		fillWebView( htmlData.htmlBody, mSubclassData.langCode, mSubclassData.charEncoding );
		} else {
			boolean isConnected = false;
    		
			String errMsg = getString( R.string.err_cannot_access_page );
			errMsg += " <i>" + mSubclassData.shortTitle + "</i><br /><br />";
			errMsg += "<a href=\"-1\">" + getString(R.string.err_try_again) + "</a>";
			
        	// Find out if we have internet right now
        	ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo netwInfo = connMgr.getActiveNetworkInfo();
        	if( netwInfo != null && netwInfo.isConnectedOrConnecting() ) {
        		isConnected = true;
        	}

        	if( isConnected ) {
				// A uri of three characters or fewer gets no open-in-browser link.
				if( mSubclassData.uri.toString().length() > 3 ) {
					errMsg += "<br /><br />";
					errMsg += "<a href=\""+mSubclassData.uri.toString() + "\">" + getString(R.string.err_try_open_in_browser) + "</a>";
				}
			} else {
				// Put it first
				errMsg = getString(R.string.err_no_internet) + "<br /><br />" + errMsg;
			}
			myLog( "go() show error message: " + errMsg );
			fillWebView( errMsg, Global.DEFAULT_LANGCODE, Global.DEFAULT_CHARENCODING );
    	}
    	mUiState = UiState.UI_FILLED;
	}
	

	/**
	 * Re-registering the receiver is harmless if initialize already did so, because of the
	 * mRegistered guard.
	 */
	@Override
	protected void onResume() {
		myLog( "onResume()" );
		super.onResume();

		mServiceReceiver.register();

		mDisplayState = DisplayState.DISPLAYSTATE_SHOWN;
		String restartLogMsg = "";
		        
        // Check if we have to restart due to changed UI prefs
        PrefsUi prefsUi = new PrefsUi( this );
        PrefsUserSettings prefsUserSettings = new PrefsUserSettings( this );

        // The first difference found wins. Color changes count only for the mode now active:
        // changed night colors in day mode cause no restart until night mode is switched on, and
        // then the mode check fires.
        if( mRemember_zoomScalePercent != prefsUi.zoomScalePercent(mSubclassData.zoomType) ) {
        	restartLogMsg = "onResume() restart, zoom level changed";
        } else if( mRemember_isNightMode != prefsUi.isNightMode() ) {
        	restartLogMsg = "onResume() restart, day/night-mode changed";
        } else if( mRemember_isZoomable != prefsUi.isZoomable() ) {
        	restartLogMsg = "onResume() restart, zoom enable/disable changed";
        } else if( ! remember_dayColors.equals( prefsUserSettings.dayColors()) && ! prefsUi.isNightMode() ) {
        	restartLogMsg = "onResume() restart, day colors changed";
        } else if( ! remember_nightColors.equals( prefsUserSettings.nightColors()) && prefsUi.isNightMode() ) {
        	restartLogMsg = "onResume() restart, night colors changed";
        }
        	
		if( restartLogMsg.length() > 0 ) {
			myLog( restartLogMsg );
			restartUiChanged();
			// Skips the rest, because restartUiChanged hands control to the subclass.
			return;
		}

		mWebview.getSettings().setBuiltInZoomControls( prefsUi.isZoomable() );
		
	    // Set color code of the webview's background
		String bgColor;
		if( prefsUi.isNightMode()) {
			bgColor = new PrefsUserSettings( this ).nightBgColor();
		} else {
			bgColor = new PrefsUserSettings( this ).dayBgColor();
		}
		// Color.parseColor throws IllegalArgumentException when the stored color string cannot be
		// parsed.
		mWebview.setBackgroundColor( Color.parseColor(bgColor));

		// The fetch may have finished while the activity was paused and the receiver unregistered,
		// so the database is checked again here.
		if( mFetchState == FetchState.IS_FETCHING ) {
			// Behavior:
			// If data now exists, fill UI with Contents data
			// If no data exists, show the wait dlg and let the Service callback fill out the Contents data
			myLog( "myOnResume() IS_FETCHING" );
			mShowing = loadData();
			if( loadedDataIsValid() ) {
				myLog( "myOnResume() loadedDataIsValid, show contents" );
				mFetchState = FetchState.NOT_FETCHING;
				closeProgressDlg(); // Close "wait" dlg
				go();
			} else {
				myLog( "myOnResume() loaded data is not valid, wait more" );
				showProgressDlg(); // Show "wait" dlg
			}	    		        			
		} else {
			// Covers a broadcast that arrived while hidden: data was loaded but not rendered.
			if( mUiState == UiState.UI_EMPTY ) {
				myLog( "myOnResume() NOT_FETCHING show contents since UI is empty" );
				closeProgressDlg(); // Close "wait" dlg
				go();
			} else {
				myLog( "myOnResume() NOT_FETCHING do nothing since UI is filled" );
			}
		}
	}
	
	
	/**
	 * Stores the current view position so it can be restored later.
	 */
	@Override protected void onPause() {
		myLog( "onPause()" );
		
		mDisplayState = DisplayState.DISPLAYSTATE_HIDDEN;
	    
		mServiceReceiver.unregister();
		
		// The dialog is closed while hidden. onResume reopens it if the fetch is still pending.
		closeProgressDlg();
		
		int scrollY = mWebview.getScrollY();
		int contentHeight = mWebview.getContentHeight();
        // The scale is saved as a percent; for example, a scale of 1.5 gives 150.
        int zoom = Math.round( mWebview.getScale() * 100 );
        myLog( "onPause() save to DB: scrollY=" + scrollY + " contentHeight=" + contentHeight + " zoom=" + zoom );
        
        // Order matters: scrollY, contentHeight, zoom, matching how Showing returns them by
        // UiDataType.
        int[] uiData = { scrollY, contentHeight, zoom };
        
		Database db = Database.acquire( this );
		if( db != null ) {
			db.updateShowingUiData( mSubclassData.showType, uiData );
			Database.release();
		}

		// mShowing is updated too, so the picture listener restores these values on resume even
		// when no reload happens.
		mShowing.setUiData( mSubclassData.showType, uiData );
	     
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		myLog( "onDestroy()" );
		
	    mKillReceiver.unregister();
	    
		super.onDestroy();
	}	
	
    /**
     * The hit-test extra carries the link or image URL under the touch. When it is null, no
     * subclass items are added.
     */
    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) 
    { 
    	super.onCreateContextMenu( menu, v, menuInfo ); 
        WebView.HitTestResult result = mWebview.getHitTestResult();
        String url = result.getExtra(); 
        
        if( url != null )
            myCreateContextMenu( url, menu );
    } 

    
    /**
     * Passes the hit-test extra and type through to the subclass before running the default
     * handling.
     */
    @Override
    public boolean onContextItemSelected( MenuItem item ) { 
        
    	WebView.HitTestResult result = mWebview.getHitTestResult();  
        String extra = result.getExtra();
        int type = result.getType();
        myContextItemSelected( extra, type, item );
        return super.onContextItemSelected(item); 
    } 
  
    
    /**
     * Returning true means the webview never navigates by itself. Every URL, including the retry
     * link "-1", goes to the subclass.
     */
    private class LinkHelper extends WebViewClient 
    {
    	BaseActivity mParent;
    	
    	public LinkHelper( BaseActivity parent ) {
    		mParent = parent;
    	}
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			mParent.myOverrideUrlLoading( url );
	
			return true;
		}

		/**
		 * Each user zoom is persisted, subject to the progress-dialog check in saveZoomToPrefs.
		 */
		@Override
		public void onScaleChanged( WebView view, float oldScale, float newScale ) {
			super.onScaleChanged( view, oldScale, newScale );
			myLog( "WebViewClient onScaleChanged() oldScale=" + oldScale + " newScale=" + newScale );
			saveZoomToPrefs();
		}
	
    	
    }

    /**
     * Keeps at most one dialog. A call while one exists only logs.
     */
    protected void showProgressDlg()
    {
    	String msg = mSubclassData.shortTitle;
    	if( mProgressDlg == null ) {
    		myLog( "showProgressDlg() \"" + msg + "\"" );
    		mProgressDlg = new DlgProgress( this, msg );
    	} else {
    		myLog( "showProgressDlg() \"" + msg + "\" don't show, mProgressDlg not null" );
    		
    	}
    }
    
    /**
     * Safe to call repeatedly; only the first call after showProgressDlg closes anything.
     */
    protected void closeProgressDlg()
    {
    	myLog( "closeProgressDlg()" );

    	if( mProgressDlg != null ) {
    		mProgressDlg.specialClose();
    		mProgressDlg = null;
    	}
    }
	
	private void restoreZoomFromPrefs()
	{
		int scalePercent = new PrefsUi(this).zoomScalePercent( mSubclassData.zoomType );
		myLog( "restoreZoomFromPrefs() mWebView.setInitialScale(" + scalePercent + "%)" );
		mWebview.setInitialScale( scalePercent );
		mRemember_zoomScalePercent = scalePercent;
	}
	
    /**
     * Skipped while the wait dialog exists, so scale changes during loading do not overwrite the
     * stored percent.
     */
    private void saveZoomToPrefs()
	{
		if( mProgressDlg == null ) {
			int scalePercent = Math.round( mWebview.getScale() * 100 );
			myLog( "saveZoomToPrefs() " + scalePercent + "%" );
			new PrefsUi(this).setZoomScalePercent( mSubclassData.zoomType, scalePercent );
			mRemember_zoomScalePercent = scalePercent;
		} else {
			myLog( "saveZoomToPrefs() DON'T save zoom, progress-dialog shown" );
		}
	}

	/**
	 * Wraps the body in an XHTML document with the given language, a charset meta tag, and CSS for
	 * the show type plus cssExtra. It keeps the result in mDebugHtmlData and loads it with no base
	 * URL.
	 */
	private void fillWebView( String htmlBody, String langCode, String charEncoding )
    {
    	// Add CSS extra now
		String css = Css.css( this, mSubclassData.showType );
		if( mSubclassData.cssExtra.length() > 0 )
			css += " " + mSubclassData.cssExtra;
		mDebugHtmlData = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"" + langCode + "\" lang=\"" + langCode +"\">" +
			       "<head><title>" + getString(R.string.app_name) + "</title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" +charEncoding + "\" />" +
			       "<style type=\"text/css\">" + css + "</style>" +
			       "</head><body>" + htmlBody + "</body></html>";
		mWebview.loadDataWithBaseURL( null, mDebugHtmlData, "text/html", charEncoding, null ); 
    }
    
	protected String mDebugHtmlData = "";
    
	// Back from the newspaper broadcasts a kill to all activities listening for it
	@Override
	public void onBackPressed()
	{
		// A NEWSPAPER activity does not call super. It finishes through its own KillReceiver,
		// which also receives this broadcast.
		if( mSubclassData.showType == Showing.ShowType.NEWSPAPER ) {
			myLog( "onBackPressed() send kill broadcast" );
			
			Intent i = new Intent();
			i.setAction( getPackageName() + "." + Global.BROADCAST_KILL );
			sendBroadcast( i );
		} else {
			super.onBackPressed();
			myLog( "onBackPressed() set back transition" );
			// Set after super.onBackPressed(), which starts the finish that the transition applies
			// to.
			Starter.setTransition( this, Starter.Animation.BACK );
		}
	}    

	/**
	 * After each new picture, scrolls back to the position stored by onPause, scaled for the new
	 * content height and zoom. For example: stored scrollY 1000, height 2000, zoom 100; new height
	 * 2400, zoom 150, view height 800. That gives ratio1 1.2, ratio2 1.5, newY 1800, maxY
	 * 3600-800=2800, so scrollTo is 1800.
	 */
	private class MyPictureListener implements WebView.PictureListener {
    	/**
    	 * -1 until the first restore. Afterwards it holds the time of the latest restore scroll.
    	 */
    	private long mScrollTime = -1;
    	
		@Override
		public void onNewPicture( WebView webView, Picture picture ) {
			// Every new picture persists the current zoom, subject to the same dialog check.
			saveZoomToPrefs();	
			int storedScrollY = mShowing.uiData( mSubclassData.showType, Showing.UiDataType.SCROLL_Y );
			int storedContentHeight = mShowing.uiData( mSubclassData.showType, Showing.UiDataType.CONTENT_HEIGHT );
			int storedZoom = mShowing.uiData( mSubclassData.showType, Showing.UiDataType.ZOOM );
			long timeDiff = new Date().getTime() - mScrollTime;
			myLog( "PictureListener onNewPicture() BEGIN mScrollTime=" + mScrollTime + ", timeDiff=" + timeDiff + ", oldScrollY=" + storedScrollY + ", oldContentHeight=" + storedContentHeight +  ", oldZoom=" + storedZoom );
			// Restores on the first picture, then on each picture within 300 ms of the previous
			// restore, while layout settles. Later pictures leave the user's scroll alone.
			if(  mScrollTime == -1 || timeDiff < 300 ) { // ( scroll has not been done or last one was done recently ) AND contentheight has been stored
				// A stored height of 0 means nothing was saved yet. It also keeps ratio1 from
				// dividing by zero.
				if( storedContentHeight > 0 ) {
					int newHeight = webView.getHeight();
					int newContentHeight = webView.getContentHeight();
					int newZoom = Math.round( webView.getScale() * 100 );
					float ratio1 = (float)newContentHeight / (float)storedContentHeight;
					float ratio2 = (float)newZoom / (float)storedZoom;
					int newY = Math.round( ratio1 * ratio2 * (float)storedScrollY );
					int maxY = Math.round( newContentHeight * newZoom / 100 - newHeight );
					// Content shorter than the view gives a negative maxY, which is clamped to 0
					// so the scroll never goes above the top.
					maxY = Math.max( 0, maxY );
					int scrollTo = Math.min( newY, maxY );
					myLog( "PictureListener onNewPicture() END newContentHeight=" + newContentHeight + " ratio1=" + ratio1 + " newZoom=" + newZoom + " ratio2=" + ratio2 + " newY=" + newY + " maxY=" + maxY + " => scrollTo:" + scrollTo );
					webView.scrollTo( 0, scrollTo );
					mScrollTime = new Date().getTime();
				} else {
					myLog( "PictureListener onNewPicture() END do nothing" );
				}
			} else {
				myLog( "PictureListener onNewPicture() END do nothing" );
			}
		}
	}	
}
