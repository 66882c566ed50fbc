/*
 * Builds the app's settings screen in code and offers static getters that turn the stored values
 * back into what the rest of the app uses. onCreate starts the analytics tracker, then
 * createPreferenceHierarchy adds six categories of list, check-box, edit-text and plain
 * preferences, each keyed by one of the string constants below. Every preference writes to the
 * default SharedPreferences, so getters such as getPostPerPageChoice, getSignature or
 * is24TimeFormat read the same keys from any Context. Change listeners refresh each summary from
 * the incoming value, and the clear-history row raises a confirm dialog through showDialog and
 * onCreateDialog.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SearchRecentSuggestionsProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.SearchRecentSuggestions;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.alarm.NotificationSetting;
import com.syledor.tapatalkautoguidefree.directory.SearchDirectorySuggestionProvider;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;

public class TapPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    /**
     * Set to this in onCreate before the hierarchy is built, because the categories and the
     * listener classes in it reach the activity through this field.
     */
    private TapPreferenceActivity mActivity;
    ToggleButton sign_toggle;
    Button post_count_change;
    TextView postCountText;
    int post_count_pref;
    PreferenceScreen root;
    CheckBoxPreference adPref;
    /**
     * The string constants are keys into the default SharedPreferences; the static getters read
     * the same keys, so renaming one orphans any value already saved under the old key.
     */
    public static final String NOTIFICATION_CHECK_CHOICE_4 = "notification_checkrate_4";
    public static final String NOTIFICATION = "com.syledor.tapatalkautoguidefree.activity.prefernece.notification";
    public static final String DOWNLOADLOCATION = "com.syledor.tapatalkautoguidefree.activity.prefernece.download";
    public static final String PREFERENCE = "com.syledor.tapatalkautoguidefree.activity.prefernece";
    public static final String TABPREF = "com.syledor.tapatalkautoguidefree.activity.prefernece.tab";
    public static final String SIGNPREFENCE = "com.syledor.tapatalkautoguidefree.activity.prefernece.signature";
    public static final String UPLOADQUALITYPREF = "com.syledor.tapatalkautoguidefree.activity.prefernece.uploadquality";
    public static final String THREADTHEME = "com.syledor.tapatalkautoguidefree.activity.prefernece.threadtheme";
    public static final String AD = "com.syledor.tapatalkautoguidefree.activity.prefernece.openad";
    public static final String POSTCOUNTPREF = "com.syledor.tapatalkautoguidefree.activity.prefernece.postcount";
    public static final String JUMPUNREAD = "com.syledor.tapatalkautoguidefree.activity.prefernece.jumpunread";
    public static final String TIMEFORMAT = "com.syledor.tapatalkautoguidefree.activity.prefernece.timeformat";
    public static final String TIMEFORMATDEFAULT = "com.syledor.tapatalkautoguidefree.activity.prefernece.default";
    public static final String CLEANSEARCHHISTORY = "com.syledor.tapatalkautoguidefree.activity.prefernece.cleansearchhistory";
    public static final String CUSTOMERSIGNPREFENCE = "com.syledor.tapatalkautoguidefree.activity.prefernece.customersignature";
    public static final String SFRPREF = "com.syledor.tapatalkautoguidefree.activity.prefernece.sfr";
    public static final String SMILIES = "com.syledor.tapatalkautoguidefree.activity.preference.smilies";
    public static final String BBCODE = "com.syledor.tapatalkautoguidefree.activity.preference.bbcode";
    public static final String FONTSIZE = "com.syledor.tapatalkautoguidefree.activity.preference.fontsize";
    public static final String SHOWAVATAR = "com.syledor.tapatalkautoguidefree.activity.prefernece.showavatar";
    public static final int POST_COUNT = 0;
    /**
     * Page sizes that getPostPerPageChoice returns for the five post_per_page string choices; 10
     * is also its fallback.
     */
    public static final int POST_PER_PAGE_CHOICE_1 = 10;
    public static final int POST_PER_PAGE_CHOICE_2 = 20;
    public static final int POST_PER_PAGE_CHOICE_3 = 30;
    public static final int POST_PER_PAGE_CHOICE_4 = 40;
    public static final int POST_PER_PAGE_CHOICE_5 = 50;
    
    
    /**
     * Ids passed to showDialog; onCreateDialog builds a dialog only for
     * CLEAR_SHORTCUTS_CONFIRM_DIALOG.
     */
    public static final int CLEAR_SHORTCUTS_CONFIRM_DIALOG = 1;
    public static final int AD_BANNER_CONFIRM_DIALOG = 2;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before createPreferenceHierarchy, which uses mActivity for the categories and
		// inside the change listeners.
		mActivity = this;
        tracker = CustomTracker.getInstance();
		// The tracker is started with the analytics code resource before the page view is
		// recorded; onDestroy stops it.
		tracker.start(getString(R.string.analytics_code), 20, this);
		tracker.trackPageView("/TapatalkSettingsView");
		setPreferenceScreen(createPreferenceHierarchy());
	}
    
    CustomTracker tracker;
    /**
     * Builds a fresh root screen each call and fills it in this order: general, layout, image,
     * signatures, threads, miscellaneous; the order of addPreference calls is the order shown on
     * screen.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        root = getPreferenceManager().createPreferenceScreen(this);
        // Used only to read current values for the initial summaries; the preferences themselves
        // persist through the activity's PreferenceManager.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        PreferenceCategory generalGroup = new PreferenceCategory(mActivity);
        generalGroup.setTitle(R.string.TapPreferenceActivity_general);
        root.addPreference(generalGroup);
        ListPreference tabChoices = new ListPreference(this);
        // The same resource string is both the default value and the fallback in the summary read
        // below, so before any save the summary matches the selected list entry.
        tabChoices.setDefaultValue(getString(R.string.forumnavigateactivity_string_TOPICTITLE));
        tabChoices.setEntries(R.array.tapatalk_tab);
        // Entries and entry values come from the same array, so the stored string is the visible
        // label and getInitialTab compares against those labels.
        tabChoices.setEntryValues(R.array.tapatalk_tab);
        tabChoices.setDialogTitle(R.string.TapPreferenceActivity_tab_title);
        tabChoices.setKey(TABPREF);
        tabChoices.setTitle(R.string.TapPreferenceActivity_tab_title);
        tabChoices.setSummary(prefs.getString(TABPREF, getString(R.string.forumnavigateactivity_string_TOPICTITLE)));
        tabChoices.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the new value is saved, so the summary is set from
                // newValue; returning true lets the change be stored.
                preference.setSummary(newValue.toString());
                return true;
            }
        });
        generalGroup.addPreference(tabChoices);
        
        Preference clearSearch = new Preference(this);
        clearSearch.setTitle(getString(R.string.clear_shortcuts));
        clearSearch.setSummary(getString(R.string.clear_shortcuts_summary));
        // Clicks are routed to onPreferenceClick, which dispatches on this key.
        clearSearch.setOnPreferenceClickListener(this);
        clearSearch.setKey(CLEANSEARCHHISTORY);
        generalGroup.addPreference(clearSearch);
        
       
        PreferenceCategory layoutGroup = new PreferenceCategory(mActivity);
        layoutGroup.setTitle(R.string.TapPreferenceActivity_layout);
        root.addPreference(layoutGroup);
        ListPreference fontChoices = new ListPreference(this);
        fontChoices.setEntries(R.array.font_size_array);
        // The stored value is the visible label; getFontSize maps it back to a number.
        fontChoices.setEntryValues(R.array.font_size_array);
        fontChoices.setDialogTitle(R.string.TapPreferenceActivity_font_title);
        fontChoices.setKey(FONTSIZE);
        fontChoices.setDefaultValue(getString(R.string.font_size_normal));
        fontChoices.setTitle(R.string.TapPreferenceActivity_font_title);
        fontChoices.setSummary(prefs.getString(FONTSIZE, getString(R.string.font_size_normal)));
        fontChoices.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });
        layoutGroup.addPreference(fontChoices);

        CheckBoxPreference bbcodePref = new CheckBoxPreference(this);
        bbcodePref.setKey(BBCODE);
        bbcodePref.setTitle(R.string.TapPreferenceActivity_bbcode);
        bbcodePref.setDefaultValue(false);
        layoutGroup.addPreference(bbcodePref);
        
        CheckBoxPreference smiliesPref = new CheckBoxPreference(this);
        smiliesPref.setKey(SMILIES);
        smiliesPref.setTitle(R.string.TapPreferenceActivity_smilies);
        smiliesPref.setDefaultValue(true);
        layoutGroup.addPreference(smiliesPref);
        
        CheckBoxPreference avatarPref = new CheckBoxPreference(this);
        avatarPref.setKey(SHOWAVATAR);
        avatarPref.setTitle(R.string.show_avatar);
        avatarPref.setDefaultValue(true);
        layoutGroup.addPreference(avatarPref);
        
        CheckBoxPreference timeformatPref = new CheckBoxPreference(this);
        timeformatPref.setKey(TIMEFORMAT);
        timeformatPref.setTitle(R.string.TapPreferenceActivity_timeforumat_title);
        // The summary reflects the effective setting from is24TimeFormat (stored choice once the
        // user has changed it, otherwise the system setting), not only the stored check-box value.
        if (is24TimeFormat(this))
        	timeformatPref.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample1));
        else
        	timeformatPref.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample2));
        // The check-box default follows the system 24-hour setting, so an unsaved check box starts
        // in agreement with what is24TimeFormat returns.
        if (DateFormat.is24HourFormat(this))
        	timeformatPref.setDefaultValue(true);
        else
        	timeformatPref.setDefaultValue(false);
        
        timeformatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
               SharedPreferences.Editor editor = prefs.edit();
               // Marks that the user has made an explicit choice; from then on is24TimeFormat
               // reads TIMEFORMAT instead of the system setting. It is committed before returning
               // true, so the flag is saved before the check-box value itself.
               editor.putBoolean(TIMEFORMATDEFAULT, true);
               editor.commit();
               // newValue is the Boolean the check box is about to store; true picks the first
               // sample text, false the second.
               if ((Boolean)newValue)
            	   preference.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample1));
               else
            	   preference.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample2));
                return true;
            }
        });
        layoutGroup.addPreference(timeformatPref);
        
        PreferenceCategory imageGroup = new PreferenceCategory(mActivity);
        imageGroup.setTitle(R.string.TapPreferenceActivity_image);
        root.addPreference(imageGroup);
        EditTextPreference download = new EditTextPreference(this);
        download.setDefaultValue(getString(R.string.tapatalk_download_location));
        download.setKey(DOWNLOADLOCATION);
        download.setTitle(R.string.download_location);
        download.setDialogTitle(R.string.download_location);
        // Summary comes from getDownloadLocation, which falls back to the same resource used as
        // the default value.
        download.setSummary(TapPreferenceActivity.getDownloadLocation(mActivity));

        download.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });
        imageGroup.addPreference(download);
        
        
        PreferenceCategory signGroup = new PreferenceCategory(mActivity);
        signGroup.setTitle(this.getText(R.string.Signatures).toString());
        root.addPreference(signGroup);
        ListPreference isSignOpen = new ListPreference(this);
        isSignOpen.setDefaultValue(getString(R.string.tapatalk_singature_2));
        isSignOpen.setKey(SIGNPREFENCE);
        isSignOpen.setTitle(R.string.perfernence_sign_flag_title);
        isSignOpen.setDialogTitle(R.string.perfernence_sign_flag_title);
        // getSignature runs with this activity as context, so for the custom choice it returns the
        // choice label rather than the custom text.
        isSignOpen.setSummary(TapPreferenceActivity.getSignature(mActivity));
        // Visible entries are the four formatted strings from getSignatureList, while the stored
        // values are the raw tapatalk_signature array items; the entries are matched to the values
        // by index.
        isSignOpen.setEntries(getSignatureList());
        isSignOpen.setEntryValues(R.array.tapatalk_signature);
        isSignOpen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Passes newValue as the choice because the stored value is not yet updated when
                // the listener runs; a result of null (the first signature choice) leaves an empty
                // summary.
                preference.setSummary(TapPreferenceActivity.getSignature(mActivity, newValue.toString()));
                return true;
            }
        });
        signGroup.addPreference(isSignOpen);


        EditTextPreference customerSign = new EditTextPreference(this);
        customerSign.setKey(CUSTOMERSIGNPREFENCE);
        customerSign.setTitle(R.string.perfernence_sign_customer_flag_title);
        customerSign.setDialogTitle(R.string.perfernence_sign_customer_flag_title);
        // An unsaved custom signature shows an empty summary.
        customerSign.setSummary(prefs.getString(CUSTOMERSIGNPREFENCE, ""));
        customerSign.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString());
                return true;
            }
        });
        signGroup.addPreference(customerSign);
        
        
        PreferenceCategory postsGroup = new PreferenceCategory(mActivity);
        postsGroup.setTitle("Threads");
        root.addPreference(postsGroup);
        ListPreference postPerPageChoices = new ListPreference(this);
        postPerPageChoices.setDefaultValue(getString(R.string.post_per_page_1));
        postPerPageChoices.setEntries(R.array.post_per_page);
        postPerPageChoices.setEntryValues(R.array.post_per_page);
        postPerPageChoices.setDialogTitle(R.string.postperpage_choices_title);
        postPerPageChoices.setKey(POSTCOUNTPREF);
        postPerPageChoices.setTitle(R.string.postperpage_choices_title);
        // Summary is the stored choice plus the postperpage_summery string, with the first
        // page-size choice as fallback; the listener below builds the same text from newValue.
        postPerPageChoices.setSummary(prefs.getString(POSTCOUNTPREF, getString(R.string.post_per_page_1)) + " " + getString(R.string.postperpage_summery));
        postPerPageChoices.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString()+ " " + mActivity.getString(R.string.postperpage_summery));
                return true;
            }
        });
        postsGroup.addPreference(postPerPageChoices);

        ListPreference jumpunread = new ListPreference(this);
        jumpunread.setDefaultValue(getString(R.string.jump_unread_first_unread));
        jumpunread.setKey(JUMPUNREAD);
        jumpunread.setTitle(R.string.jump_unread_title);
        jumpunread.setDialogTitle(R.string.jump_unread_title);
        // getLandBehavior with no explicit choice reads the stored value, falling back to the
        // first-unread string.
        jumpunread.setSummary(getLandBehavior(mActivity));
        jumpunread.setEntries(R.array.landing_behavior);
        jumpunread.setEntryValues(R.array.landing_behavior);
        jumpunread.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Passing newValue makes getLandBehavior return it unchanged, so the summary shows
                // the incoming choice.
                preference.setSummary(getLandBehavior(mActivity, newValue.toString()));
                return true;
            }
        });
        postsGroup.addPreference(jumpunread);

        PreferenceCategory miscellaneousGroup = new PreferenceCategory(mActivity);
        miscellaneousGroup.setTitle(R.string.TapPreferenceActivity_miscellaneous);
        root.addPreference(miscellaneousGroup);
        CheckBoxPreference sfrPref = new CheckBoxPreference(this);
        sfrPref.setKey(SFRPREF);
        sfrPref.setTitle(R.string.TapPreferenceActivity_sfr_title);
        // Default false here matches the fallback in getSFR.
        sfrPref.setDefaultValue(false);
        miscellaneousGroup.addPreference(sfrPref);
        
        
        return root;
    }
    /**
     * Returns the SFRPREF check box value; false when never saved.
     */
    public static boolean getSFR(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean(SFRPREF, false);
    }
    /**
     * Returns the BBCODE check box value; false when never saved, matching the check box default.
     */
    public static boolean isEnableBBCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(BBCODE, false);
    }
    /**
     * Until the time-format listener has set TIMEFORMATDEFAULT, the system 24-hour setting
     * decides; afterwards the stored TIMEFORMAT value does. Example: system set to 24-hour and
     * user never touched the box gives true; after the user unchecks it, false.
     */
    public static boolean is24TimeFormat(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	if (prefs.getBoolean(TIMEFORMATDEFAULT, false))
    		return prefs.getBoolean(TIMEFORMAT, false);
    	else
    		return DateFormat.is24HourFormat(context);
    }
    /**
     * Returns the SMILIES check box value; true when never saved, matching the check box default.
     */
    public static boolean isEnableSmilies(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(SMILIES, true);
    }
    /**
     * Returns the SHOWAVATAR check box value; true when never saved.
     */
    public static boolean isShowAvatar(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean(SHOWAVATAR, true);
    }
    
	  @Override
    public void onDestroy() {
		// Any exception from stopping the tracker is ignored so that super.onDestroy still runs.
		try {
	        tracker.stop();
		} catch (Exception e) {}

		super.onDestroy();
    }
	
    /**
     * Only a stored value equal, ignoring case, to the dark theme string gives false; an empty or
     * any other value gives true.
     */
    public static boolean isLightTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String choice = prefs.getString(TapPreferenceActivity.THREADTHEME, "");
        if (choice.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_thread_theme_dark)))
            return false;
        else
            return true;
    }
    
    /**
     * Returns the AD flag; true when nothing has been stored.
     */
    public static boolean isAdsOpen(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(AD, true);
    }
    
    /**
     * Returns the raw stored theme string, falling back to the light theme resource string.
     */
    public static String getTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(THREADTHEME, context.getString(R.string.TapPreferenceActivity_thread_theme_light));
    }

    /**
     * Maps a signature choice to the text to use, with choic overriding the stored SIGNPREFENCE
     * value when not null. The resource flag is_rebranding picks which string array supplies the
     * format strings and which choices are tested.
     */
    public static String getSignature(Context context, String choic){
    	if (context.getResources().getBoolean(R.bool.is_rebranding)) {
    		String[] signatureString = context.getResources().getStringArray(R.array.rebranding_signature);
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		// A null choic means read the saved choice; an empty saved value matches none of the
    		// tests below and drops to the final default.
    		String choice = choic == null? prefs.getString(SIGNPREFENCE, "") : choic;
    		// Choice 1 yields null; callers get no signature text in that case.
    		if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_1)))
               return null;
           else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_5)))
        	   return String.format(signatureString[1], Build.MODEL, context.getString(R.string.app_title));
           else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_3)))
           	   return String.format(signatureString[2], Build.MODEL);
           else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_4))) {
        	   // The settings screen shows the choice itself rather than the custom text
        	   if (context instanceof TapPreferenceActivity)
        		   return choice;
        	   // Elsewhere the custom choice resolves to the CUSTOMERSIGNPREFENCE text, or an
        	   // empty string if none was saved.
        	   return prefs.getString(CUSTOMERSIGNPREFENCE, "");
           }
           else
        	   return String.format(signatureString[1], Build.MODEL, context.getString(R.string.app_title));
    	} else {
    		// In this branch choice 2 and the final default both format item 1 of
    		// tapatalk_signature with only the device model; choice 3 formats item 2 the same way.
    		String[] signatureString = context.getResources().getStringArray(R.array.tapatalk_signature);
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		String choice = choic == null ? prefs.getString(SIGNPREFENCE, "") : choic;
    		if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_1)))
               return null;
           else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_2)))
        	   return String.format(signatureString[1], Build.MODEL);
           else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_3)))
           	   return String.format(signatureString[2], Build.MODEL);
           else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_4))) {
        	   // Same rule as the rebranding branch: the settings screen gets the choice label,
        	   // other contexts get the saved custom text.
        	   if (context instanceof TapPreferenceActivity)
        		   return choice;
        	   return prefs.getString(CUSTOMERSIGNPREFENCE, "");
           }
           else
        	   return String.format(signatureString[1], Build.MODEL);
    	}
    	
    }
    /**
     * Resolves the saved choice; same as passing null.
     */
    public static String getSignature(Context context){
    	return getSignature(context, null);
    }

    /**
     * Builds the four visible labels for the signature list by index: item 0 and item 3 as they
     * are, items 1 and 2 formatted with the device model (plus the app title for item 1 when
     * rebranded). The array used must hold at least four items or the indexing fails.
     */
    public String[] getSignatureList(){
    	String[] signatureList = new String[4];
    	if (getResources().getBoolean(R.bool.is_rebranding)) {
    		String[] signatureString = mActivity.getResources().getStringArray(R.array.rebranding_signature);
    		signatureList[0] = signatureString[0];
    		signatureList[1] = String.format(signatureString[1], Build.MODEL, getString(R.string.app_title));
    		signatureList[2] = String.format(signatureString[2], Build.MODEL);
    		signatureList[3] = signatureString[3];
    	} else {
    		String[] signatureString = mActivity.getResources().getStringArray(R.array.tapatalk_signature);
    		signatureList[0] = signatureString[0];
    		signatureList[1] = String.format(signatureString[1], Build.MODEL);
    		signatureList[2] = String.format(signatureString[2], Build.MODEL);
    		signatureList[3] = signatureString[3];
    	}
    	return signatureList;
    }

    /**
     * Maps the stored upload-quality label to a number: better quality gives 2, fast transfer 3,
     * full 1; an empty or unmatched value keeps the starting 2.
     */
    public static int getUploadQuality(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int choice = 2;
        String choices = prefs.getString(UPLOADQUALITYPREF, "");
        if (choices.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_upload_better_quality)))
            choice = 2;
        else if (choices.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_upload_fast_transfer)))
            choice = 3;
        else if (choices.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_upload_full)))
            choice = 1;
        return choice;
    }

    /**
     * Returns the stored tab label when it matches one of four known titles, ignoring case, and
     * returns the resource text in that case; an empty or unknown value falls back to the topic
     * title. Example: a stored value equal to the PM_Title string returns that string; "xyz"
     * returns the topic title.
     */
    public static String getInitialTab(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String choice = prefs.getString(TABPREF, "");
        if (choice.equalsIgnoreCase(context.getResources().getString(R.string.forumnavigateactivity_string_TOPICTITLE))) {
            return context.getText(R.string.forumnavigateactivity_string_TOPICTITLE).toString();
        }
        if (choice.equalsIgnoreCase(context.getResources().getString(R.string.forumnavigateactivity_string_FORUMTITLE)))
            return context.getText(R.string.forumnavigateactivity_string_FORUMTITLE).toString();
        if (choice.equalsIgnoreCase(context.getResources().getString(R.string.forumnavigateactivity_string_SUBSCRIBETITLE)))
            return context.getText(R.string.forumnavigateactivity_string_SUBSCRIBETITLE).toString();
        if (choice.equalsIgnoreCase(context.getResources().getString(R.string.PM_Title)))
            return context.getText(R.string.PM_Title).toString();
        return context.getText(R.string.forumnavigateactivity_string_TOPICTITLE).toString();
    }

    /**
     * The normal label and any unmatched or empty value give 0; the large label gives 17.
     */
    public static int getFontSize(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int fontSize = 0;
        String choices = prefs.getString(FONTSIZE, "");
        if (choices.equalsIgnoreCase(context.getResources().getString(R.string.font_size_normal)))
            fontSize = 0;
        else if (choices.equalsIgnoreCase(context.getResources().getString(R.string.font_size_large)))
            fontSize = 17;
        return fontSize;
    }

    /**
     * Compares the stored label against the five post_per_page strings ignoring case; example: a
     * value equal to post_per_page_3 returns 30, an empty value returns 10.
     */
    public static int getPostPerPageChoice(Context context){
        int post_count = POST_PER_PAGE_CHOICE_1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String choice = prefs.getString(POSTCOUNTPREF, "");
        if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_1)))
            post_count = POST_PER_PAGE_CHOICE_1;
        else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_2)))
            post_count = POST_PER_PAGE_CHOICE_2;
        else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_3)))
            post_count = POST_PER_PAGE_CHOICE_3;
        else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_4))) 
            post_count = POST_PER_PAGE_CHOICE_4;
        else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_5))) 
            post_count = POST_PER_PAGE_CHOICE_5;
        return post_count;
    }

   
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Assumes the clicked preference has a key; every preference registered with this listener
		// here is given one before being added.
		String key = preference.getKey();
		if (key.equals(CLEANSEARCHHISTORY)){
			 // The history is not cleared here; clearing happens only if the user confirms in the
			 // dialog built by onCreateDialog.
			 showDialog(CLEAR_SHORTCUTS_CONFIRM_DIALOG);
		} else if (key.equals(NOTIFICATION)) {
			Intent notifyIntent = new Intent(this, NotificationSetting.class);
			startActivity(notifyIntent);
		}
		return true;
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than CLEAR_SHORTCUTS_CONFIRM_DIALOG, so showDialog with
        // another id gets no dialog.
        AlertDialog theDialog = null;
        switch (id) {
        case CLEAR_SHORTCUTS_CONFIRM_DIALOG:
            theDialog = new AlertDialog.Builder(this).setTitle(R.string.clear_shortcuts)
                                .setMessage(R.string.clear_shortcuts_prompt)
                                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The authority and mode must match the ones the
                                        // suggestion provider was set up with, or clearHistory
                                        // targets the wrong data.
                                        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mActivity,
                                                SearchDirectorySuggestionProvider.AUTHORITY, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                                        // Runs only on the positive button; the negative button
                                        // has no listener and simply dismisses the dialog.
                                        suggestions.clearHistory();
                                    }
                                })
                                .setNegativeButton(R.string.disagree, null)
                                .create();
           break;
        }
        return theDialog;
    }
    /**
     * A non-null choice is returned as it is without touching the preferences; only a null choice
     * reads the stored value, with the first-unread string as fallback.
     */
    public static String getLandBehavior(Context context, String choice){
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  String jump = choice == null? prefs.getString(JUMPUNREAD, context.getString(R.string.jump_unread_first_unread)) : choice;
  return jump;
}

/**
 * Stores the landing behaviour under JUMPUNREAD; commit writes it synchronously, so a following
 * getLandBehavior call sees the new value.
 */
public static void setLandBehavior(Context context, String type){
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  SharedPreferences.Editor edit = prefs.edit();
  edit.putString(JUMPUNREAD, type);
  edit.commit();
}

/**
 * Resolves the saved landing behaviour; same as passing a null choice.
 */
public static String getLandBehavior(Context context){
  return TapPreferenceActivity.getLandBehavior(context, null);
}

    /**
     * Returns the saved download location or, if none, the default location string resource that
     * the edit-text preference also uses as its default.
     */
    public static String getDownloadLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(DOWNLOADLOCATION, context.getString(R.string.tapatalk_download_location));
    }    
}
