package com.velnovik.shared;

import android.app.Activity;
import android.content.Intent;

import com.velnovik.activities.R;

/**
 * Themes call used to set the activity theme.
 */
public class Themes {
	
	public enum THEMES {
		THEME_LIGHT,
		/**
		 * Any value other than THEME_LIGHT falls to the dark style through the default branch. A
		 * null theme throws NullPointerException at the switch.
		 */
		THEME_DARK	// Default
	}

	// set the theme, and restart the activity to ensure it takes place on load.
	public static void setTheme_And_Restart(Activity thisActivity, THEMES theme)	{
		setTheme_Activity(thisActivity, theme); // for this activity
		thisActivity.finish();
	    // The new instance is started with a fresh Intent, so extras from the current intent are
	    // not carried over.
	    thisActivity.startActivity(new Intent(thisActivity, thisActivity.getClass()));
	}
	
	public static void setTheme(Activity thisActivity, THEMES theme)	{
		setTheme_Activity(thisActivity, theme);
	}
	
	/**
	 * Activity.setTheme takes effect only if it is called before setContentView.
	 */
	public static void setTheme_Activity(Activity thisActivity, THEMES theme) {
		switch (theme)
		{
			case THEME_LIGHT:
                thisActivity.setTheme(R.style.AppTheme_noActionBar); break;
			default:
                thisActivity.setTheme(R.style.AppThemeDark_noActionBar); break;
		}
	}
	
}
