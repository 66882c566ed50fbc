package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.bean.Forum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The forum tree: the root list, or the sub-forums of one forum. A forum opens its sub-forums or
 * its topics; a protected one asks its password first (dialog 22).
 */
public class ForumAdapter extends ForumRootAdapter {
	private String url;
	private LinearLayout layout;
	private Forum pending;
	private boolean root;

	public ForumAdapter(Activity context, String url, LinearLayout layout) {
		super(context, url);
		this.url = url;
		this.layout = layout;
		root = true;
		showIn(layout);
		refresh();
	}

	private ForumAdapter(Activity context, String url, LinearLayout layout, ArrayList<Forum> forums) {
		super(context, url);
		this.url = url;
		this.layout = layout;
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
		} else if (forum.hasPassword()) {
			pending = forum;
			mContext.removeDialog(22);
			mContext.showDialog(22);
		} else {
			new TopicAdapter(mContext, url, forum, layout);
		}
	}

	public void loginForum(String password) {
		call("login_forum", pending.getId(), password.getBytes());
	}

	protected void parseWriteAnswer(String method, HashMap answer) {
		if (Boolean.TRUE.equals(answer.get("result")))
			new TopicAdapter(mContext, url, pending, layout);
		else
			Toast.makeText(mContext, (String) answer.get("result_text"), Toast.LENGTH_LONG).show();
	}

	protected String[] getRowText(Object item) {
		Forum forum = (Forum) item;
		return new String[] { forum.getName(), forum.getChildren().isEmpty() ? "" : forum.getChildren().size() + " forums" };
	}
}
