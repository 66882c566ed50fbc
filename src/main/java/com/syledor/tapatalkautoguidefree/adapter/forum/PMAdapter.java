package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;

import java.util.ArrayList;

public class PMAdapter extends ForumRootAdapter {
	public PMAdapter(Activity context, String url, ViewAnimator switcher) {
		super(context, url);
	}

	public void refresh() {
	}

	protected void parseAnswer(String method, Object answer) {
	}

	public void getboxInfo() {
	}

	public void getInbox() {
	}

	public void getOutbox() {
	}

	public void display() {
	}

	public PrivateMessage getCurPM() {
		return null;
	}

	public void getMessage(PrivateMessage pm, int mode) {
	}

	public void getQuotePm(PrivateMessage pm, int mode) {
	}

	public void createReplyPMIntent(int mode) {
	}

	public void deleteMessage(int position) {
	}

	public void report_pm(ArrayList params) {
	}
}
