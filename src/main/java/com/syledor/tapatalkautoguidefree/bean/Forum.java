package com.syledor.tapatalkautoguidefree.bean;

import android.app.Activity;

import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;

import java.io.Serializable;

public class Forum implements Serializable {
	private static final long serialVersionUID = 1L;

	public void markForumRead(ForumRootAdapter adapter, Activity activity) {
	}

	public void unSubscribeForum(ForumRootAdapter adapter, Activity activity) {
	}
}
