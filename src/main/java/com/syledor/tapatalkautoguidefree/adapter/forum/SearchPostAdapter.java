/*
 * Runs a single post search for a fixed query and shows the matches in the layout given. The
 * constructor places the list and starts the search at once. Each refresh repeats the same query
 * and replaces the rows with the answer.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;

import com.syledor.tapatalkautoguidefree.bean.Post;

import java.util.HashMap;

/**
 * The posts that match a search, shown in the given layout.
 */
public class SearchPostAdapter extends ForumRootAdapter {
	private String query;

	public SearchPostAdapter(Activity context, String url, String query, LinearLayout layout) {
		super(context, url);
		this.query = query;
		showIn(layout);
		refresh();
	}

	public void refresh() {
		// The query goes out as bytes in the platform's default charset, not as a string.
		call("search_post", query.getBytes());
	}

	protected void parseAnswer(String method, Object answer) {
		// The rows are replaced, not appended, so a repeated search does not stack its results.
		mDatas.clear();
		for (Object post : (Object[]) ((HashMap) answer).get("posts"))
			mDatas.add(Post.getPost((HashMap) post));
		notifyDataSetChanged();
	}

	protected String[] getRowText(Object item) {
		Post post = (Post) item;
		return new String[] { post.getTopicTitle(), post.getRealName() + ": " + post.getContent() };
	}
}
