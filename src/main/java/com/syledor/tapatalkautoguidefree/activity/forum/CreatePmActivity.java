package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;

public class CreatePmActivity extends Activity {
}
