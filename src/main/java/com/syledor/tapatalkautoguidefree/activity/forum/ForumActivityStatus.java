package com.syledor.tapatalkautoguidefree.activity.forum;

import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;

/**
 * What an adapter needs from the activity that shows it.
 */
public interface ForumActivityStatus {
	public void showProgress();

	public void closeProgress();

	public ForumStatus getForumStatus();

	public CustomTracker getTracker();

	public void updateDialog(int stage);

	public void updateUI(int what, Object obj);
}
