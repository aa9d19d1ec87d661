/*
 * Caches four display preferences (night mode, zoomability and a small and a large zoom
 * percentage), reading them once from the default SharedPreferences in the constructor. Getters
 * return only the cached fields. Each setter updates its field and commits the new value at once,
 * so another instance built later sees it. An instance already built does not reread the store and
 * so never sees writes made through other instances.
 */
package biz.torrorex.amnews.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUi {
	private static final String KEY_ISNIGHTMODE = "isnightmode";
	private static final String KEY_ISZOOMABLE = "iszoomable";
	private static final String KEY_ZOOMSCALEPERCENTSMALL = "zoomscalepercentsmall";
	private static final String KEY_ZOOMSCALEPERCENTLARGE = "zoomscalepercentlarge";
	
	public enum ZoomType {
		ZOOM_SMALL,
		ZOOM_LARGE
	}
	
	private boolean mIsNightMode;
	private boolean mIsZoomable;
	private int mZoomScalePercentSmall;
	private int mZoomScalePercentLarge;
	
	private SharedPreferences mSharedPreferences;
	
	public PrefsUi(Context context) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mIsNightMode = mSharedPreferences.getBoolean(KEY_ISNIGHTMODE, false);
		mIsZoomable = mSharedPreferences.getBoolean(KEY_ISZOOMABLE, true);
		// A zoom percentage that was never stored reads as 0, not 100.
		mZoomScalePercentSmall = mSharedPreferences.getInt(KEY_ZOOMSCALEPERCENTSMALL, 0);
		mZoomScalePercentLarge = mSharedPreferences.getInt(KEY_ZOOMSCALEPERCENTLARGE, 0);
	}
	
	public boolean isNightMode() { return mIsNightMode; }
	public boolean isZoomable() { return mIsZoomable; }
	/**
	 * Any value other than ZOOM_SMALL, null included, selects the large percentage.
	 */
	public int zoomScalePercent(ZoomType zoomType) {
		return (zoomType == ZoomType.ZOOM_SMALL) ? mZoomScalePercentSmall : mZoomScalePercentLarge;
	}
	
	public void setIsNightMode(boolean isNightMode) {
		mIsNightMode = isNightMode;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_ISNIGHTMODE, isNightMode);
		// commit() writes synchronously, so the value is stored before the setter returns.
		editor.commit();
	}
	public void setIsZoomable(boolean isZoomable) {
		mIsZoomable = isZoomable;
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(KEY_ISZOOMABLE, isZoomable);
		editor.commit();
	}
	public void setZoomScalePercent(ZoomType zoomType, int percent) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		if (zoomType == ZoomType.ZOOM_SMALL) {
			mZoomScalePercentSmall = percent;
			editor.putInt(KEY_ZOOMSCALEPERCENTSMALL, percent);
		} else {
			mZoomScalePercentLarge = percent;
			editor.putInt(KEY_ZOOMSCALEPERCENTLARGE, percent);
		}
		editor.commit();
	}
}
