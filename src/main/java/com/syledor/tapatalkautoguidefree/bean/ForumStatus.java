/*
 * Holds the state of the forum now open and of the session with it: its address, names and theme,
 * the login and user, the rights to send messages and to moderate, and the message-box ids. It is
 * Serializable, so it can travel as an intent extra. The public static fields searchQuery and
 * isSearch belong to the class, not to an instance, so one value is shared by every ForumStatus
 * and is not part of the serialized object.
 */
package com.syledor.tapatalkautoguidefree.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The forum now open and the session with it.
 */
public class ForumStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String searchQuery;
	public static boolean isSearch;
	private String url;
	private String forumName;
	private String forumId;
	private String folder;
	private String ext;
	private String description;
	/**
	 * Defaults to true until a setter changes it.
	 */
	private boolean lightTheme = true;
	private int apiLevel;
	private boolean markSubForum;
	/**
	 * A false value makes the More tab offer Login in place of the profile and the moderation
	 * rows.
	 */
	private boolean login;
	private String user;
	private boolean canSendPm;
	/**
	 * Gates the moderation-queue and reported-posts screens in the More tab.
	 */
	private boolean canModerate;
	private String inboxId;
	private String outboxId;
	public String admob_id;
	public String tabSlotName;
	/**
	 * Starts as an empty map, never null. Being public, any holder of the object can change it.
	 */
	public HashMap<String, String> keywords = new HashMap<String, String>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getforumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getForumDescription() {
		return description;
	}

	public void setForumDescription(String description) {
		this.description = description;
	}

	public boolean isLightTheme() {
		return lightTheme;
	}

	public void setLightTheme(boolean lightTheme) {
		this.lightTheme = lightTheme;
	}

	public int getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	public boolean isMarkSubForum() {
		return markSubForum;
	}

	public void setMarkSubForum(boolean markSubForum) {
		this.markSubForum = markSubForum;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean isCanSendPm() {
		return canSendPm;
	}

	public void setCanSendPm(boolean canSendPm) {
		this.canSendPm = canSendPm;
	}

	public boolean isCanModerate() {
		return canModerate;
	}

	public void setCanModerate(boolean canModerate) {
		this.canModerate = canModerate;
	}

	public String getInboxId() {
		return inboxId;
	}

	public void setInboxId(String inboxId) {
		this.inboxId = inboxId;
	}

	public String getOutboxId() {
		return outboxId;
	}

	public void setOutboxId(String outboxId) {
		this.outboxId = outboxId;
	}
}
