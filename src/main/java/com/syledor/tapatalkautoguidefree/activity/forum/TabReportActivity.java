/*
 * Shows the reported posts of the current forum in a vertical layout that is built in code and
 * filled by a ReportedPostAdapter. The first call to updateReportedPost creates that adapter and
 * loads it; later refreshes reuse it. Dialog id 0 is the shared progress dialog, opened by
 * showProgress and closed by closeProgress. Most other dialog ids act on the item at the adapter's
 * long-click position. updateUI passes messages through a Handler, so work sent from other threads
 * reaches the adapter on the UI thread.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ReportedPostAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicInterface;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

public class TabReportActivity extends Activity implements ForumActivityStatus, TopicInterface{

    /**
     * Root view of the screen; the adapter is given it through setView and draws the posts into
     * it.
     */
    private LinearLayout container;
    private ForumStatus forumStatus;
    private ProgressDialog mProgressDlg;
    private CustomTracker tracker;
    private TabReportActivity mActivity;
    /**
     * Null until the first updateReportedPost, which onCreate calls; later methods use it without
     * a null check.
     */
    private ReportedPostAdapter mReportedPostAdapter = null;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = this;
        forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
        tracker = CustomTracker.getInstance();
        tracker.start(getString(R.string.analytics_code), 20, this);
        // On a new instance this is always null, so the container is built once per activity.
        if(container == null){
            container = new LinearLayout(this.getApplicationContext());      
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }
        setContentView(container);
        updateReportedPost(true);
    }
    
    public void updateReportedPost(boolean isNew){
        
        // The progress dialog appears only when nothing is on screen yet; a refresh over existing
        // rows keeps the rows visible.
        if(mReportedPostAdapter == null || mReportedPostAdapter.getCount() == 0){
            showProgress();
        }
                
        // The first call creates the adapter bound to the forum URL and loads it; later calls
        // reload only when isNew is true.
        if(mReportedPostAdapter == null){
            mReportedPostAdapter = new ReportedPostAdapter(mActivity, 
                    forumStatus.getUrl());
            mReportedPostAdapter.setView(container);
            mReportedPostAdapter.refresh();
    
        }else if(isNew){
            mReportedPostAdapter.refresh();
        }    
    }
    
    @Override
    public void showProgress() {
        try{
            // Any exception from showing the dialog is printed and ignored, so the load goes on
            // without the progress dialog.
            mActivity.showDialog(0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Build.VERSION.SDK is a numeric string, so it is parsed before being compared with the
        // version codes.
        Integer sdk = new Integer(Build.VERSION.SDK);
        
        // The menu is prepared again each time it opens, so group 0 is cleared first to avoid
        // duplicate items.
        menu.removeGroup(0);
        
        MenuItem refresh = menu.add(0, 6, 0, mActivity.getString(R.string.forumnavigateactivity_menu_refresh));
        if (sdk >= Build.VERSION_CODES.GINGERBREAD)
            refresh.setIcon(R.drawable.menu_refresh_new);
        else
            refresh.setIcon(R.drawable.menu_refresh);
 
        // The mark-read item is added only when logged in and the adapter's class name equals
        // ForumAdapter's.
        if(forumStatus.isLogin() && mReportedPostAdapter.getClass().getName().equals(ForumAdapter.class.getName())){
            MenuItem markread = menu.add (0, 17, 0, mActivity.getString(R.string.forumnavigateactivity_menu_markread));
            if (sdk >= Build.VERSION_CODES.GINGERBREAD)
                markread.setIcon(R.drawable.menu_mark_read_new);
            else
                markread.setIcon(R.drawable.menu_mark_read);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
        // Refresh always shows progress, then reloads the existing adapter because isNew is true.
        case 6:
            showProgress();
            updateReportedPost(true);
            break;

        case 17:
            this.showDialog(23);
            break;
            
        default:
            return super.onOptionsItemSelected(item);
        }
        // Items 6 and 17 are reported as handled; all other items go to the superclass.
        return true;
    }
    
    @Override
    protected Dialog onCreateDialog(int id){
        switch (id){
        case 0:
            ProgressDialog progressDlg = new ProgressDialog(this);
            progressDlg.setMessage(mActivity.getString(R.string.connecting_to_server));
            progressDlg.setIndeterminate(true);
            // Back cancels the dialog. The key listener also sets the adapter's cancel flag on
            // key-down, and returning false keeps the default cancel handling.
            progressDlg.setCancelable(true);
            progressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && mReportedPostAdapter != null && event.getAction() == KeyEvent.ACTION_DOWN){
                        mReportedPostAdapter.setOpCancel(true);
                    }
                    return false;
                }
            });
            // Kept so that updateDialog can change this same dialog later.
            mProgressDlg = progressDlg;
            return progressDlg;

        // Activity caches dialogs by id, so this runs only when no dialog for the id exists yet.
        // The item is read at the adapter's long-click position, which must already be recorded.
        case 27:
            Topic topic = (Topic) mReportedPostAdapter
                    .getItem(mReportedPostAdapter.getmLongclickItemPosition());
            return DialogUtil.getDeleteDialog(mActivity, topic, mReportedPostAdapter);

        case 5:
            Topic topic1 = (Topic) mReportedPostAdapter
                                        .getItem(mReportedPostAdapter.getmLongclickItemPosition());
            return topic1.getLongClickDialog(mReportedPostAdapter, mActivity, 5, 0);

        case 32:
            return DialogUtil.getLoginModDialog(mActivity, forumStatus, mReportedPostAdapter);

        case 35:
            Topic topic2 = (Topic) mReportedPostAdapter
                                .getItem(mReportedPostAdapter.getmLongclickItemPosition());
            // The ban dialog (35) and the delete-all dialog (36) both work from the poster's real
            // name.
            return DialogUtil.getBanDialog(mActivity, topic2.getRealName(), mReportedPostAdapter);

        case 36:
            Topic topic3 = (Topic) mReportedPostAdapter
                         .getItem(mReportedPostAdapter.getmLongclickItemPosition());
            return DialogUtil.getDeleteAllPostDialog(mActivity, topic3.getRealName());
            
        case 38:
            Topic topic31;
            // Only a Topic gets the moderation dialog; any other item falls through to break and
            // returns null.
            if (mReportedPostAdapter.getItem(mReportedPostAdapter.getmLongclickItemPosition()) instanceof Topic) {
                topic31 = (Topic) mReportedPostAdapter
                                    .getItem(mReportedPostAdapter.getmLongclickItemPosition());
                return DialogUtil.getModerateDialog(mActivity, forumStatus, mReportedPostAdapter, topic31);
            }
            break;
        }
        return null;
    }
    
    @Override
    public void closeProgress() {
        try{
            // dismissDialog throws when dialog 0 was never shown; that exception is swallowed, so
            // closing is harmless either way.
            mActivity.dismissDialog(0);
        }catch(Exception e){
            
        }
    }

    @Override
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public CustomTracker getTracker() {
        return tracker;
    }

    @Override
    public void updateDialog(int dialogID) {
        // mProgressDlg is null until dialog 0 has been created once.
        DialogUtil.updateProgressDialog(mProgressDlg, dialogID, mActivity);
    }

    @Override
    public void setTabAdapter(ForumRootAdapter adapter) {
        // Do nothing here.
        
    }

    @Override
    public void setActiveAdapter(ForumRootAdapter adapter) {
        // Do nothing here.
        
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        // Only request code 8 leads to a redraw of the rows; the result code and data are ignored.
        if(requestCode == 8){
            if(mReportedPostAdapter != null) mReportedPostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created when the activity is constructed, so its messages run on the UI thread. Only what 14
     * does anything, refreshing the adapter's icons; other values are dropped.
     */
    private Handler mUIhandler = new Handler(){

        public void handleMessage(Message message){
            switch (message.what){

            case 14:
            {
                if(mReportedPostAdapter != null) mReportedPostAdapter.updateIcons();
            }
            break;
            }
        }
    };

    @Override
    public void updateUI(int what, Object obj) {
        // obtainMessage reuses a pooled Message instead of allocating a new one.
        Message m = mUIhandler.obtainMessage();
        m.what = what;
        m.obj  = obj;
        mUIhandler.sendMessage(m);
        
    }

}
