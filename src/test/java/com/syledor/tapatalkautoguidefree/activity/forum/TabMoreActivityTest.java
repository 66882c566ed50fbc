/*
 * Covers the More tab: its rows for guests and members, the profile and who's-online rows, search
 * through a separate search activity, and the moderation queue and reported posts for a moderator.
 * The extra seed adds two online users, four posts (two of them with false in their last column,
 * like the added topic 400) and one report. The tab is kept as an ActivityController so search()
 * can pause and resume it. Rows that start other activities are checked by building those
 * activities from the intent the tab fires.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkautoguidefree.ForumTestCase;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabMoreActivityTest extends ForumTestCase {
	private ForumNavigationActivity host;
	private ActivityController<TabMoreActivity> controller;
	private TabMoreActivity tab;

	@Override
	protected String extraSeed() {
		return "online alpha.example | ann\nonline alpha.example | mod\n"
				+ "post alpha.example | 903 | 102 | ann | Check the belt first | true\n"
				+ "post alpha.example | 904 | 103 | bob | The belt squeaks | true\n"
				+ "post alpha.example | 905 | 104 | bob | Pending belt advice | false\n"
				+ "post alpha.example | 906 | 105 | ann | Pending spam | false\n"
				+ "topic alpha.example | 400 | 2 | Pending topic | bob | 50 | true | false | false | false\n"
				+ "report alpha.example | 110 | Spam link\n";
	}

	/**
	 * A null user opens the forum as a guest, so the login wait passes at once.
	 */
	private void open(String user) throws Exception {
		if (user != null)
			saveAccount(user);
		host = openForum().get();
		ForumStatus status = ((Tapatalkpro) host.getApplication()).getForumStatus();
		waitFor(() -> user == null || status.isLogin());
		controller = tab(host, "More");
		tab = controller.get();
	}

	/**
	 * Taps the row, checks which activity its intent starts, and builds that activity from the
	 * same intent.
	 */
	private <T extends Activity> T startedFromRow(int row, Class<T> expected) throws Exception {
		tap(tab, row);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Finds a stub row of the given table by its id in column 1, or null once it has been deleted.
	 */
	private String[] row(String kind, String id) {
		return server.rows(kind).stream().filter(r -> r[1].equals(id)).findFirst().orElse(null);
	}

	@Test
	public void rowsOpenProfileAndWhosOnline() throws Exception {
		open("ann");
		// A logged-in member sees five rows, and the two moderation rows are listed even for a
		// non-moderator.
		assertEquals("Profile;Who's online;Search;Moderation queue;Reported posts;", titles(shown(tab)));
		tap(tab, 0);
		assertEquals("ann", shadowOf(tab).getNextStartedActivity().getStringExtra("iconusername"));
		tap(tab, 1);
		// Who's online switches the switcher to child 1, which lists the online names one per
		// line. Back returns to child 0.
		waitFor(() -> tab.mSwitcher.getDisplayedChild() == 1);
		assertEquals("ann\nmod", ((TextView) tab.mSwitcher.getChildAt(1)).getText().toString());
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, tab.mSwitcher.getDisplayedChild());
	}

	private void search(String query) throws Exception {
		// Row 2 is Search, and its dialog's view is a TextView that takes the query.
		tap(tab, 2);
		((TextView) shadowOf(dialog()).getView()).setText(query);
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, intent.getAction());
		// The search intent goes to a ForumNavigationActivity that finishes at once. Results are
		// awaited in switcher child 2 only after the tab has been paused and resumed.
		assertTrue(Robolectric.buildActivity(ForumNavigationActivity.class, intent).setup().get().isFinishing());
		controller.pause().resume();
		waitFor(() -> tab.mSwitcher.getDisplayedChild() == 2 && !results().loadingMore);
	}

	@Test
	public void searchShowsTheMatchingPosts() throws Exception {
		open(null);
		// A guest gets Login in place of Profile and no moderation rows.
		assertEquals("Login;Who's online;Search;", titles(shown(tab)));
		search("belt");
		// "belt" matches posts 903, 904 and 905, but only the first two, in topics 102 and 103,
		// come back. Post 905 has false in its last column.
		assertEquals("Topic 2;Topic 3;", titles(results()));
		search("gearbox");
		// A query that matches nothing leaves an empty results list.
		assertEquals(0, results().getCount());
	}

	private ForumRootAdapter results() {
		LinearLayout layout = (LinearLayout) tab.mSwitcher.getChildAt(2);
		return (ForumRootAdapter) ((ListView) layout.getChildAt(0)).getAdapter();
	}

	@Test
	public void moderatorsWorkTheQueueOthersAreTold() throws Exception {
		open("mod");
		// The queue holds topic 400 and posts 905 and 906, the ones seeded with false, each shown
		// by its topic's title.
		TabModerateActivity queue = startedFromRow(3, TabModerateActivity.class);
		waitFor(() -> shown(queue).getCount() == 3 && !shown(queue).loadingMore);
		assertEquals("Pending topic;Topic 4;Topic 5;", titles(shown(queue)));
		// Entry 1 with a reason deletes post 906. Entry 0 sets post 905's last column to true, and
		// entry 5 sets column 9 of topic 400 to true. Each action drops one row from the queue.
		longClick(shown(queue), 2);
		clickItem(1);
		fillAndConfirm("spam");
		waitFor(() -> row("post", "906") == null && shown(queue).getCount() == 2);
		longClick(shown(queue), 1);
		clickItem(0);
		waitFor(() -> row("post", "905")[5].equals("true") && shown(queue).getCount() == 1);
		longClick(shown(queue), 0);
		clickItem(5);
		waitFor(() -> row("topic", "400")[9].equals("true") && shown(queue).getCount() == 0);

		TabReportActivity reports = startedFromRow(4, TabReportActivity.class);
		waitFor(() -> shown(reports).getCount() == 1);
		// The report row shows its reason and a user name after a middle dot. Entry 2 with a
		// reason then deletes topic 110.
		assertEquals("Spam link · ann", ((TextView) shown(reports).getView(0, null, null).findViewById(android.R.id.text2)).getText());
		longClick(shown(reports), 0);
		clickItem(2);
		fillAndConfirm("spam");
		waitFor(() -> row("topic", "110") == null);
	}

	@Test
	public void aMemberIsToldModerationIsNotForThem() throws Exception {
		open("ann");
		// Row 3 tapped by a non-moderator brings up a dialog with the moderation_not_support
		// message.
		tap(tab, 3);
		assertEquals(tab.getString(R.string.moderation_not_support),
				shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void loginFromTheMoreTab() throws Exception {
		open(null);
		tap(tab, 0);
		// Row 0 is Login for a guest. Logging in as mod grants moderation rights and saves the
		// username under forum 1.
		fillAndConfirm("mod", "secret");
		waitFor(() -> ((Tapatalkpro) host.getApplication()).getForumStatus().isCanModerate());
		assertEquals("mod", host.getSharedPreferences(ForumNavigationActivity.PREFS, 0).getString("1|username", null));
	}
}
