/*
 * Lists the moderation queue: the topics that wait for approval, then the posts that wait for
 * approval. A refresh asks for the topics, and their answer starts the request for the posts. The
 * rows therefore always show topics first and then posts. Rows for posts get their own text, and
 * every other row uses the base adapter's text.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.bean.Post;
import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.HashMap;

/**
 * The moderation queue: the topics, then the posts, that wait for approval.
 */
public class ModerateTopicAdapter extends ForumRootAdapter {
	public ModerateTopicAdapter(Activity context, String url) {
		super(context, url);
	}

	public void setView(ViewAnimator view) {
		view.removeAllViews();
		view.addView(mListView);
	}

	public void refresh() {
		call("m_get_moderate_topic");
	}

	protected void parseAnswer(String method, Object answer) {
		HashMap map = (HashMap) answer;
		// A topics answer starts a new round: it clears the old rows, and only then does it ask
		// for the posts. This way the posts are added after the topics and are never lost to a
		// later clear.
		if (method.equals("m_get_moderate_topic")) {
			mDatas.clear();
			for (Object topic : (Object[]) map.get("topics"))
				mDatas.add(Topic.getTopic((HashMap) topic));
			call("m_get_moderate_post");
		} else {
			// Any answer other than the topics answer is read as the posts list and appended to
			// the topics already loaded.
			for (Object post : (Object[]) map.get("posts"))
				mDatas.add(Post.getPost((HashMap) post));
		}
		notifyDataSetChanged();
	}

	protected String[] getRowText(Object item) {
		// A post row shows its topic title, then "author: content".
		if (item instanceof Post)
			return new String[] { ((Post) item).getTopicTitle(), ((Post) item).getRealName() + ": " + ((Post) item).getContent() };
		return super.getRowText(item);
	}
}
