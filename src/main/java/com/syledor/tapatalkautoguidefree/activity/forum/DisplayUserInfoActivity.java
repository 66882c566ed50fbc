/*
 * Shows a single TextView and calls get_user_info for the "iconusername" extra, using the URL of
 * the ForumStatus passed as "forumStatus". The callback fills the view. A non-map answer gives the
 * generic error. A map with a "result" key gives its result_text. Any other map gives the username
 * and a post-count line.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The profile of the user named by the extra "iconusername", on the forum of the extra
 * "forumStatus".
 */
public class DisplayUserInfoActivity extends Activity implements CallBackInterface {
	private TextView profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);
		profile = new TextView(this);
		profile.setPadding(8, 8, 8, 8);
		setContentView(profile);
		ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
		ArrayList params = new ArrayList();
		params.add(getIntent().getStringExtra("iconusername"));
		new TapatalkEngine(forumStatus.getUrl(), this, TapPreferenceActivity.getSFR(this)).call("get_user_info", params);
	}

	public void callBack(ArrayList result) {
		if (!(result.get(1) instanceof HashMap)) {
			profile.setText(R.string.forum_error_msg);
			return;
		}
		HashMap user = (HashMap) result.get(1);
		// A "result" key marks a status reply instead of a profile, so its message is shown.
		profile.setText(user.containsKey("result") ? (String) user.get("result_text")
				: user.get("username") + "\n" + getString(R.string.post_count, user.get("post_count")));
	}

	public boolean isOpCancel() {
		return false;
	}

	public void setOpCancel(boolean bool) {
	}

	public void updateSubclassDialog(int dialogId) {
	}
}
