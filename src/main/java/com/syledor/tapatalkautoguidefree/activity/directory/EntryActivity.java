/*
 * Shows the app's start screen, a fast-scrolling list of forums backed by EntryAdapter, where
 * tapping a row opens ForumNavigationActivity for that forum. onCreate puts up a splash progress
 * dialog and starts loadForums. closeProgress takes that dialog down and unlocks the orientation,
 * while showProgress and the menu's refresh put up a plainer progress dialog. onCreate also counts
 * launches to trigger a one-time rating prompt. setEntrySlotName reveals the ad layout and, when
 * ads are enabled, loads a banner into it. The inner adapters and click listener model a fixed
 * five-entry menu and a three-item gallery.
 */
package com.syledor.tapatalkautoguidefree.activity.directory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkautoguidefree.adapter.directory.EntryAdapter;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;

import java.util.ArrayList;

public class EntryActivity extends NetworkBaseActivity implements AdapterView.OnItemSelectedListener{

	/**
	 * Set in onCreate to the most recently created instance. onDestroy does not clear it, so it
	 * can outlive the screen.
	 */
	public static EntryActivity mInstance;
	/**
	 * Ids of the menu items added in onPrepareOptionsMenu.
	 */
	private static final int REFRESH = Menu.FIRST;
	private static final int SETTING = 0;
	private TextView tv;
	private LinearLayout footLay;
	private EntryActivity mActivity;
	private GoogleAnalyticsTracker tracker;
	private AdView ad;
	private String version = "";
	
	private Gallery g;
	private TextView forumname;
	
	private ListView listView;
	/**
	 * This runs every time the menu opens. Group 0 is removed first so the two items are not added
	 * again on each opening.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		menu.removeGroup(0);
		menu.add(0, SETTING, 0, getString(R.string.menu_setting)).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(0, REFRESH, 0, getString(R.string.forumnavigateactivity_menu_refresh)).setIcon(android.R.drawable.ic_menu_rotate);
         return true;
	}

	/**
	 * Unknown ids return false so the framework can handle them. REFRESH shows a progress dialog
	 * before asking the adapter to reload.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case SETTING:
			Intent settingIntent = new Intent(this, TapPreferenceActivity.class);
			mActivity.startActivity(settingIntent);
			break;
		case REFRESH:	
			showProgress();
			adapter.refresh();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	/**
	 * These are the texts for MyListAdapter positions 0 to 4. Position 5 gets the footer view, not
	 * a string.
	 */
	private String[] mStrings = {"","","","","",""};
	/**
	 * Ids passed to showDialog. Each is built once in onCreateDialog until removeDialog discards
	 * it.
	 */
	private static final int DIALOG_MESSAGE = 0;
	private static final int DIALOG_PROGRESS_INITIAL = 1; 
	private static final int DIALOG_PROGRESS = 2;
	private static final int DIALOG_RATE_US = 3;
	
