/*
 * Static helpers that style the navigation drawer and the toolbar submenu, and route drawer and
 * toolbar clicks to activities, pop ups and browser links. Configure_NavigationDrawerItems reads
 * build flags and the pro state from GlobalApp to pick icon colours, lock icons, titles and
 * visibility for the drawer items. Handle_NavigationDrawer_Clicks then acts on the chosen item:
 * activity starts run from a Runnable posted with a 150 ms delay, while pop ups and links open at
 * once. ToolBar_SubMenu_AttachIcons and ToolBar_OnClick do the same pair of jobs for the toolbar's
 * home item. The drawer methods cast the given ContextWrapper to Activity, so callers must pass an
 * Activity.
 */
package com.velnovik.shared;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;

import com.velnovik.activities.GlobalApp;
import com.velnovik.activities.GoalStatsPop;
import com.velnovik.activities.HistoryLogActivity;
import com.velnovik.activities.HomeActivity;
import com.velnovik.activities.IAPPop;
import com.velnovik.activities.OptionsPop;
import com.velnovik.activities.R;
import com.velnovik.activities.RateFeedbackPop;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;

/**
 * Keeps navigation drawer and toolbar handling for the activities in one place.
 */
public class NavigationUtility {
	
	/** Sets the icons, titles and visibility of the navigation drawer menu items.
	 */
	public static void Configure_NavigationDrawerItems(NavigationView navigation, ContextWrapper thisClass)
	{
		try 
		{ 
			// If the context is not an Activity this cast throws first, so nothing in the drawer
			// is styled and the catch below only reports the error through MyLogger.
			Activity mainActivity = (Activity)thisClass;

			// handles main navigation icons
			int thisColour_ToUse = (GlobalApp.DEVELOPMENT_MODE ? R.color.color_yellow : R.color.color_light_blue);
			// Pro users get light blue here and others gray; this colour is used for the pro star
			// and the six calculator icons, while the main colour above is yellow only in
			// development mode.
			int thisColour_ToUse_LOCKED = (GlobalApp.SETTINGS_DATA.isPro() ? R.color.color_light_blue : R.color.color_gray);


			// Main menu item icons
			navigation.getMenu().findItem(R.id.nav_home).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_home).colorRes(thisColour_ToUse).actionBarSize());
			// Unlike the other items, this icon is read from GlobalApp, so it can change without
			// touching this method.
			navigation.getMenu().findItem(R.id.nav_target_stats).setIcon(new IconDrawable(thisClass, GlobalApp.NAV_TARGET_STATS_ICON).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_chart).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_line_chart).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_list).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_list_ul).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_calendar).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_calendar).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_settings).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_gears).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_feedback).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_thumbs_up).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_more).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_external_link).colorRes(thisColour_ToUse).actionBarSize());
			navigation.getMenu().findItem(R.id.nav_privacy).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_external_link).colorRes(thisColour_ToUse).actionBarSize());

			// In the pro branch thisColour_ToUse_LOCKED always resolves to light blue, so pro
			// users see a light blue star and everyone else a yellow one.
			if (GlobalApp.SETTINGS_DATA.isPro()) {
				navigation.getMenu().findItem(R.id.nav_gopro).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_star).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
			} else {
				navigation.getMenu().findItem(R.id.nav_gopro).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_star).colorRes(R.color.color_yellow).actionBarSize());
			}

			// When this flag is off the calculator group is left exactly as the menu resource
			// defines it, including its visibility and icons.
			if (GlobalApp.NAV_ENABLE_UNIFIED_LINKS) {
				navigation.getMenu().findItem(R.id.nav_group_unified).setVisible(true); // controls visibility

				// Each calculator starts with its own icon; fUnlock2 is declared as Icon because
				// it comes from MaterialCommunityIcons, and the Icon type still lets it take
				// fa_lock below.
				com.joanzapata.iconify.fonts.FontAwesomeIcons fUnlock0 = FontAwesomeIcons.fa_cutlery;
				com.joanzapata.iconify.fonts.FontAwesomeIcons fUnlock1 = FontAwesomeIcons.fa_stethoscope;
				Icon fUnlock2 = MaterialCommunityIcons.mdi_run;
				com.joanzapata.iconify.fonts.FontAwesomeIcons fUnlock3 = FontAwesomeIcons.fa_fire;
				com.joanzapata.iconify.fonts.FontAwesomeIcons fUnlock4 = FontAwesomeIcons.fa_heartbeat;
				com.joanzapata.iconify.fonts.FontAwesomeIcons fUnlock5 = FontAwesomeIcons.fa_heart;
				if (!GlobalApp.SETTINGS_DATA.isPro()) {
					navigation.getMenu().findItem(R.id.nav_group_unified).setTitle(R.string.nav_u_title_nonpro);
					fUnlock0 = FontAwesomeIcons.fa_lock;fUnlock1 = FontAwesomeIcons.fa_lock; fUnlock2 = FontAwesomeIcons.fa_lock;
					fUnlock3 = FontAwesomeIcons.fa_lock;fUnlock4 = FontAwesomeIcons.fa_lock; fUnlock5 = FontAwesomeIcons.fa_lock;
				} else {
					navigation.getMenu().findItem(R.id.nav_group_unified).setTitle(R.string.nav_u_title_pro);
				}

				// The icons chosen just above must be settled before these calls, as each drawable
				// is built from them here.
				navigation.getMenu().findItem(R.id.nav_u_calorie_intake).setIcon(new IconDrawable(thisClass, fUnlock0).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
				navigation.getMenu().findItem(R.id.nav_u_bmi).setIcon(new IconDrawable(thisClass, fUnlock1).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
				navigation.getMenu().findItem(R.id.nav_u_exercise).setIcon(new IconDrawable(thisClass, fUnlock2).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
				navigation.getMenu().findItem(R.id.nav_u_tdee).setIcon(new IconDrawable(thisClass, fUnlock3).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
				navigation.getMenu().findItem(R.id.nav_u_bmr).setIcon(new IconDrawable(thisClass, fUnlock4).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
				navigation.getMenu().findItem(R.id.nav_u_rmr).setIcon(new IconDrawable(thisClass, fUnlock5).colorRes(thisColour_ToUse_LOCKED).actionBarSize());
			}

			// Only pro users get a new title; for others the item keeps the title from the menu
			// resource.
			if (GlobalApp.SETTINGS_DATA.isPro()) {
				navigation.getMenu().findItem(R.id.nav_gopro)
						.setTitle(mainActivity.getString(R.string.nav_links_pro_version_enabled));
			}


			// Hides links that are disabled
			if (!GlobalApp.NAV_ENABLE_MORE_APPS) {
				// Hidden items also never reach Handle_NavigationDrawer_Clicks, since the user
				// cannot select them.
				navigation.getMenu().findItem(R.id.nav_more).setVisible(false);
			}

			if (!GlobalApp.NAV_ENABLE_SEND_FEEDBACK) {
				navigation.getMenu().findItem(R.id.nav_feedback).setVisible(false);
			}
			// The goal/stats item is hidden only when both SHOW_GOAL and SHOW_STATS are false; if
			// either is on it stays visible.
			if (!GlobalApp.SHOW_GOAL & !GlobalApp.SHOW_STATS) { navigation.getMenu().findItem(R.id.nav_target_stats).setVisible(false); }
		} 
		catch (Exception ex) { MyLogger DebugMessenger = new MyLogger(thisClass, (GlobalApp)thisClass.getApplicationContext()); DebugMessenger.ShowErrorMessage_DebugOnly("NavigationUtitlity : Configure_NavigationDrawerItems Error", ex, true);}
		
	} // END Configure_NavigationDrawerItems




	/**
	 * This handles navigation drawer behaviour for the main and sub activities.
	 * Activity changes run after a short delay, pop ups and links open immediately.
	 *
	 * @param item Menu Item selected by user in drawer
	 * @param thisClass calling class
	 */
	public static void Handle_NavigationDrawer_Clicks(MenuItem item, ContextWrapper thisClass, MyLogger DebugMessenger, IAPPop iapOptions)
	{
		// The try covers posting the Runnable and the immediate switch only; an exception inside
		// the delayed Runnable is thrown later on the handler's thread and is not caught here.
		try {
			// prep for any menu iteam selection
			final Bundle b = new Bundle();
			final Activity mainActivity = (Activity) thisClass;

			// The Handler binds to the calling thread's Looper. The delayed switch and the
			// immediate switch below cover separate item ids, so each id triggers at most one
			// action and unknown ids do nothing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					Intent newActivity; // generic intent to use

					switch (item.getItemId()) {

						// MAIN MENU SECTION >>>>>>>>>>>>>
						case R.id.nav_home:
							newActivity = new Intent(thisClass, HomeActivity.class);
							// CLEAR_TOP removes activities above an existing HomeActivity in the
							// back stack, and finish() closes the current activity whether or not
							// that happens.
							newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							thisClass.startActivity(newActivity);
							((Activity) thisClass).finish();
							break;
						case R.id.nav_list:
							newActivity = new Intent(thisClass, HistoryLogActivity.class);
							// The three history items all open HistoryLogActivity and differ only
							// in the "loadThis" value: list 1, chart 2, calendar 3.
							b.putInt("loadThis", 1);
							newActivity.putExtras(b);
							thisClass.startActivity(newActivity);
							break;
						case R.id.nav_chart:
							newActivity = new Intent(thisClass, HistoryLogActivity.class);
							b.putInt("loadThis", 2);
							newActivity.putExtras(b);
							thisClass.startActivity(newActivity);
							break;
						case R.id.nav_calendar:
							newActivity = new Intent(thisClass, HistoryLogActivity.class);
							b.putInt("loadThis", 3);
							newActivity.putExtras(b);
							thisClass.startActivity(newActivity);
							break;

						// Calculators section
						case R.id.nav_u_calorie_intake:
							// Pro users open HomeActivity with the calculator's APP_TYPE under
							// "staticCalculator_StaticLoad"; others see the upgrade pop up
							// previewing that calculator, and with a null iapOptions nothing
							// happens at all.
							if (GlobalApp.SETTINGS_DATA.isPro()) {
								newActivity = new Intent(thisClass, HomeActivity.class);
								b.putSerializable("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_INTAKE);
								newActivity.putExtras(b);
								thisClass.startActivity(newActivity);
							} else {
								if (iapOptions != null) {
									iapOptions.upgrade_preview_type = IAPPop.UPGRADE_PREVIEW_TYPE.INTAKE_CALC; // show intake as example
									iapOptions.show();
								}
							}
							break;
						// Same pattern as the intake case; only the APP_TYPE and the preview type
						// change.
						case R.id.nav_u_bmi:
							if (GlobalApp.SETTINGS_DATA.isPro()) {
								newActivity = new Intent(thisClass, HomeActivity.class);
								b.putSerializable("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_BMI);
								newActivity.putExtras(b);
								thisClass.startActivity(newActivity);
							} else {
								if (iapOptions != null) {
									iapOptions.upgrade_preview_type = IAPPop.UPGRADE_PREVIEW_TYPE.BMI; // show bmi as example
									iapOptions.show();
								}
							}
							break;
						// Same pattern again for BMR, RMR, TDEE and exercise below, each pairing
						// its APP_TYPE with the matching preview type.
						case R.id.nav_u_bmr:
							if (GlobalApp.SETTINGS_DATA.isPro()) {
								newActivity = new Intent(thisClass, HomeActivity.class);
								b.putSerializable("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_BMR);
								newActivity.putExtras(b);
								thisClass.startActivity(newActivity);
							} else {
								if (iapOptions != null) {
									iapOptions.upgrade_preview_type = IAPPop.UPGRADE_PREVIEW_TYPE.BMR; // show bmr as example
									iapOptions.show();
								}
							}
							break;
						case R.id.nav_u_rmr:
							if (GlobalApp.SETTINGS_DATA.isPro()) {
								newActivity = new Intent(thisClass, HomeActivity.class);
								b.putSerializable("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_RMR);
								newActivity.putExtras(b);
								thisClass.startActivity(newActivity);
							} else {
								if (iapOptions != null) {
									iapOptions.upgrade_preview_type = IAPPop.UPGRADE_PREVIEW_TYPE.RMR; // show rmr as example
									iapOptions.show();
								}
							}
							break;
						case R.id.nav_u_tdee:
							if (GlobalApp.SETTINGS_DATA.isPro()) {
								newActivity = new Intent(thisClass, HomeActivity.class);
								b.putSerializable("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_TDEE);
								newActivity.putExtras(b);
								thisClass.startActivity(newActivity);
							} else {
								if (iapOptions != null) {
									iapOptions.upgrade_preview_type = IAPPop.UPGRADE_PREVIEW_TYPE.TDEE; // show tdee as example
									iapOptions.show();
								}
							}
							break;
						case R.id.nav_u_exercise:
							if (GlobalApp.SETTINGS_DATA.isPro()) {
								newActivity = new Intent(thisClass, HomeActivity.class);
								b.putSerializable("staticCalculator_StaticLoad", GlobalApp.APP_TYPE.CALCULATOR_EXERCISE);
								newActivity.putExtras(b);
								thisClass.startActivity(newActivity);
							} else {
								if (iapOptions != null) {
									iapOptions.upgrade_preview_type = IAPPop.UPGRADE_PREVIEW_TYPE.EXERCISE; // show exercise as example
									iapOptions.show();
								}
							}
							break;
					}
				}

			}, 150);

			// Items from here on run without the delay.
			Intent newActivity; // generic intent to use

			// NON MENU ITEMS SECTION >>>>>>>>>>>>>
			switch (item.getItemId()) {
				case R.id.nav_settings:
					// A new pop up is built on each click, given the activity and the caller's
					// logger.
					new OptionsPop(mainActivity, DebugMessenger).show();
					break;

				case R.id.nav_target_stats:
					new GoalStatsPop(mainActivity, DebugMessenger).show();
					break;

				case R.id.nav_more:
					// The URL comes from GlobalApp; if no installed app can view it, startActivity
					// throws ActivityNotFoundException, which the catch below reports.
					newActivity = new Intent(Intent.ACTION_VIEW); // open in browser
					newActivity.setData(Uri.parse(GlobalApp.NAV_URL_MORE_APPS));
					mainActivity.startActivity(newActivity);
					break;
				case R.id.nav_privacy:
					newActivity = new Intent(Intent.ACTION_VIEW); // open in browser
					newActivity.setData(Uri.parse(GlobalApp.NAV_URL_APP_PRIVACY_POLICY));
					mainActivity.startActivity(newActivity);
					break;
				case R.id.nav_feedback:
					new RateFeedbackPop(mainActivity, DebugMessenger).show();

					break;
				// The preview type is not set here, so the pop up keeps whatever value an earlier
				// calculator click left in iapOptions.
				case R.id.nav_gopro:  // In app purchase element
					if (iapOptions != null) {
						iapOptions.show();
					}
					break;
			}
		} catch (Exception ex) {
			// The caller's logger is used directly here, so callers must pass a non-null one for
			// failures to be reported.
			DebugMessenger.ShowErrorMessage_DebugOnly("Navigation Drawer Send Failed ", ex, true);
		}
	} // END Handle_NavigationDrawer_Clicks

	/**
	 * This handles drop down sub menu icons for all generic sub menu toolbar activities
	 *
	 * @param subMenu contains the main menu icon
	 * @param thisClass calling class
	 */
	public static void ToolBar_SubMenu_AttachIcons(Menu subMenu, ContextWrapper thisClass) {

		// Only the home entry of the submenu gets an icon; other items keep what the menu resource
		// gives them.
		try {
			// adds immediate icons to submenu
			subMenu.findItem(R.id.btnSubMenu_Home).setIcon(new IconDrawable(thisClass, FontAwesomeIcons.fa_home).colorRes(R.color.color_light_blue).actionBarSize());
		} catch (Exception ex) { MyLogger DebugMessenger = new MyLogger(thisClass, (GlobalApp)thisClass.getApplicationContext());
			DebugMessenger.ShowErrorMessage_DebugOnly("NavigationUtitlity : ToolBar_SubMenu_AttachIcons Error", ex, true); }

	} // END ToolBar_SubMenu_AttachIcons


	/**
	 * Returns true for every id, because isHandled is never set to false; the home item repeats
	 * the drawer's home behaviour and the toolbar's home button only reports handled.
	 */
	public static boolean ToolBar_OnClick(int thisMenuItem_ID, ContextWrapper thisClass)
	{
		boolean isHandled = true;
		Intent newActivity; // generic intent to use
		switch (thisMenuItem_ID) {
			case R.id.btnSubMenu_Home:
				newActivity = new Intent(thisClass, HomeActivity.class);
				newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisClass.startActivity(newActivity);
				((Activity) thisClass).finish();
				break;
			case android.R.id.home:
				isHandled = true; // main navigation icon
				break;
		}

		return isHandled;
	} // END ToolBar_OnClick

} // EOF
