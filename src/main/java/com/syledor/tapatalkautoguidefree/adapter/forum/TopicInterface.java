package com.syledor.tapatalkautoguidefree.adapter.forum;

/**
 * A tab whose list can be replaced by another adapter.
 */
public interface TopicInterface {
	public void setTabAdapter(ForumRootAdapter forumAdapter);

	public void setActiveAdapter(ForumRootAdapter forumAdapter);
}
