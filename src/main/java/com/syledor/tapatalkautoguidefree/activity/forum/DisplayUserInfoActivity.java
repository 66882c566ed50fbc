package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;

public class DisplayUserInfoActivity extends Activity {
}
