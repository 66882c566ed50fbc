/*
 * Builds the More tab from a single ViewAnimator with three children, added in the constructor in
 * this order: the menu list, the who-is-online text, and the search results layout. The menu rows
 * are string resource ids, chosen by whether the user is logged in. A click on a row either opens
 * a dialog or activity, or asks the server for the online users; that answer fills child 1 and
 * shows it. A search leaves this class as an ACTION_SEARCH intent, and the results are shown in
 * searchLayout.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.DisplayUserInfoActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabModerateActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabReportActivity;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

import java.util.HashMap;

/**
 * The rows of the More tab (child 0 of the switcher), who is online (child 1) and the search
 * results (child 2).
 */
public class MoreAdapter extends ForumRootAdapter {
	/**
	 * The same animator whose child indices 0, 1 and 2 the rest of the class relies on.
	 */
	private ViewAnimator switcher;
	private TextView online;
	private LinearLayout searchLayout;

	public MoreAdapter(Activity context, String url, ViewAnimator switcher) {
		super(context, url);
		this.switcher = switcher;
		online = newTextView();
		searchLayout = new LinearLayout(context);
		searchLayout.setOrientation(LinearLayout.VERTICAL);
		// The order of these three addView calls fixes the child indices: the list is 0, online is
		// 1 and searchLayout is 2. Reordering them breaks setDisplayedChild(1) in parseAnswer.
		switcher.addView(mListView);
		switcher.addView(online);
		switcher.addView(searchLayout);
		refresh();
	}

	/**
	 * The rows follow the login: a logged-out user gets Login in place of the profile and the
	 * moderation rows.
	 */
	public void refresh() {
		// The rows are cleared first, so repeated refreshes after a login or logout never
		// duplicate rows.
		mDatas.clear();
		if (forumStatus.isLogin()) {
			mDatas.add(R.string.profile);
			mDatas.add(R.string.whos_online);
			mDatas.add(R.string.search);
			mDatas.add(R.string.moderation_queue);
			mDatas.add(R.string.reported_posts);
		} else {
			mDatas.add(R.string.login);
			mDatas.add(R.string.whos_online);
			mDatas.add(R.string.search);
		}
		notifyDataSetChanged();
	}

	protected String[] getRowText(Object item) {
		// Each row item is a string resource id, so the title is that resource's text and the
		// subtitle is left empty.
		return new String[] { mContext.getString((Integer) item), "" };
	}

	protected void onItemClick(int position) {
		// The row is identified by its resource id, not by its position, because the logged-out
		// list has fewer rows than the logged-in one.
		int row = (Integer) mDatas.get(position);
		if (row == R.string.login) {
			DialogUtil.getLoginModDialog(mContext, forumStatus, this).show();
		} else if (row == R.string.profile) {
			openProfile();
		} else if (row == R.string.whos_online) {
			openWhosOnline();
		} else if (row == R.string.search) {
			askSearch();
		} else if (!forumStatus.isCanModerate()) {
			mContext.showDialog(33);
		} else {
			// Any row that is not the moderation queue here opens the reported-posts tab.
			mContext.startActivity(new Intent(mContext, row == R.string.moderation_queue ? TabModerateActivity.class
					: TabReportActivity.class));
		}
	}

	public void openProfile() {
		Intent intent = new Intent(mContext, DisplayUserInfoActivity.class);
		// The whole session object goes into the extra, and the current user name goes in as the
		// profile to show.
		intent.putExtra("forumStatus", forumStatus);
		intent.putExtra("iconusername", forumStatus.getUser());
		mContext.startActivity(intent);
	}

	public void openWhosOnline() {
		call("get_online_users");
	}

	/**
	 * The query goes to the tab host as a search intent; this tab shows the results when it
	 * resumes.
	 */
	private void askSearch() {
		// Created outside the listener and made final, so the positive button can read what was
		// typed when it is clicked.
		final EditText query = new EditText(mContext);
		new AlertDialog.Builder(mContext).setTitle(R.string.search).setView(query)
				.setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SEARCH);
						intent.setClass(mContext, ForumNavigationActivity.class);
						intent.putExtra(SearchManager.QUERY, query.getText().toString());
						mContext.startActivity(intent);
					}
				}).setNegativeButton(R.string.dlg_negative_button, null).show();
	}

	public LinearLayout getSearchLayout() {
		return searchLayout;
	}

	protected void parseAnswer(String method, Object answer) {
		StringBuilder names = new StringBuilder();
		// Each entry of the answer's "list" is a map; only its "user_name" is used, one name per
		// line.
		for (Object user : (Object[]) ((HashMap) answer).get("list"))
			names.append(((HashMap) user).get("user_name")).append('\n');
		// trim drops the trailing newline: users "a" and "b" give "a\nb". An empty list gives "".
		online.setText(names.toString().trim());
		// Child 1 is the online TextView added in the constructor.
		switcher.setDisplayedChild(1);
	}
}
