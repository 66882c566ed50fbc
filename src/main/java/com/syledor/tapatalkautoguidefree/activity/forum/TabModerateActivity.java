/*
 * Shows a moderation list in a tab whose rows can be topics or posts, all supplied by
 * ModerateTopicAdapter drawing into a ViewAnimator. The ViewAnimator is the whole content view,
 * and onCreate starts loading every time. Menu ids, dialog ids and activity results route actions
 * to the adapter, which reports back through updateUI and the progress dialog with id 0. Most
 * per-row dialogs check whether the long-clicked row is a Topic or a Post and pass that object's
 * data along.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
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
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ModerateTopicAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicInterface;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Post;
import com.syledor.tapatalkautoguidefree.bean.Topic;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

public class TabModerateActivity  extends Activity implements ForumActivityStatus,TopicInterface{
	private ForumStatus forumStatus;
	private CustomTracker tracker;
	/**
	 * Created by the updateModerateTopic call in onCreate, so it is set once onCreate has
	 * finished.
	 */
	private ModerateTopicAdapter mModerateTopicAdapter=null;
	private ViewAnimator moderateSwitcher = null;
	
	/**
	 * Always the same object as this; the listeners and the handler reach the activity through it.
	 */
	private TabModerateActivity mActivity;
	/**
	 * Set when dialog id 0 is first built and used by updateDialog.
	 */
	private ProgressDialog mProgressDlg;
	
    public void onCreate(Bundle savedInstanceState) {
    	setTheme(R.style.BlueLight);
        super.onCreate(savedInstanceState);
        mActivity=this;
        forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
        
		tracker = CustomTracker.getInstance();
		tracker.start(getString(R.string.analytics_code), 20,this);
		
		if(moderateSwitcher==null){
			moderateSwitcher = new ViewAnimator(this);
		}
	
        // The switcher is the entire screen; this tab has no banner area.
        setContentView(moderateSwitcher);
		
		// Forces a load on each creation.
		updateModerateTopic(true);
    }
    
    /**
     * Rebuilds group 0 each time the menu opens. The mark-read item needs a logged-in user and
     * also needs the adapter's runtime class name to equal ForumAdapter's.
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
		if(forumStatus.isLogin()){
			if(mModerateTopicAdapter.getClass().getName().equals(ForumAdapter.class.getName())){
			MenuItem markall=menu.add(0,17,0,mActivity.getString(R.string.forumnavigateactivity_menu_markread));
			if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
				markall.setIcon(R.drawable.menu_mark_read_new);
			}else{
				markall.setIcon(R.drawable.menu_mark_read);
			}
			
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
    
    /**
     * Shows progress only while there are no rows. The first call creates and refreshes the
     * adapter; later calls refresh only when force is true.
     */
    public void updateModerateTopic(boolean force){
    	if(mModerateTopicAdapter==null || mModerateTopicAdapter.getCount() == 0){
    		showProgress();
    	}
		if(mModerateTopicAdapter==null){
			mModerateTopicAdapter = new ModerateTopicAdapter(mActivity,forumStatus.getUrl());
			mModerateTopicAdapter.setView(moderateSwitcher);
			mModerateTopicAdapter.refresh();
		}else if(force){
			mModerateTopicAdapter.refresh();
		}
    }
    
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case 6:
			// Shown explicitly because updateModerateTopic skips progress when rows already exist.
			showProgress();
			updateModerateTopic(true);
			break;
		case 17:
			showDialog(23);
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
	
	/**
	 * Builds the dialog for a showDialog id. The row-specific cases read the item at the adapter's
	 * long-click position and cast any row that is not a Topic to Post. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		
		case 27: {
			
			// Id 27 uses the delete dialog that matches the row type.
			if(mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic){
				Topic item = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getDeleteDialog(mActivity,item,mModerateTopicAdapter);
			}else{
				Post item=(Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getDeleteDialog(mActivity,item,mModerateTopicAdapter);
			}		
		}
			
			break;
		case 5: {
			// Id 5 lets the Topic or Post build its own long-click menu.
			if(mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic){
				Topic topic=(Topic)mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = topic.getLongClickDialog(mModerateTopicAdapter,mActivity,5, 0);
			}else{
				Post post =(Post)mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = post.getLongClickDialog(mModerateTopicAdapter,mActivity,5, 0);
			}
		}
			
			break;
		case 32: {
			dialog = DialogUtil.getLoginModDialog(mActivity,forumStatus,mModerateTopicAdapter);
		}
			break;
		case 36:{
			// Id 36 works on the author's real name, taken from the topic or the post.
			if(mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic){
				Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getDeleteAllPostDialog(mActivity,topic.getRealName());
			}else{
				Post post = (Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getDeleteAllPostDialog(mActivity,post.getRealName());
			}
			
		}
		
			break;
		case 38:{
			if(mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic){
				Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getModerateDialog(mActivity,forumStatus,mModerateTopicAdapter,topic);
			}else{
				Post post = (Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				// posts get the ban dialog instead of the moderate dialog
				dialog = DialogUtil.getBanDialog(mActivity,post.getRealName(),mModerateTopicAdapter);
			}
		}
			
			break;
		case 35:{
			// Id 35 bans by the author's real name for either row type.
			if(mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic){
				Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getBanDialog(mActivity,topic.getRealName(),mModerateTopicAdapter);
			}else{
				Post post = (Post)mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
				dialog = DialogUtil.getBanDialog(mActivity,post.getRealName(),mModerateTopicAdapter);
			}
			
		}
			
			break;
		case 0:{
			// Id 0 is the cancelable progress dialog.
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
		            	if(mModerateTopicAdapter!=null && event.getAction() == KeyEvent.ACTION_DOWN){
		            		mModerateTopicAdapter.setOpCancel(true);
		            	}
		                return false;
		            }
		            return false;
		        }
		    });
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
	 * Only code 14 is handled, and it refreshes the adapter's icons; other codes, error codes
	 * included, do nothing here.
	 */
	private Handler mUIhandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 14){
				if(mModerateTopicAdapter!=null){
					mModerateTopicAdapter.updateIcons();
				}
				
			}
		}
	};
    
	public void closeProgress() {
		try{
			// dismissDialog throws when dialog 0 was never shown; the empty catch makes that call
			// have no effect.
			mActivity.dismissDialog(0);
        }catch(Exception e){
        }
	}
	public void showProgress() {
		try{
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
		// Passes the held progress dialog, which is null until id 0 has been shown.
		DialogUtil.updateProgressDialog(mProgressDlg,what,mActivity);
		
	}

	@Override
	public void updateUI(int msgwhat, Object obj) {
		// Queues the work on mUIhandler so updates from any thread run on the main thread.
		Message msg = mUIhandler.obtainMessage();
		msg.what = msgwhat;
	    msg.obj = obj;
	    mUIhandler.sendMessage(msg);
		
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, 
                                    Intent data) {
       // Request 8 only redraws the list.
       if(requestCode == 8){
		if(mModerateTopicAdapter!=null){
				mModerateTopicAdapter.notifyDataSetChanged();
			}	
        }else if(requestCode == 21){
	       // Any exception in the rename path is ignored, for example when the long-clicked row is
	       // a Post and the Topic cast fails, and the list stays as it was.
	       try {
	       if(resultCode==RESULT_OK){
			 if(data!=null && data.hasExtra("forum_name")){
				    String forumName=data.getStringExtra("forum_name");
				    ((Topic)mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition())).setForumName(forumName);
				    mModerateTopicAdapter.notifyDataSetChanged();
			 }
	       }
	       } catch (Exception e) {}
        }
	}

	@Override
	public void setActiveAdapter(ForumRootAdapter forumAdapter) {

		
	}
    
}
