/*
 * Declares an activity with no behaviour of its own beyond Activity's.
 */
package com.syledor.tapatalkautoguidefree.alarm;

import android.app.Activity;

public class NotificationSetting extends Activity {
}
