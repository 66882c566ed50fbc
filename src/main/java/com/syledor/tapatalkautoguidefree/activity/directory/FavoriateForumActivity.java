/*
 * Lists the favourite forums in a ListView backed by FavoriateForumAdapter, which is also stored
 * as the base class's mNetworkAdapter. Dialog 0 is a progress spinner shown at creation and when
 * row 0 is tapped; updateUI(4) closes it once the adapter has new data. The other rows open their
 * forum in ForumNavigationActivity. Dialog 1 asks before deleting the forum at mFocusItemPosition.
 */
package com.syledor.tapatalkautoguidefree.activity.directory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.adapter.directory.FavoriateForumAdapter;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;

/**
 * The forums opened before. Row 0 refreshes them from the server; a forum row opens it; a row's
 * delete button asks first (dialog 1).
 */
public class FavoriateForumActivity extends NetworkBaseActivity {
	/**
	 * Read only when dialog 1's positive button is pressed, so it must already hold the row's
	 * position when dialog 1 is shown.
	 */
	public int mFocusItemPosition;
	private FavoriateForumAdapter adapter;
	private Handler mUIhandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		// The adapter may ask the server at once, and its answer closes dialog 0.
		showDialog(0);
		adapter = new FavoriateForumAdapter(this);
		// The base class holds the adapter through this field.
		mNetworkAdapter = adapter;
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					showDialog(0);
					adapter.getForumById();
				} else {
					Intent intent = new Intent(FavoriateForumActivity.this, ForumNavigationActivity.class);
					// Row 0 is the refresh row, so only rows from 1 up are cast to TapatalkForum.
					intent.putExtra("forum", (TapatalkForum) adapter.getItem(position));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 4 redraws the list; it may come from the thread that downloads the icons.
	 */
	public void updateUI(final int what, Object obj) {
		// The Handler was created on the main thread with the activity, so posting moves the
		// redraw and the dismiss there even when the icon thread calls this.
		mUIhandler.post(new Runnable() {
			public void run() {
				if (what == 4 && adapter != null) {
					adapter.notifyDataSetChanged();
					dismissDialog(0);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getString(R.string.connecting_to_server));
			progress.setIndeterminate(true);
			progress.setCancelable(true);
			return progress;
		}
		if (id == 1) {
			return new AlertDialog.Builder(this).setMessage(R.string.delete_favorite_message)
					.setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							adapter.deleteFavoriateForum(mFocusItemPosition);
						}
					}).setNegativeButton(R.string.dlg_negative_button, null).create();
		}
		// Any other id creates no dialog, so showing it displays nothing.
		return null;
	}
}
