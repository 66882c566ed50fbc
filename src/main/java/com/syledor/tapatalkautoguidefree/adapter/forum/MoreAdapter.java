package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;

import java.util.ArrayList;

public class MoreAdapter extends ForumRootAdapter {
	public MoreAdapter(Activity context, String url, ViewAnimator switcher) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseAnswer(String method, Object answer) {
	}

	public void openProfile() {
	}

	public void openWhosOnline() {
	}

	public LinearLayout getSearchLayout() {
		return null;
	}
}
