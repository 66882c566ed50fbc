/*
 * Shows one forum: its sub-forums first, then its own topics loaded a page at a time. unpaged
 * counts the leading sub-forum rows, so only those rows open on a click. The constructor hands
 * itself to the hosting tab, which must implement TopicInterface, and then loads the first page.
 * Each topics answer also sets canPost and the forum's prefix list. startNewTopic asks for a
 * prefix through dialog 13 when there are prefixes; otherwise it opens the subject and body
 * dialog, which sends new_topic.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.bean.Forum;
import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.HashMap;

/**
 * A forum's sub-forums, then its own topics a page at a time, shown in the tab in place of the list
 * that opened it.
 */
public class TopicAdapter extends ForumRootAdapter {
	/**
	 * The "can_post" value of the last topics answer. It is false until the first answer, or if
	 * the answer lacks the key.
	 */
	private boolean canPost;
	/**
	 * Starts empty, so startNewTopic goes straight to the subject dialog before any answer.
	 */
	private Object[] prefixes = new Object[0];

	public TopicAdapter(Activity context, String url, Forum forum, LinearLayout layout) {
		super(context, url);
		mForum = forum;
		mDatas.addAll(forum.getChildren());
		// Rows below this index are Forum objects, and rows from it onward are topics.
		unpaged = mDatas.size();
		pageOnScroll();
		showIn(layout);
		((TopicInterface) context).setTabAdapter(this);
		refresh();
	}

	public void refresh() {
		// Restarting at 0 reloads from the first page.
		start = 0;
		showProgress();
		loadPage();
	}

	protected void loadPage() {
		// The range is inclusive: with start 40 and a page size of 20 it asks for topics 40 to 59.
		call("get_topic", mForum.getId(), start, start + PAGE - 1);
	}

	protected void parseAnswer(String method, Object answer) {
		HashMap map = (HashMap) answer;
		// Any value other than Boolean.TRUE, a missing key included, counts as false.
		canPost = Boolean.TRUE.equals(map.get("can_post"));
		prefixes = (Object[]) map.get("prefixes");
		addPage(map);
	}

	protected void onItemClick(int position) {
		// Only sub-forum rows react. The header, at a negative position, and topic rows do not.
		if (position >= 0 && position < unpaged)
			openForum((Forum) mDatas.get(position));
	}

	protected String[] getRowText(Object item) {
		if (item instanceof Forum)
			return super.getRowText(item);
		Topic topic = (Topic) item;
		return new String[] { topic.getTitle(), topic.getRealName() };
	}

	public boolean canPost() {
		return canPost;
	}

	/**
	 * Asks the prefix first (dialog 13) when the forum has prefixes.
	 */
	public void startNewTopic() {
		if (prefixes.length > 0) {
			// removeDialog makes the activity build dialog 13 anew from the current prefixes, not
			// reuse an older one.
			mContext.removeDialog(13);
			mContext.showDialog(13);
		} else {
			showNewTopicDialog("");
		}
	}

	public Dialog getPrefixDialog() {
		String[] names = new String[prefixes.length];
		// Each prefix is a map whose "prefix_name" is shown and whose "prefix_id" is sent.
		for (int i = 0; i < names.length; i++)
			names[i] = (String) ((HashMap) prefixes[i]).get("prefix_name");
		return new AlertDialog.Builder(mContext).setTitle(R.string.forumnavigateactivity_menu_newtopic)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showNewTopicDialog((String) ((HashMap) prefixes[which]).get("prefix_id"));
					}
				}).create();
	}

	private void showNewTopicDialog(final String prefixId) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText subject = new EditText(mContext);
		subject.setHint(R.string.subject);
		final EditText body = new EditText(mContext);
		body.setHint(R.string.body);
		layout.addView(subject);
		layout.addView(body);
		new AlertDialog.Builder(mContext).setTitle(R.string.forumnavigateactivity_menu_newtopic).setView(layout)
				.setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The subject and body are sent as bytes in the default charset. Without a
						// prefix the id is "".
						call("new_topic", mForum.getId(), subject.getText().toString().getBytes(),
								body.getText().toString().getBytes(), prefixId);
					}
				}).setNegativeButton(R.string.dlg_negative_button, null).show();
	}
}
