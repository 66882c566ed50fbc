package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;

public class ForumMenuAdapter extends ArrayAdapter<String> {
	public ForumMenuAdapter(Activity context, int dialogId, Topic topic, int mode, ForumStatus forumStatus) {
		super(context, android.R.layout.select_dialog_item);
	}
}
