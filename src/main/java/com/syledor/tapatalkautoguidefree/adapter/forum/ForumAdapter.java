package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;

import com.syledor.tapatalkautoguidefree.bean.Forum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The forum tree: the root list, or the sub-forums of one forum. A forum opens its sub-forums or
 * its topics; a protected one asks its password first (dialog 22).
 */
public class ForumAdapter extends ForumRootAdapter {
	private boolean root;

	public ForumAdapter(Activity context, String url, LinearLayout layout) {
		super(context, url);
		root = true;
		showIn(layout);
		refresh();
	}

	private ForumAdapter(Activity context, String url, LinearLayout layout, ArrayList<Forum> forums) {
		super(context, url);
		mDatas.addAll(forums);
		showIn(layout);
		((TopicInterface) context).setTabAdapter(this);
	}

	/**
	 * Only the root list asks the server; the sub-forums came with the tree.
	 */
	public void refresh() {
		if (root)
			call("get_forum");
	}

	protected void parseAnswer(String method, Object answer) {
		mDatas.clear();
		for (Object forum : (Object[]) answer)
			mDatas.add(Forum.getForum((HashMap) forum));
		notifyDataSetChanged();
	}

	protected void onItemClick(int position) {
		Forum forum = (Forum) mDatas.get(position);
		if (!forum.getChildren().isEmpty()) {
			new ForumAdapter(mContext, url, layout, forum.getChildren());
		} else {
			openForum(forum);
		}
	}

	protected String[] getRowText(Object item) {
		Forum forum = (Forum) item;
		return new String[] { forum.getName(), forum.getChildren().isEmpty() ? "" : forum.getChildren().size() + " forums" };
	}
}
