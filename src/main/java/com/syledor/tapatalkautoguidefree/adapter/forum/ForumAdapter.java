package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.widget.LinearLayout;

import com.syledor.tapatalkautoguidefree.bean.Forum;

import java.util.HashMap;

/**
 * The root list of the forum tree. A forum opens its sub-forums and its own topics; a protected one
 * asks its password first (dialog 22).
 */
public class ForumAdapter extends ForumRootAdapter {
	public ForumAdapter(Activity context, String url, LinearLayout layout) {
		super(context, url);
		showIn(layout);
		refresh();
	}

	public void refresh() {
		call("get_forum");
	}

	protected void parseAnswer(String method, Object answer) {
		mDatas.clear();
		for (Object forum : (Object[]) answer)
			mDatas.add(Forum.getForum((HashMap) forum));
		notifyDataSetChanged();
	}

	protected void onItemClick(int position) {
		openForum((Forum) mDatas.get(position));
	}
}
