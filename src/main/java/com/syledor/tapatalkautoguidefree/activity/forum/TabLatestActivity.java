/*
 * Shows the latest topics of the current forum inside a tab, with an optional banner ad above the
 * list. onCreate inflates the tab layout, places a ViewAnimator that the LatestTopicAdapter draws
 * into, and starts loading only when the tab host's initial field is 1. Menu ids and dialog ids
 * route user actions to the adapter, which reports back through updateUI, updateDialog and the
 * progress dialog with id 0. The adapter's long-click position is the shared state that decides
 * which topic the per-topic dialogs act on.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.TabActivityInterface;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.LatestTopicAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicInterface;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

public class TabLatestActivity  extends Activity implements ForumActivityStatus,TopicInterface,TabActivityInterface{
	/**
	 * Created on the first updateLatestTopic call and null before that; some callers check for
	 * null and some assume it exists.
	 */
	private LatestTopicAdapter mLatestTopicAdapter = null;
	private ForumStatus forumStatus;
	private CustomTracker tracker;
	/**
	 * View the adapter is bound to through setView; it is placed inside the layout's
	 * maincontainer.
	 */
	private ViewAnimator latestSwitcher = null;
	
	/**
	 * Always the same object as this; the anonymous listeners and the handler reach the activity
	 * through it.
	 */
	private TabLatestActivity mActivity;
	/**
	 * Set when dialog id 0 is first built, so it stays null until showDialog(0) has run once.
	 */
	private ProgressDialog mProgressDlg;
	
    public void onCreate(Bundle savedInstanceState) {
    	setTheme(R.style.BlueLight);
        super.onCreate(savedInstanceState);
        // Registers this instance with the application class before the tab host check below.
        Tapatalkpro.setTabLatestActivity(this);
        mActivity=this;
        forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
        
		tracker = CustomTracker.getInstance();
		tracker.start(getString(R.string.analytics_code), 20,this);
		
		if(latestSwitcher==null){
			latestSwitcher = new ViewAnimator(this);
		}
		// FILL_PARENT in both directions lets the switcher take all the space the container gives
		// it.
		latestSwitcher.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT)); 
		
		
		RelativeLayout mainLayout=(RelativeLayout)getLayoutInflater().inflate(R.layout.maintabview, null);
		final RelativeLayout adLayout=(RelativeLayout)mainLayout.findViewById(R.id.ad);
		// the banner stays hidden until an ad has been received
		adLayout.setVisibility(View.GONE);
		
		LinearLayout container=(LinearLayout)mainLayout.findViewById(R.id.maincontainer);
		
		// The banner is built only when the preference allows ads; any exception during ad setup
		// is printed and the tab carries on without a banner.
		if(TapPreferenceActivity.isAdsOpen(mActivity)){
			try{
	        // The ad unit path ends with the forum's tabSlotName.
	        AdView ad = new AdView(mActivity, AdSize.BANNER,"/0000000/ca-pub-0000000000000000/"+forumStatus.tabSlotName);
	        
	        adLayout.addView(ad);
	         
	        ad.setAdListener(new AdListener() {
	            @Override
	            public void onReceiveAd(Ad arg0) {
	            	// A received ad reveals the banner area that was hidden above.
	            	adLayout.setVisibility(View.VISIBLE);
	            }

	            @Override
	            public void onPresentScreen(Ad arg0) {
	            }

	            @Override
	            public void onLeaveApplication(Ad arg0) {
	            }

	            @Override
	            public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	            	// A failed request hides the banner again so no empty area is left.
	            	adLayout.setVisibility(View.GONE);
	            }

	            @Override
	            public void onDismissScreen(Ad arg0) {
	            }

	        });
	         
	        AdRequest request = new AdRequest();
	        // Each forum keyword becomes one extra on the request, looked up by index into a fresh
	        // key array; for example, keywords {a=1, b=2} add two extras, a and b.
	        for(int i=0;i<forumStatus.keywords.keySet().size();i++){
	        	String key=(String)forumStatus.keywords.keySet().toArray()[i];
	        	request.addExtra(key, forumStatus.keywords.get(key));
	        }
	         
	        // Marks the emulator as a test device while the testing flag stays off.
	        request.addTestDevice(AdRequest.TEST_EMULATOR);
	        request.setTesting(false);
	         
	        ad.loadAd(request);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// The switcher must be inside the container before setContentView so the adapter's views
		// show in maincontainer.
		container.addView(latestSwitcher);
        setContentView(mainLayout);
		
		
		// When initial is not 1 nothing is loaded here; the list stays empty until
		// updateLatestTopic is called later.
		if(Tapatalkpro.getTabHostActivity().initial==1){
			updateLatestTopic(true);
		}else{
			Tapatalkpro.setTabLatestActivity(this);
		}
    }
    
    /**
     * Rebuilds group 0 each time the menu opens; removeGroup comes first so items are not added
     * twice. Ids 6 and 17 are the ones onOptionsItemSelected handles. The SDK string is parsed to
     * an int, and Gingerbread or later gets the newer icons.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
		int sdk = new Integer(Build.VERSION.SDK).intValue();
		menu.removeGroup(0);

		MenuItem refresh = menu.add(0, 6,0, mActivity.getString(R.string.forumnavigateactivity_menu_refresh));
		if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
			refresh.setIcon(R.drawable.menu_refresh_new);
		}else{
			refresh.setIcon(R.drawable.menu_refresh);
		}
		
		// The mark-read item appears only for a logged-in user.
		if(forumStatus.isLogin()){
			MenuItem markall=menu.add(0,17,0,mActivity.getString(R.string.forumnavigateactivity_menu_markread));
			if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
				markall.setIcon(R.drawable.menu_mark_read_new);
			}else{
				markall.setIcon(R.drawable.menu_mark_read);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
    
    /**
     * Shows progress only when there is nothing to display yet (no adapter or zero rows), so a
     * filled list stays visible while it reloads. The first call creates the adapter for the forum
     * URL and always refreshes; later calls refresh only when force is true. Example: an adapter
     * holding 10 topics with force false does nothing.
     */
    public void updateLatestTopic(boolean force){
    	if(mLatestTopicAdapter==null || mLatestTopicAdapter.getCount() == 0){
    		showProgress();
    	}
		if(mLatestTopicAdapter==null){
			mLatestTopicAdapter = new LatestTopicAdapter(mActivity,forumStatus.getUrl());
			mLatestTopicAdapter.setView(latestSwitcher);
			mLatestTopicAdapter.refresh();
		}else if(force){
			mLatestTopicAdapter.refresh();
		}
    }
    
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case 6:
			// Shown here explicitly because updateLatestTopic skips the progress dialog when the
			// list already has rows.
			showProgress();
			updateLatestTopic(true);
			break;
		case 17:
			// Dialog 23 asks for confirmation before marking the entire forum read.
			showDialog(23);
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
	
	/**
	 * Builds the dialog for a showDialog id. The topic-specific cases read the item at the
	 * adapter's long-click position, so the adapter must exist and a long click must have been
	 * recorded first. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 27: {
			// Id 27 is the delete dialog for the long-clicked topic.
			Topic item = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog = DialogUtil.getDeleteDialog(mActivity,item,mLatestTopicAdapter);
		}
			
			break;
		case 5: {
			Topic topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			// Id 5 is the topic's own long-click menu.
			dialog = topic.getLongClickDialog(mLatestTopicAdapter,mActivity,5, 0);
		}
			
			break;
		case 32: {
			dialog = DialogUtil.getLoginModDialog(mActivity,forumStatus,mLatestTopicAdapter);
			
		}
			break;
		case 23: {
			dialog = new AlertDialog.Builder(this)
			.setMessage(
					mActivity.getString(R.string.mark_entireforum_message))
			.setPositiveButton(
					mActivity.getString(R.string.dlg_positive_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Only the positive button marks the forum read; the negative button
							// just closes the dialog.
							mLatestTopicAdapter.markForumRead();
						}
					})
			.setNegativeButton(
					mActivity.getString(R.string.dlg_negative_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
		}
		
			break;
		case 36:{
			Topic topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			// Ids 36 and 35 act on the author's real name of the long-clicked topic, not on the
			// topic itself.
			dialog = DialogUtil.getDeleteAllPostDialog(mActivity,topic.getRealName());
		}
		
			break;
		case 38:{
			Topic topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog = DialogUtil.getModerateDialog(mActivity,forumStatus,mLatestTopicAdapter,topic);
		}
			
			break;
		case 35:{
			Topic topic = (Topic)mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog = DialogUtil.getBanDialog(mActivity,topic.getRealName(),mLatestTopicAdapter);
		}
			
			break;
		case 40:{
			dialog = DialogUtil.getLandingDialog(mActivity,mLatestTopicAdapter,forumStatus);
		}
			break;
		case 2:{
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.new_feature)
			.setMessage(R.string.PM_show_dialog_message)
			.setPositiveButton(R.string.Okay,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();			
		}
			
			break;
		case 0:{
			// Id 0 is the shared progress dialog; it can be cancelled with the back key.
			ProgressDialog progressDlg = new ProgressDialog(this);
			progressDlg.setMessage(mActivity.getString(R.string.connecting_to_server));
			progressDlg.setIndeterminate(true);
			progressDlg.setCancelable(true);
			progressDlg.setOnKeyListener(new DialogInterface.OnKeyListener(){
		        @Override
		        public boolean onKey (DialogInterface arg0, int keyCode, KeyEvent event) {
		            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		            	// Sets the adapter's cancel flag on the back key-down; returning false
		            	// still lets the dialog handle back and close.
		            	if(mLatestTopicAdapter!=null && event.getAction() == KeyEvent.ACTION_DOWN){
		            		mLatestTopicAdapter.setOpCancel(true);
		            	}
		                return false;
		            }
		            return false;
		        }
		    });
			// Kept so updateDialog can change this same dialog later.
			mProgressDlg = progressDlg;
			dialog = progressDlg;
			
		}
		
			break;
		default:
			dialog = null;
		}

		return dialog;

	}
	
	/**
	 * Runs messages posted by updateUI on the main thread. Code 14 refreshes the adapter's icons;
	 * code 13 shows an error toast and closes the progress dialog, which happens even if the toast
	 * throws. Other codes are ignored.
	 */
	private Handler mUIhandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 14){
				if(mLatestTopicAdapter!=null){
					mLatestTopicAdapter.updateIcons();
				}
				
			}else if(13==msg.what){
				try{
	                Toast.makeText(mActivity,
	        				mActivity.getString(R.string.forum_error_msg),
	        				Toast.LENGTH_LONG).show();
	                mActivity.closeProgress();
				}catch(Exception e){
	                mActivity.closeProgress();
				}
            }
			
		}
	};
    
	public void closeProgress() {
		try{
			// dismissDialog throws if dialog 0 was never shown; the empty catch makes a call with
			// no dialog open have no effect.
			mActivity.dismissDialog(0);
        }catch(Exception e){
        	
        }
	}
	public void showProgress() {
		try{
			// Errors from showDialog are only printed.
			mActivity.showDialog(0);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	@Override
	public ForumStatus getForumStatus() {
		return this.forumStatus;
	}

	@Override
	public CustomTracker getTracker() {
		return this.tracker;
	}

	@Override
	public void setTabAdapter(ForumRootAdapter forumAdapter) {
	}

	@Override
	public void updateDialog(int what) {
		// Passes the held progress dialog, which is still null if id 0 was never shown.
		DialogUtil.updateProgressDialog(mProgressDlg,what,mActivity);
		
	}

	@Override
	public void updateUI(int msgwhat, Object obj) {
		// Queues the work on mUIhandler so the adapter can report from any thread and the UI
		// changes run on the main thread.
		Message msg = mUIhandler.obtainMessage();
		msg.what = msgwhat;
	    msg.obj = obj;
	    mUIhandler.sendMessage(msg);
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, 
                                    Intent data) {
		// Request 8 moves the adapter's start before redrawing; request 21 renames the
		// long-clicked topic's forum when the result is OK and carries a forum_name extra. Other
		// request codes are ignored.
		if(requestCode == 8){
			if(mLatestTopicAdapter!=null){
				mLatestTopicAdapter.adjustStart();
				mLatestTopicAdapter.notifyDataSetChanged();
			}
			
		
        }else if(requestCode == 21){
			if(resultCode==RESULT_OK){
			   if(data!=null && data.hasExtra("forum_name")){
				    String forumName=data.getStringExtra("forum_name");
				    ((Topic)mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition())).setForumName(forumName);
					mLatestTopicAdapter.notifyDataSetChanged();					     
			   }
			}
        }
	}

	@Override
	public void tabChangeAction() {
		// On a tab change, redraws the list if it has been loaded.
		if(mLatestTopicAdapter!=null)
		mLatestTopicAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void setActiveAdapter(ForumRootAdapter forumAdapter) {

		
	}
    
}