	/**
	 * Assigned when onCreateDialog builds the matching dialog. showProgress and closeProgress test
	 * these fields to decide what is on screen.
	 */
	private ProgressDialog mProgressDlgInitial = null;
	private ProgressDialog mProgressDlg = null;
	private EntryAdapter adapter;
	private ListView entryList;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views pick it
		// up.
		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);
		mActivity = this;
		mInstance = this;
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Portrait stays locked while the splash dialog is up. closeProgress unlocks it.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mActivity.setContentView(R.layout.new_entryview);
		
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.adLay);
		// The ad area stays hidden until setEntrySlotName makes it visible.
		rLayout.setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		adapter= new EntryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TapatalkForum tapaForum=(TapatalkForum)adapter.getItem(position);
				Intent mIntent = new Intent();
				mIntent.setClass(EntryActivity.this, ForumNavigationActivity.class);
				mIntent.putExtra("forum", tapaForum);
				startActivity(mIntent);
				
				
			}
		});
		
		// The first showDialog for an id calls onCreateDialog synchronously. That sets
		// mProgressDlgInitial, so the next line can use it.
		showDialog(DIALOG_PROGRESS_INITIAL);
		// The splash layout is laid over the progress dialog at full size, so the dialog looks
		// like a splash screen while forums load.
		mProgressDlgInitial.addContentView(mActivity.getLayoutInflater().inflate(R.layout.splash, null),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		
		adapter.loadForums(false);

		// The counter lives in this activity's own preferences and is bumped on every onCreate,
		// including recreations.
		SharedPreferences.Editor e = getPreferences(Context.MODE_PRIVATE).edit();
		int startCount = getPreferences(Context.MODE_PRIVATE)
				.getInt("start_count_for_rate", 0);  
		startCount++;
		e.putInt("start_count_for_rate", startCount);
		// commit writes synchronously, so the new count is saved before the check below.
		e.commit();
		// ask for a rating on the 20th start unless the user opted out
		if (startCount == 20
				&& getSharedPreferences(ForumNavigationActivity.PREFS, Context.MODE_PRIVATE)
						.getBoolean("should_rate", true)){
			// Equality, not >=, means the prompt appears only on the start that makes the count
			// exactly 20. Going from 19 to 20 shows it, and 21 onward never does. should_rate is
			// read from a separate preferences store that nothing in this file writes.
			mActivity.showDialog(DIALOG_RATE_US);
		}
	}
	
	/**
	 * Returns null for ids not listed, which showDialog treats as no dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_RATE_US: {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.rate_message))
				.setPositiveButton(R.string.rate_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Any failure to open the rating link is swallowed, for example
								// when no app can handle it.
								try {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(mActivity.getString(R.string.rate_url)));
									startActivity(i);
								} catch (Exception ex) {
								}
							}
						})

				.setNegativeButton(R.string.rate_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
				dialog = alertDialog;
			}
			break;
		case DIALOG_MESSAGE:
			AlertDialog alert;
			alert = new AlertDialog.Builder(this)
					.setTitle(R.string.new_feature)
					.setMessage(R.string.PM_show_dialog_message)
					.setPositiveButton(R.string.Okay,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).create();
			dialog = alert;
			break;
		case DIALOG_PROGRESS_INITIAL: {
				ProgressDialog pdlg = new ProgressDialog(this);
				pdlg.setMessage(mActivity.getString(R.string.connecting_to_server));
				pdlg.setIndeterminate(true);
				pdlg.setCancelable(true);
				// Back finishes the whole activity, not just the dialog. Returning false still
				// lets the dialog process the key and cancel.
				pdlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface arg0, int arg1,KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
							mActivity.finish();
						return false;
					}
				});
				mProgressDlgInitial = pdlg;
				dialog = pdlg;
			}
			break;
		// This is built like the initial dialog but has no key listener, so back only cancels it.
		case DIALOG_PROGRESS: {
				ProgressDialog pdlg = new ProgressDialog(this);
				pdlg.setMessage(mActivity.getString(R.string.connecting_to_server));
				pdlg.setIndeterminate(true);
				pdlg.setCancelable(true);
				mProgressDlg = pdlg;
				dialog = pdlg;
			}
			break;
		default:
			break;
		}
		return dialog;
	}
	
	public void onDestroy(){
		super.onDestroy();
	}
	
	//OnItemSelectedListener
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check skips positions beyond the inherited adapter's current item count.
		if (mNetworkAdapter != null && mNetworkAdapter.getCount() > position) {
			TapatalkForum forum = (TapatalkForum) mNetworkAdapter.getItem(position);
			forumname.setText(forum.getName());
		}
	}
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * The refresh dialog is only shown when the splash dialog is absent or hidden, so a refresh
	 * during the first load does not stack a second dialog.
	 */
	public void showProgress(){
		try{
			if (mProgressDlgInitial == null || mProgressDlgInitial.isShowing() == false) {
				mActivity.showDialog(DIALOG_PROGRESS);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each dialog is dismissed and then removed, so its next showDialog builds a new one through
	 * onCreateDialog. Once the splash dialog is gone, the orientation is released from portrait.
	 */
	public void closeProgress(){
		try{
			if (mProgressDlgInitial != null && mProgressDlgInitial.isShowing()) {
				mActivity.dismissDialog(DIALOG_PROGRESS_INITIAL);
				mActivity.removeDialog(DIALOG_PROGRESS_INITIAL);
				mActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			if (mProgressDlg != null && mProgressDlg.isShowing()) {
				mActivity.dismissDialog(DIALOG_PROGRESS);
				mActivity.removeDialog(DIALOG_PROGRESS);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The layout is made visible before the ads setting is checked. The listener below hides it
	 * again if no ad arrives and shows it when one does.
	 */
	public void setEntrySlotName(String channel){
		final RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.adLay);
        rLayout.setVisibility(View.VISIBLE);
		if(TapPreferenceActivity.isAdsOpen(mActivity)){
			try {
				ad = new AdView(mActivity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
				ad.setBackgroundColor(getResources().getColor(R.color.all_white));
				ad.setAdListener(new AdListener(){

					public void onDismissScreen(Ad ad) {
						
					}

					public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
						rLayout.setVisibility(View.GONE);
						
					}

					public void onLeaveApplication(Ad ad) {
						
					}

					public void onPresentScreen(Ad ad) {
						
					}

					public void onReceiveAd(Ad ad) {
						rLayout.setVisibility(View.VISIBLE);
						
					}
			         
		            });
				
				rLayout.addView(ad);
				AdRequest r = new AdRequest();
				r.addExtra("Color", "White");
				
				// Only the emulator is registered as a test device; other devices get live ads.
				r.addTestDevice(AdRequest.TEST_EMULATOR);
				// With testing off, only the registered emulator receives test ads.
				r.setTesting(false);
				ad.loadAd(r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the forums loaded by the list adapter.
	 */
	public ArrayList<TapatalkForum> getForums(){
		return adapter.getForums();
	}
	
	/**
	 * Supplies a fixed three-item gallery. Every row inflates a fresh ImageView and ignores
	 * convertView, and each view gets the same styled background.
	 */
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
 
        public ImageAdapter (Context c){
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            // Index 0 is the first attribute of the Gallery1 styleable. The default 0 leaves the
            // view with no background resource when the attribute is unset.
            mGalleryItemBackground = a.getResourceId(0, 0);
 

            // The TypedArray is returned to the framework's pool here and must not be read
            // afterwards.
            a.recycle();
        }
 
        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView (int position, View convertView, ViewGroup parent){
            ImageView imageView = (ImageView)LayoutInflater.from(mActivity).inflate(R.layout.propularimage,null);
            imageView.setBackgroundResource(mGalleryItemBackground);
 
            return imageView;
        }
 
        private Integer[] mImageIds = {
                0,
                1,
                2,
           };
    }
	
  class entryItemClickListener implements AdapterView.OnItemClickListener {
	  
		/**
		 * Maps positions 0 to 4 to the network list, search, favourites, new forums and an
		 * external link. Any other position is ignored.
		 */
		public void onItemClick(AdapterView<?> arg0, View entryView, int entryIndex, long arg3) {
			
			if (entryIndex == 0) {
				Intent mIntent1 = new Intent();
				mIntent1.setClass(mActivity, TapatalkNetworkActivity.class);
				mActivity.startActivity(mIntent1);
			}
			else if (entryIndex == 1) {
				
				// Opens the activity's search UI with no initial query and without global search.
				startSearch(null , false, null, false);
				
			}
			else if (entryIndex == 2) {
				Intent mIntent2 = new Intent();
				mIntent2.setClass(mActivity, FavoriateForumActivity.class);
				mActivity.startActivity(mIntent2);
			}
			else if (entryIndex == 3) {
				Intent mIntent3 = new Intent();
				mIntent3.setClass(mActivity, TapatalkNewForumActivity.class);
				mActivity.startActivity(mIntent3);
			}
			else if (entryIndex == 4) {
				Uri uri = Uri.parse("http://www.twitter.com/exampleforum");
		        Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(linkIntent);
			}
		}
	
	}

   /**
    * Serves six rows. Positions 0 to 4 are icon-labelled TextViews taken from mStrings, and any
    * later position returns the shared footLay. The tv field is overwritten on every call.
    */
   private class MyListAdapter extends BaseAdapter {
		public MyListAdapter(Context context) {
		}
		
		public int getCount() {
			return mStrings.length;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			// Rows whose text starts with "-" act as disabled separators. Because
			// areAllItemsEnabled returns false, the list asks this method for each row.
			return !mStrings[position].startsWith("-");
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it is a TextView. The footer row is a LinearLayout
			// and cannot be retyped as a text row.
			if (convertView instanceof TextView)
				tv = (TextView)convertView;
			else
				tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.entryitem, null);
			if(position==0)
	 	  	{   
			 	   tv.setText(mStrings[0]);
	 	  		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.entry_broswer, 0, 0, 0);
	 	  		
	 	  	}
	 	  	else if(position==1){
	 	  		tv.setText(mStrings[1]);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_search, 0, 0, 0);
	 		 
	 	  		
	 	  	}
	 	  	else if(position==2){
	 	  		 tv.setText(mStrings[2]);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.entry_favorites, 0, 0, 0);
		 		
	 	  		
	 	  	}
	 	  	else if(position==3){
	 	  		tv.setText(mStrings[3]);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.entry_newforums, 0, 0, 0);
		 	  	
	 	  		
	 	  	}
	 	  	else if(position==4){
	 	  		tv.setText(mStrings[4]);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter, 0, 0, 0);
				
			}
			else{
				return footLay;
			}
	 	  	return tv;
				
			
		}
	}
   
}
