/*
 * An empty Activity subclass; all its behaviour comes from Activity.
 */
package com.syledor.tapatalkautoguidefree.activity.directory;

import android.app.Activity;

public class TapatalkNewForumActivity extends Activity {
}
