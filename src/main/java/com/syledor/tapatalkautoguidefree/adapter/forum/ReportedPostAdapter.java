/*
 * Lists the reported topics. A refresh asks the server for them, and the answer replaces all rows.
 * Each row shows the topic title over the report reason and the author.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;

import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.HashMap;

/**
 * The reported topics, each with the reason it was reported for.
 */
public class ReportedPostAdapter extends ForumRootAdapter {
	public ReportedPostAdapter(Activity context, String url) {
		super(context, url);
	}

	public void setView(LinearLayout view) {
		showIn(view);
	}

	public void refresh() {
		call("m_get_report_post");
	}

	protected void parseAnswer(String method, Object answer) {
		// The rows are replaced, not appended, so repeated refreshes never duplicate topics.
		mDatas.clear();
		for (Object topic : (Object[]) ((HashMap) answer).get("topics"))
			mDatas.add(Topic.getTopic((HashMap) topic));
		notifyDataSetChanged();
	}

	protected String[] getRowText(Object item) {
		Topic topic = (Topic) item;
		// The second line reads "reason · author".
		return new String[] { topic.getTitle(), topic.getReason() + " · " + topic.getRealName() };
	}
}
