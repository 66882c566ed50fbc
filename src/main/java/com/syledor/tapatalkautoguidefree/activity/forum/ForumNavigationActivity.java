package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.TabActivity;

public class ForumNavigationActivity extends TabActivity {
	public int initial;
}
