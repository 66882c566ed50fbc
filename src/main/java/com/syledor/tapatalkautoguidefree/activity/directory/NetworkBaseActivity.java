package com.syledor.tapatalkautoguidefree.activity.directory;

import android.app.Activity;
import android.widget.BaseAdapter;

/**
 * Base of the directory screens: the adapter of forums they show.
 */
public class NetworkBaseActivity extends Activity {
	protected BaseAdapter mNetworkAdapter;
}
