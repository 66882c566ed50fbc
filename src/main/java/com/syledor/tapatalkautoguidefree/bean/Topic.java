/*
 * Holds the fields of a topic read from a server map. It also builds its long-click dialog from a
 * ForumMenuAdapter. That dialog sends subscribe or approve through the adapter given, and opens
 * any other action as an activity dialog whose id is the action value. The activity given must
 * implement ForumActivityStatus.
 */
package com.syledor.tapatalkautoguidefree.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumMenuAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ModerateTopicAdapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A topic as the forum's server describes it.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String forumName;
	private String title;
	private String author;
	private boolean sticky;
	private boolean closed;
	/**
	 * Read from "reason", so it is null on topics that do not carry one.
	 */
	private String reason;

	public static Topic getTopic(HashMap map) {
		Topic topic = new Topic();
		topic.id = (String) map.get("topic_id");
		topic.forumName = (String) map.get("forum_name");
		topic.title = (String) map.get("topic_title");
		topic.author = (String) map.get("author");
		// Only a Boolean true counts; a missing or other value gives false.
		topic.sticky = Boolean.TRUE.equals(map.get("is_sticky"));
		topic.closed = Boolean.TRUE.equals(map.get("is_closed"));
		topic.reason = (String) map.get("reason");
		return topic;
	}

	public String getId() {
		return id;
	}

	public String getForumName() {
		return forumName;
	}

	public String getTitle() {
		return title;
	}

	public String getRealName() {
		return author;
	}

	/**
	 * Why the topic was reported, for a reported one.
	 */
	public String getReason() {
		return reason;
	}

	public boolean isSticky() {
		return sticky;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public void unSubscribeTopic(ForumRootAdapter adapter, Activity activity) {
		adapter.call("unsubscribe_topic", id);
	}

	/**
	 * The actions offered on this topic; a row that opens another dialog builds it anew for this
	 * topic.
	 */
	public Dialog getLongClickDialog(final ForumRootAdapter adapter, final Activity activity, int dialogId, int mode) {
		// The cast fails unless the activity implements ForumActivityStatus.
		final ForumMenuAdapter menu = new ForumMenuAdapter(activity, dialogId, this, mode,
				((ForumActivityStatus) activity).getForumStatus());
		// The approve row is offered only inside the moderation queue.
		if (adapter instanceof ModerateTopicAdapter)
			menu.add(R.string.approve, ForumMenuAdapter.APPROVE);
		return new AlertDialog.Builder(activity).setTitle(R.string.string_actions)
				.setAdapter(menu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row index is turned into an action, so rows can be added without
						// breaking the checks below.
						int action = menu.getAction(which);
						if (action == ForumMenuAdapter.SUBSCRIBE) {
							adapter.call("subscribe_topic", id);
						} else if (action == ForumMenuAdapter.APPROVE) {
							adapter.call("m_approve_topic", id);
						} else {
							// Every other action is a dialog id. removeDialog makes the activity
							// build it anew for this topic, not reuse one cached for another.
							activity.removeDialog(action);
							activity.showDialog(action);
						}
					}
				}).create();
	}
}
