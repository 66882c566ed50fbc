package com.syledor.tapatalkautoguidefree.bean;

import android.app.Activity;
import android.app.Dialog;

import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;

import java.io.Serializable;

public class Post implements Serializable {
	private static final long serialVersionUID = 1L;
	private String author;

	public String getRealName() {
		return author;
	}

	public Dialog getLongClickDialog(ForumRootAdapter adapter, Activity activity, int dialogId, int mode) {
		return null;
	}
}
