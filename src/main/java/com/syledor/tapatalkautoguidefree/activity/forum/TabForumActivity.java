/*
 * Runs the Forums tab. forumAdapter is the adapter whose list is on screen. setTabAdapter swaps in
 * a new one and pushes the old one onto forumStack, and Back pops and shows it again. updateUI
 * turns adapter events from any thread into Handler messages: 14 redraws icons, and 13 shows an
 * error and closes the progress dialog. Dialog ids come from the adapters and the topic menu's
 * actions, and the long-click dialogs act on the item at the adapter's long-click position. The
 * options menu is rebuilt from the current adapter each time it opens.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.TabActivityInterface;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicInterface;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

import java.util.Stack;

/**
 * The Forums tab: the forum tree, and the topics of the forum opened from it. Back returns to the
 * list shown before.
 */
public class TabForumActivity extends Activity implements ForumActivityStatus, TopicInterface, TabActivityInterface {
	private TabForumActivity mActivity;
	private ForumStatus forumStatus;
	private CustomTracker tracker;
	private ProgressDialog mProgressDlg;
	private LinearLayout forumLayout;
	private ForumRootAdapter forumAdapter;
	/**
	 * The top of the stack is the adapter shown before the current one; an empty stack means the
	 * root list is showing.
	 */
	private Stack<ForumRootAdapter> forumStack = new Stack<ForumRootAdapter>();

	private Handler mUIhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Handled on the main thread, where the Handler was created, so views may be touched
			// here.
			if (msg.what == 14) {
				forumAdapter.updateIcons();
			} else if (msg.what == 13) {
				Toast.makeText(mActivity, mActivity.getString(R.string.forum_error_msg), Toast.LENGTH_LONG).show();
				mActivity.closeProgress();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);
		Tapatalkpro.setTabForumActivity(this);
		mActivity = this;
		forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
		tracker = CustomTracker.getInstance();
		tracker.start(getString(R.string.analytics_code), 20, this);
		forumLayout = new LinearLayout(this);
		forumLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(forumLayout);
		// Must come before the adapter is created, because its constructor sends get_forum and
		// that answer closes dialog 0.
		showProgress();
		// The constructor puts its list in forumLayout and loads the tree.
		forumAdapter = new ForumAdapter(this, forumStatus.getUrl(), forumLayout);
	}

	public void setTabAdapter(ForumRootAdapter adapter) {
		// Setting the same adapter again pushes nothing, so Back never returns to the list already
		// showing.
		if (adapter != forumAdapter) {
			forumStack.push(forumAdapter);
			forumAdapter = adapter;
		}
	}

	/**
	 * Does nothing here, so adapters calling showProgress leave forumAdapter unchanged.
	 */
	public void setActiveAdapter(ForumRootAdapter adapter) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With an empty stack, Back falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !forumStack.empty()) {
			forumAdapter = forumStack.pop();
			forumLayout.removeAllViews();
			// The popped adapter's list comes back with the data it held when it was left; nothing
			// is reloaded.
			forumLayout.addView(forumAdapter.getListView());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs each time the menu opens, so group 0 is cleared first to stop items from
		// repeating.
		menu.removeGroup(0);
		menu.add(0, 7, 0, getString(R.string.forumnavigateactivity_menu_refresh)).setIcon(R.drawable.menu_refresh_new);
		// New-topic and mark-read appear only while a forum's topics are shown.
		if (forumAdapter instanceof TopicAdapter) {
			if (((TopicAdapter) forumAdapter).canPost())
				menu.add(0, 1, 0, getString(R.string.forumnavigateactivity_menu_newtopic)).setIcon(R.drawable.menu_edit_new);
			if (forumStatus.isMarkSubForum())
				menu.add(0, 17, 0, getString(R.string.forumnavigateactivity_menu_markread)).setIcon(R.drawable.menu_mark_read_new);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			((TopicAdapter) forumAdapter).startNewTopic();
			return true;
		case 7:
			forumAdapter.refresh();
			return true;
		case 17:
			// Marks the forum of the current topic list as read.
			forumAdapter.getMForum().markForumRead(forumAdapter, mActivity);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private Topic longClickedTopic() {
		// The adapter's long-click listener has already taken the header rows out of this
		// position.
		return (Topic) forumAdapter.getItem(forumAdapter.getmLongclickItemPosition());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			mProgressDlg = new ProgressDialog(this);
			mProgressDlg.setMessage(getString(R.string.connecting_to_server));
			mProgressDlg.setIndeterminate(true);
			mProgressDlg.setCancelable(true);
			return mProgressDlg;
		case 5:
			// The adapter removes dialog 5 before each show, so it is rebuilt for every
			// long-clicked topic.
			return longClickedTopic().getLongClickDialog(forumAdapter, mActivity, id, 0);
		case 13:
			return ((TopicAdapter) forumAdapter).getPrefixDialog();
		case 22: {
			LinearLayout textEntryView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loginforum, null);
			// The password field is the first child of the inflated login layout.
			final EditText password = (EditText) textEntryView.getChildAt(0);
			return new AlertDialog.Builder(this).setTitle(getString(R.string.login_forum_title)).setView(textEntryView)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.report_dialog_postive_button), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The password goes to the forum held by openForum; a successful
							// answer opens its topics.
							forumAdapter.loginForum(password.getText().toString());
						}
					}).setNegativeButton(getString(R.string.dlg_negative_button), null).create();
		}
		case 27:
			return DialogUtil.getDeleteDialog(mActivity, longClickedTopic(), forumAdapter);
		case 32:
			return DialogUtil.getLoginModDialog(mActivity, forumStatus, forumAdapter);
		case 35:
			return DialogUtil.getBanDialog(mActivity, longClickedTopic().getRealName(), forumAdapter);
		case 36:
			return DialogUtil.getDeleteAllPostDialog(mActivity, longClickedTopic().getRealName());
		case 38:
			return DialogUtil.getModerateDialog(mActivity, forumStatus, forumAdapter, longClickedTopic());
		default:
			return null;
		}
	}

	public void showProgress() {
		try {
			// Errors from showing the dialog are printed and not rethrown.
			showDialog(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeProgress() {
		try {
			// dismissDialog throws if dialog 0 was never shown, so closing without an open dialog
			// does nothing.
			dismissDialog(0);
		} catch (Exception e) {
		}
	}

	public ForumStatus getForumStatus() {
		return forumStatus;
	}

	public CustomTracker getTracker() {
		return tracker;
	}

	public void updateDialog(int stage) {
		// Passes the adapter's stage to the progress dialog kept from its last creation.
		DialogUtil.updateProgressDialog(mProgressDlg, stage, mActivity);
	}

	public void updateUI(int what, Object obj) {
		// The message carries the event code and its data to the main-thread Handler.
		Message msg = mUIhandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mUIhandler.sendMessage(msg);
	}

	public void tabChangeAction() {
		// Redraws the shown list when this tab is selected.
		forumAdapter.notifyDataSetChanged();
	}
}
