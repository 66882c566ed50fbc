/*
 * Holds a forum entry from the directory or favourites list. getForum reads one answer item and
 * queues the logo download to the path getLocalIconUri derives. The icon bitmap is transient, so
 * it is not part of the serialized form and is null on an object read back from serialization.
 */
package com.syledor.tapatalkautoguidefree.bean;

import android.graphics.Bitmap;

import com.syledor.tapatalkautoguidefree.util.Util;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A forum as the directory and the favourites list know it.
 */
public class TapatalkForum implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private String url;
	private String iconUrl;
	private String userName;
	/**
	 * Transient because the bitmap is not serialized with the rest.
	 */
	private transient Bitmap icon;
	private boolean supportSignature;
	private boolean supportTkUpload;
	private boolean viglinkSupport;
	public String entrySlotName;
	public String tabSlotName;
	public String threadSlotName;
	public HashMap<String, String> keywords = new HashMap<String, String>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public boolean isSupportSignature() {
		return supportSignature;
	}

	public boolean isSupportTkUpload() {
		return supportTkUpload;
	}

	public boolean isViglinkSupport() {
		return viglinkSupport;
	}

	/**
	 * Where the logo is kept on the device: the image cache, under the logo's file name.
	 */
	public String getLocalIconUri() {
		// With no logo address there is no local file.
		if (iconUrl == null)
			return null;
		// Keeps the text after the last '/': "a/b/logo.png" gives IMAGE_DIR + "logo.png". A name
		// without '/' is kept whole, since -1 + 1 is 0.
		return Util.IMAGE_DIR + iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
	}

	/**
	 * Reads one item of a get_forums_by_id answer and queues its logo for download.
	 */
	public static TapatalkForum getForum(HashMap item, Util.BitMapLoader loader) {
		TapatalkForum forum = new TapatalkForum();
		forum.setId((Integer) item.get("id"));
		forum.setName((String) item.get("name"));
		forum.setUrl((String) item.get("url"));
		forum.setIconUrl((String) item.get("logo"));
		// Missing or non-Boolean flags count as false.
		forum.supportSignature = Boolean.TRUE.equals(item.get("support_sig"));
		forum.supportTkUpload = Boolean.TRUE.equals(item.get("support_tk_upload"));
		forum.viglinkSupport = Boolean.TRUE.equals(item.get("viglink"));
		// A download is queued only for a non-empty logo address, so forums without a logo cost no
		// request.
		if (forum.getIconUrl() != null && forum.getIconUrl().length() > 0)
			loader.add(forum.getIconUrl(), forum.getLocalIconUri());
		return forum;
	}
}
