/*
 * Holds the fields of one post read from a server map. It also builds the moderator's long-click
 * dialog, whose first row approves the post through the adapter given and whose other rows open
 * further dialogs by id.
 */
package com.syledor.tapatalkautoguidefree.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A post, as the moderation queue and the search results show it.
 */
public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String topicTitle;
	private String author;
	private String content;

	public static Post getPost(HashMap map) {
		Post post = new Post();
		// A missing key leaves its field null.
		post.id = (String) map.get("post_id");
		post.topicTitle = (String) map.get("topic_title");
		post.author = (String) map.get("author");
		post.content = (String) map.get("content");
		return post;
	}

	public String getId() {
		return id;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public String getContent() {
		return content;
	}

	public String getRealName() {
		return author;
	}

	/**
	 * A moderator's actions on the post: approve it, delete it, ban its author or delete all the
	 * author's posts.
	 */
	public Dialog getLongClickDialog(final ForumRootAdapter adapter, final Activity activity, int dialogId, int mode) {
		String[] items = { activity.getString(R.string.approve), activity.getString(R.string.delete_post),
				activity.getString(R.string.ban_author), activity.getString(R.string.delete_all_posts) };
		// Index 0 is never shown as a dialog, because row 0 approves the post directly. Rows 1 to
		// 3 map to dialogs 27, 35 and 36.
		final int[] dialogs = { 0, 27, 35, 36 };
		return new AlertDialog.Builder(activity).setTitle(R.string.string_actions)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							adapter.call("m_approve_post", id);
						} else {
							// removeDialog forces the activity to create the dialog again through
							// onCreateDialog, not reuse a cached one.
							activity.removeDialog(dialogs[which]);
							activity.showDialog(dialogs[which]);
						}
					}
				}).create();
	}
}
