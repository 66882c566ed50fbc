package com.syledor.tapatalkautoguidefree.bean;

import android.app.Activity;
import android.app.Dialog;

import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;

import java.io.Serializable;

public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String forumName;
	private String author;

	public String getRealName() {
		return author;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public void unSubscribeTopic(ForumRootAdapter adapter, Activity activity) {
	}

	public Dialog getLongClickDialog(ForumRootAdapter adapter, Activity activity, int dialogId, int mode) {
		return null;
	}
}
