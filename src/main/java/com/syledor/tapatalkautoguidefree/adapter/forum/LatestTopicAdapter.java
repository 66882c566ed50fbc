package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.HashMap;

/**
 * The newest topics of the whole forum, a page at a time; the next page loads when the list is
 * scrolled to its end.
 */
public class LatestTopicAdapter extends ForumRootAdapter {
	private static final int PAGE = 20;
	private int start = 0;
	private int total = 0;

	public LatestTopicAdapter(Activity context, String url) {
		super(context, url);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int count) {
				if (count > 0 && first + visible >= count && start < total && !loadingMore)
					call("get_latest_topic", start, start + PAGE - 1);
			}
		});
	}

	public void setView(ViewAnimator view) {
		view.removeAllViews();
		view.addView(mListView);
	}

	public void refresh() {
		start = 0;
		call("get_latest_topic", 0, PAGE - 1);
	}

	public void markForumRead() {
		call("mark_all_as_read", "");
	}

	/**
	 * The next page starts after the items now held.
	 */
	public void adjustStart() {
		start = mDatas.size();
	}

	protected void parseAnswer(String method, Object answer) {
		HashMap map = (HashMap) answer;
		total = (Integer) map.get("total");
		if (start == 0)
			mDatas.clear();
		for (Object topic : (Object[]) map.get("topics"))
			mDatas.add(Topic.getTopic((HashMap) topic));
		adjustStart();
		notifyDataSetChanged();
	}
}
