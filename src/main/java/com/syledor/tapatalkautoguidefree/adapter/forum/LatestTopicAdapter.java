package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.ViewAnimator;

import java.util.HashMap;

/**
 * The newest topics of the whole forum, a page at a time; the next page loads when the list is
 * scrolled to its end.
 */
public class LatestTopicAdapter extends ForumRootAdapter {
	public LatestTopicAdapter(Activity context, String url) {
		super(context, url);
		pageOnScroll();
	}

	public void setView(ViewAnimator view) {
		view.removeAllViews();
		view.addView(mListView);
	}

	public void refresh() {
		start = 0;
		loadPage();
	}

	protected void loadPage() {
		call("get_latest_topic", start, start + PAGE - 1);
	}

	public void markForumRead() {
		call("mark_all_as_read", "");
	}

	protected void parseAnswer(String method, Object answer) {
		addPage((HashMap) answer);
	}
}
