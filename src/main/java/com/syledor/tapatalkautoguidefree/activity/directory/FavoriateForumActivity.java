package com.syledor.tapatalkautoguidefree.activity.directory;

public class FavoriateForumActivity extends NetworkBaseActivity {
	public int mFocusItemPosition;

	public void updateUI(int what, Object obj) {
	}
}
