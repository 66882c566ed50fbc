package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;

import java.util.ArrayList;

public class SearchPostAdapter extends ForumRootAdapter {
	public SearchPostAdapter(Activity context, String url, String query, LinearLayout layout) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseAnswer(String method, Object answer) {
	}

}
