package com.syledor.tapatalkautoguidefree.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;

public class DialogUtil {
	public static void updateProgressDialog(ProgressDialog dialog, int stage, Activity activity) {
	}

	public static Dialog getLoginModDialog(Activity activity, ForumStatus forumStatus, ForumRootAdapter adapter) {
		return null;
	}

	public static Dialog getDeleteDialog(Activity activity, Topic topic, ForumRootAdapter adapter) {
		return null;
	}

	public static Dialog getBanDialog(Activity activity, String userName, ForumRootAdapter adapter) {
		return null;
	}

	public static Dialog getDeleteAllPostDialog(Activity activity, String userName) {
		return null;
	}

	public static Dialog getModerateDialog(Activity activity, ForumStatus forumStatus, ForumRootAdapter adapter, Topic topic) {
		return null;
	}

	public static Dialog getLandingDialog(Activity activity, ForumRootAdapter adapter, ForumStatus forumStatus) {
		return null;
	}
}
