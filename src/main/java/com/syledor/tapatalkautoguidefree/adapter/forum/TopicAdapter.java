package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;

import java.util.ArrayList;

public class TopicAdapter extends ForumRootAdapter {
	public TopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseAnswer(String method, Object answer) {
	}

	public boolean canPost() {
		return false;
	}

	public void startNewTopic() {
	}

	public Dialog getPrefixDialog() {
		return null;
	}
}
