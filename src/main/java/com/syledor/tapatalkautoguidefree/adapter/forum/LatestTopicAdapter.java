package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;

import java.util.ArrayList;

public class LatestTopicAdapter extends ForumRootAdapter {
	public LatestTopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseAnswer(String method, Object answer) {
	}

	public void setView(ViewAnimator view) {
	}

	public void markForumRead() {
	}

	public void adjustStart() {
	}
}
