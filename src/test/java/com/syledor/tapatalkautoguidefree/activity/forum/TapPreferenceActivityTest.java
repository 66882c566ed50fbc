/*
 * Opens TapPreferenceActivity under Robolectric, works its rows as a user would, and checks each
 * static getter against what was chosen. The tap helper finds a preference's row by key and clicks
 * it, while choose and type build on tap to pick a dialog entry or enter text. The getters are
 * static and read stored values, so one test writes the default shared preferences directly
 * without opening the screen. The last two tests seed the search-suggestion provider and answer
 * the clear-history confirmation.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.widget.ListView;

import com.syledor.tapatalkautoguidefree.directory.SearchDirectorySuggestionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TapPreferenceActivityTest {
	/**
	 * Passed to every static getter except one call in signatureFollowsEachChoice, which passes
	 * the activity instead and gets a different answer.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private TapPreferenceActivity activity;

	/**
	 * Idling the main looper runs work the setup posted, so the list and summaries are ready
	 * before a test reads them.
	 */
	private TapPreferenceActivity open() {
		activity = Robolectric.setupActivity(TapPreferenceActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the preference's row in the screen's list. */
	private void tap(String key) {
		// The list holds category rows as well as preferences, so rows are matched by key and
		// clicked by adapter position. A key with no row fails the test instead of silently doing
		// nothing.
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no preference " + key);
	}

	/**
	 * entry is the zero-based index in the list dialog; idling lets the new value and summary land
	 * before the caller reads them.
	 */
	private void choose(String key, int entry) {
		tap(key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The text counts only once the positive button is pressed.
	 */
	private void type(String key, String text) {
		tap(key);
		((EditTextPreference) activity.findPreference(key)).getEditText().setText(text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CharSequence summary(String key) {
		return activity.findPreference(key).getSummary();
	}

	@Test
	public void screenShowsItsCategoriesAndListValues() {
		open();
		PreferenceScreen root = activity.getPreferenceScreen();
		String[] titles = { "General", "Layout", "Image", "Signatures", "Threads", "Miscellaneous" };
		assertEquals(titles.length, root.getPreferenceCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], root.getPreference(i).getTitle().toString());
		// Summaries show the chosen entry's title and follow each choice; for example, entry 4 of
		// posts per page reads "50 posts per page".
		assertEquals("Latest", summary(TapPreferenceActivity.TABPREF).toString());
		assertEquals("Normal", summary(TapPreferenceActivity.FONTSIZE).toString());
		assertEquals("10 posts per page", summary(TapPreferenceActivity.POSTCOUNTPREF).toString());
		assertEquals("First unread post", summary(TapPreferenceActivity.JUMPUNREAD).toString());

		choose(TapPreferenceActivity.TABPREF, 2);
		assertEquals("Subscribed", summary(TapPreferenceActivity.TABPREF).toString());
		choose(TapPreferenceActivity.POSTCOUNTPREF, 4);
		assertEquals("50 posts per page", summary(TapPreferenceActivity.POSTCOUNTPREF).toString());
		choose(TapPreferenceActivity.JUMPUNREAD, 2);
		assertEquals("Last post", summary(TapPreferenceActivity.JUMPUNREAD).toString());
	}

	@Test
	public void initialTabIsTheChosenTitle() {
		open();
		String[] tabs = { "Latest", "Forums", "Subscribed", "PM" };
		for (int i = 0; i < tabs.length; i++) {
			choose(TapPreferenceActivity.TABPREF, i);
			assertEquals(tabs[i], TapPreferenceActivity.getInitialTab(context));
		}
	}

	@Test
	public void fontSizeAndPostsPerPageFollowTheChoice() {
		open();
		// Normal size reads as 0 and entry 1 as 17. Posts per page go in steps of ten, so entry 0
		// gives 10 and entry 4 gives 50.
		assertEquals(0, TapPreferenceActivity.getFontSize(context));
		choose(TapPreferenceActivity.FONTSIZE, 1);
		assertEquals(17, TapPreferenceActivity.getFontSize(context));
		choose(TapPreferenceActivity.FONTSIZE, 0);
		assertEquals(0, TapPreferenceActivity.getFontSize(context));
		for (int i = 0; i < 5; i++) {
			choose(TapPreferenceActivity.POSTCOUNTPREF, i);
			assertEquals(10 * (i + 1), TapPreferenceActivity.getPostPerPageChoice(context));
		}
	}

	@Test
	public void signatureFollowsEachChoice() {
		open();
		// The default signature names the device model and the app. Entry 0 gives null, and entry
		// 2 drops the app name.
		assertEquals("Sent from my " + Build.MODEL + " using Forum Reader", TapPreferenceActivity.getSignature(context));
		choose(TapPreferenceActivity.SIGNPREFENCE, 0);
		assertNull(TapPreferenceActivity.getSignature(context));
		choose(TapPreferenceActivity.SIGNPREFENCE, 2);
		assertEquals("Sent from my " + Build.MODEL, TapPreferenceActivity.getSignature(context));
		assertEquals("Sent from my " + Build.MODEL, summary(TapPreferenceActivity.SIGNPREFENCE).toString());
		type(TapPreferenceActivity.CUSTOMERSIGNPREFENCE, "Cheers, Ann");
		assertEquals("Cheers, Ann", summary(TapPreferenceActivity.CUSTOMERSIGNPREFENCE).toString());
		choose(TapPreferenceActivity.SIGNPREFENCE, 3);
		assertEquals("Cheers, Ann", TapPreferenceActivity.getSignature(context));
		// With the activity as context, getSignature gives the entry title "Custom"; with the
		// application context it gives the custom text.
		assertEquals("Custom", TapPreferenceActivity.getSignature(activity));
		assertEquals("Custom", summary(TapPreferenceActivity.SIGNPREFENCE).toString());
	}

	@Test
	public void landingBehaviourAndDownloadLocationAreStored() {
		open();
		// The default is "First unread post", and both the list and setLandBehavior change it. The
		// two-argument form returned its second argument here even though "Last post" was stored.
		assertEquals("First unread post", TapPreferenceActivity.getLandBehavior(context));
		choose(TapPreferenceActivity.JUMPUNREAD, 1);
		assertEquals("First post", TapPreferenceActivity.getLandBehavior(context));
		TapPreferenceActivity.setLandBehavior(context, "Last post");
		assertEquals("Last post", TapPreferenceActivity.getLandBehavior(context));
		assertEquals("Any", TapPreferenceActivity.getLandBehavior(context, "Any"));

		assertEquals("/sdcard/ForumReader/", TapPreferenceActivity.getDownloadLocation(context));
		type(TapPreferenceActivity.DOWNLOADLOCATION, "/sdcard/pics/");
		assertEquals("/sdcard/pics/", TapPreferenceActivity.getDownloadLocation(context));
		assertEquals("/sdcard/pics/", summary(TapPreferenceActivity.DOWNLOADLOCATION).toString());
	}

	@Test
	public void timeFormatFollowsTheSystemUntilTheUserChangesIt() {
		// The system setting is written before the screen opens, so the first answer follows it.
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
		open();
		assertTrue(TapPreferenceActivity.is24TimeFormat(context));
		// Each tap flips the stored value. After the system switches to "12", the second tap still
		// yields 24-hour time, so the user's choice outranks the system.
		tap(TapPreferenceActivity.TIMEFORMAT);
		assertFalse(TapPreferenceActivity.is24TimeFormat(context));
		assertEquals("1:00 PM", summary(TapPreferenceActivity.TIMEFORMAT).toString());
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		tap(TapPreferenceActivity.TIMEFORMAT);
		assertTrue(TapPreferenceActivity.is24TimeFormat(context));
	}

	@Test
	public void checkboxesSwitchTheirGetters() {
		open();
		// The defaults are SFR and BBCode off and smilies and avatars on; one tap flips each of
		// the four.
		assertFalse(TapPreferenceActivity.getSFR(context));
		assertFalse(TapPreferenceActivity.isEnableBBCode(context));
		assertTrue(TapPreferenceActivity.isEnableSmilies(context));
		assertTrue(TapPreferenceActivity.isShowAvatar(context));
		tap(TapPreferenceActivity.SFRPREF);
		tap(TapPreferenceActivity.BBCODE);
		tap(TapPreferenceActivity.SMILIES);
		tap(TapPreferenceActivity.SHOWAVATAR);
		assertTrue(TapPreferenceActivity.getSFR(context));
		assertTrue(TapPreferenceActivity.isEnableBBCode(context));
		assertFalse(TapPreferenceActivity.isEnableSmilies(context));
		assertFalse(TapPreferenceActivity.isShowAvatar(context));
	}

	@Test
	public void storedAdsThemeAndUploadChoicesAreRead() {
		// No screen is opened here. The defaults are ads on, the light theme and upload quality 2.
		assertTrue(TapPreferenceActivity.isAdsOpen(context));
		assertTrue(TapPreferenceActivity.isLightTheme(context));
		assertEquals("Light", TapPreferenceActivity.getTheme(context));
		assertEquals(2, TapPreferenceActivity.getUploadQuality(context));
		// commit writes synchronously, so the getters see the change at once. "Full size" maps to
		// quality 1, "Fast transfer" maps to 3, and the theme "dark" makes isLightTheme false.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(TapPreferenceActivity.AD, false)
				.putString(TapPreferenceActivity.THREADTHEME, "dark")
				.putString(TapPreferenceActivity.UPLOADQUALITYPREF, "Full size").commit();
		assertFalse(TapPreferenceActivity.isAdsOpen(context));
		assertFalse(TapPreferenceActivity.isLightTheme(context));
		assertEquals("dark", TapPreferenceActivity.getTheme(context));
		assertEquals(1, TapPreferenceActivity.getUploadQuality(context));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(TapPreferenceActivity.UPLOADQUALITYPREF, "Fast transfer").commit();
		assertEquals(3, TapPreferenceActivity.getUploadQuality(context));
	}

	private int savedQueries() throws Exception {
		Uri uri = Uri.parse("content://" + SearchDirectorySuggestionProvider.AUTHORITY + "/suggestions");
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private void clearShortcuts(int button) throws Exception {
		// Saving may finish after saveRecentQuery returns, so the loop polls up to 100 times at 20
		// ms until both queries are visible.
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context, SearchDirectorySuggestionProvider.AUTHORITY, 1);
		suggestions.saveRecentQuery("brakes", null);
		suggestions.saveRecentQuery("tyres", null);
		for (int i = 0; i < 100 && savedQueries() < 2; i++)
			Thread.sleep(20);
		assertEquals(2, savedQueries());
		open();
		tap(TapPreferenceActivity.CLEANSEARCHHISTORY);
		// The clear-history row asks for confirmation, and the button clicked decides whether both
		// saved queries go.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear every saved search?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void agreeingClearsTheSavedSearches() throws Exception {
		clearShortcuts(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, savedQueries());
	}

	@Test
	public void disagreeingKeepsTheSavedSearches() throws Exception {
		clearShortcuts(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, savedQueries());
	}
}
