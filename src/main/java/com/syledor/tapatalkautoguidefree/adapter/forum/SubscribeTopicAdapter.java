/*
 * Shows either the subscribed topics or the subscribed forums in one list, chosen by showForum. A
 * click on the header flips the flag, empties the list and reloads it. The answer is read under
 * "forums" or "topics" according to the flag. A click on a forum row opens it; topic rows do
 * nothing on a plain click.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.bean.Forum;
import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.HashMap;

/**
 * The user's subscribed topics, or subscribed forums: the list's header switches between them. A
 * forum opens its topics in the tab.
 */
public class SubscribeTopicAdapter extends ForumRootAdapter {
	/**
	 * Starts false, so the first load fetches the subscribed topics.
	 */
	private boolean showForum = false;
	private TextView header;

	public SubscribeTopicAdapter(Activity context, String url, LinearLayout layout) {
		super(context, url);
		header = newTextView();
		mListView.addHeaderView(header);
		showIn(layout);
		refresh();
	}

	public void refresh() {
		// The header names the list a click will switch to, not the one shown.
		header.setText(showForum ? R.string.subscribed_topics : R.string.subscribed_forums);
		showProgress();
		call(showForum ? "get_subscribed_forum" : "get_subscribed_topic");
	}

	public void updateData() {
		refresh();
	}

	public boolean showForum() {
		return showForum;
	}

	protected int getLongClickDialogId() {
		return 4;
	}

	protected void parseAnswer(String method, Object answer) {
		mDatas.clear();
		// The flag is read again here, not taken from the method name, so a flip while a request
		// is still running would read the answer under the new key.
		for (Object item : (Object[]) ((HashMap) answer).get(showForum ? "forums" : "topics"))
			mDatas.add(showForum ? Forum.getForum((HashMap) item) : Topic.getTopic((HashMap) item));
		notifyDataSetChanged();
	}

	protected void onItemClick(int position) {
		if (position < 0) {
			// A negative position is the header. The old rows are cleared before the reload, so
			// forums and topics never share the list.
			showForum = !showForum;
			mDatas.clear();
			notifyDataSetChanged();
			refresh();
		} else if (showForum) {
			openForum((Forum) mDatas.get(position));
		}
	}
}
