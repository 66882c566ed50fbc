/*
 * Gives forum tests a seeded server and helpers that drive the real screens. forumIntent and
 * openForum open the forum through the directory list, and tab starts one tab's activity from the
 * intent the host put in that tab. shown, tap, longClick, clickItem and fillAndConfirm act on a
 * tab's list and dialogs. Each helper that starts work runs the main looper, once or through
 * waitFor, so callbacks posted from other threads have run before the test checks anything.
 * Subclasses add seed lines through extraSeed.
 */
package com.syledor.tapatalkautoguidefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.activity.directory.EntryActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A forum seeded with members, a moderator, forums and 25 topics, opened as the directory opens it.
 */
public abstract class ForumTestCase extends StubServerTestCase {
	protected static final String HOST = "alpha.example";

	@Override
	protected String seed() {
		StringBuilder seed = new StringBuilder(
				"directory 1 | Alpha Motors | http://alpha.example/mobiquo/mobiquo.php | http://directory.example/logos/alpha.png | e,t,h | | true | false | false\n"
						+ "config alpha.example | 4 | true\n"
						+ "user alpha.example | ann | secret | member\n"
						+ "user alpha.example | bob | secret | member\n"
						+ "user alpha.example | mod | secret | moderator\n"
						+ "forum alpha.example | 1 | | General | \n"
						+ "forum alpha.example | 2 | 1 | Engines | \n"
						+ "forum alpha.example | 3 | | Private | letmein\n"
						+ "post alpha.example | 901 | 101 | bob | First reply | true\n"
						+ "post alpha.example | 902 | 101 | ann | Second reply | true\n");
		// For i = 1 the line reads 101 | 2 | Topic 1 | bob | 1, and for i = 2 it reads 102 | 2 |
		// Topic 2 | ann | 2, so odd lines name bob and even ones ann.
		for (int i = 1; i <= 25; i++)
			seed.append(String.format("topic alpha.example | %d | 2 | Topic %d | %s | %d | true | false | false | true\n",
					100 + i, i, i % 2 == 0 ? "ann" : "bob", i));
		return seed.toString() + extraSeed();
	}

	/** Tapatalkpro keeps the tabs in static fields, which outlive a test. */
	@After
	public void forgetTabs() {
		Tapatalkpro.setTabFavActivity(null);
	}

	protected String extraSeed() {
		return "";
	}

	protected void saveAccount(String name) {
		// The password is the one every seeded user has, so ann, bob or mod can be saved, and the
		// keys begin with 1|.
		RuntimeEnvironment.getApplication().getSharedPreferences(ForumNavigationActivity.PREFS, 0).edit()
				.putString("1|username", name).putString("1|password", "secret").commit();
	}

	/** What a tap on the directory's first forum starts. */
	protected Intent forumIntent() throws Exception {
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		ListView list = (ListView) entry.findViewById(R.id.list);
		// The list fills only after the server has answered, so the click waits for a first row.
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		// Robolectric records started activities instead of starting them, so the intent is read
		// from the shadow.
		return shadowOf(entry).getNextStartedActivity();
	}

	/** Opens the directory's first forum as a tap on it does. */
	protected ActivityController<ForumNavigationActivity> openForum() throws Exception {
		return Robolectric.buildActivity(ForumNavigationActivity.class, forumIntent()).setup();
	}

	/**
	 * Starts a tab's activity from the intent its tab holds: the host's part, which Robolectric's
	 * TabHost does not do. With a saved account the tabs come once its login has answered.
	 */
	protected static <T extends Activity> ActivityController<T> tab(ForumNavigationActivity host, String title) throws Exception {
		waitFor(() -> shadowOf(host.getTabHost()).getSpecByTag(title) != null);
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(title)).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<T> tab = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(tab, intent).setup();
	}

	protected static <T extends Activity> T openTab(ForumNavigationActivity host, String title) throws Exception {
		return ForumTestCase.<T>tab(host, title).get();
	}

	/** The adapter of the list that a tab shows now. */
	protected static ForumRootAdapter shown(Activity tab) {
		ListView list = list(tab.getWindow().getDecorView());
		if (list == null)
			return null;
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter, so the wrapped adapter is taken
		// out before the cast.
		return (ForumRootAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	/**
	 * Searches depth first: returns the view itself if it is a ListView, otherwise the first
	 * ListView among its children in order, or null.
	 */
	private static ListView list(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (list(((ViewGroup) view).getChildAt(i)) != null)
				return list(((ViewGroup) view).getChildAt(i));
		return null;
	}

	/** Taps a row of the list that the tab shows, and waits for what it loads. */
	protected static ForumRootAdapter tap(Activity tab, int position) throws Exception {
		ListView list = shown(tab).getListView();
		// ListView positions count the header rows, so the header count is added to the adapter
		// position.
		list.performItemClick(null, position + list.getHeaderViewsCount(), position);
		// shown is looked up again on each check, so an adapter swapped in by the tap is the one
		// waited on.
		waitFor(() -> !shown(tab).loadingMore);
		return shown(tab);
	}

	protected static void back(Activity tab) {
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	protected static String titles(ForumRootAdapter adapter) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.append(((TextView) adapter.getView(i, null, adapter.getListView()).findViewById(android.R.id.text1)).getText()).append(';');
		return titles.toString();
	}

	protected static void longClick(ForumRootAdapter adapter, int position) {
		ListView list = adapter.getListView();
		// The listener is called directly, then the looper runs so that any dialog it posts gets
		// built.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position + list.getHeaderViewsCount(), position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void clickItem(int item) {
		shadowOf(dialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the dialog's fields in order and presses OK. */
	protected static void fillAndConfirm(String... values) {
		AlertDialog dialog = dialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		// The i-th value goes into the i-th child of the dialog's view, which matches forms whose
		// fields are added in order. Fewer values leave the last fields as they are.
		for (int i = 0; i < values.length; i++)
			((EditText) form.getChildAt(i)).setText(values[i]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
