/*
 * Holds one node of a forum tree, built recursively from a server map whose "children" are the
 * sub-forums. It can also ask the server to mark the forum read or to unsubscribe from it, through
 * the adapter it is given.
 */
package com.syledor.tapatalkautoguidefree.bean;

import android.app.Activity;

import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum of the forum tree, with its sub-forums.
 */
public class Forum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean hasPassword;
	/**
	 * Stays an empty list when the map has no children, never null.
	 */
	private ArrayList<Forum> children = new ArrayList<Forum>();

	public static Forum getForum(HashMap map) {
		Forum forum = new Forum();
		forum.id = (String) map.get("forum_id");
		forum.name = (String) map.get("forum_name");
		// A missing or non-Boolean value counts as no password.
		forum.hasPassword = Boolean.TRUE.equals(map.get("has_password"));
		if (map.get("children") != null)
			for (Object child : (Object[]) map.get("children"))
				forum.children.add(getForum((HashMap) child));
		return forum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean hasPassword() {
		return hasPassword;
	}

	public ArrayList<Forum> getChildren() {
		return children;
	}

	public void markForumRead(ForumRootAdapter adapter, Activity activity) {
		// The answer goes to the adapter given, which handles it like its own requests.
		adapter.call("mark_all_as_read", id);
	}

	public void unSubscribeForum(ForumRootAdapter adapter, Activity activity) {
		adapter.call("unsubscribe_forum", id);
	}
}
