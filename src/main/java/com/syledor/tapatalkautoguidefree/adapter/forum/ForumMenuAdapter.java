package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.ArrayList;

/**
 * The rows of an action dialog on a topic. Each row's action is the id of the dialog it opens, or
 * one of the calls below.
 */
public class ForumMenuAdapter extends ArrayAdapter<String> {
	public static final int SUBSCRIBE = 1;
	public static final int UNSUBSCRIBE = 2;
	public static final int APPROVE = 3;
	private ArrayList<Integer> actions = new ArrayList<Integer>();

	public ForumMenuAdapter(Activity context, int dialogId, Topic topic, int mode, ForumStatus forumStatus) {
		super(context, android.R.layout.select_dialog_item);
		if (dialogId == 4) {
			add(R.string.unsubscribe, UNSUBSCRIBE);
		} else if (!forumStatus.isLogin()) {
			add(R.string.login, 32);
		} else {
			add(R.string.subscribe, SUBSCRIBE);
			if (forumStatus.isCanModerate()) {
				add(R.string.moderate, 38);
				add(R.string.delete_topic, 27);
				add(R.string.ban_author, 35);
				add(R.string.delete_all_posts, 36);
			}
		}
	}

	public void add(int label, int action) {
		add(getContext().getString(label));
		actions.add(action);
	}

	public int getAction(int position) {
		return actions.get(position);
	}
}
