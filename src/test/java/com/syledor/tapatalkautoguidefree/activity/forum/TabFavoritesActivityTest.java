/*
 * Checks the Subscribed tab for a logged-in account: its subscribed topics, the subscribed forums
 * reached by tapping position -1, opening a forum's topics in place, unsubscribing, refreshes
 * triggered from elsewhere and the progress dialog. The extra seed subscribes ann to topics 101
 * and 102 and to forum 2, and tests read the stub's subscription table to see what the server
 * kept. Every test opens the tab through open(), which logs in with the saved account and waits
 * for the two topic rows.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.syledor.tapatalkautoguidefree.ForumTestCase;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.SubscribeTopicAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class TabFavoritesActivityTest extends ForumTestCase {
	private ForumNavigationActivity host;

	@Override
	protected String extraSeed() {
		// Fields are host, user, kind, and the id of the subscribed topic or forum.
		return "subscription alpha.example | ann | topic | 101\n"
				+ "subscription alpha.example | ann | topic | 102\n"
				+ "subscription alpha.example | ann | forum | 2\n";
	}

	private TabFavoritesActivity open() throws Exception {
		saveAccount("ann");
		host = openForum().get();
		// Waits for both the tab host and a finished login before the tab is opened.
		waitFor(() -> host.getTabHost() != null && ((Tapatalkpro) host.getApplication()).getForumStatus().isLogin());
		TabFavoritesActivity tab = openTab(host, "Subscribed");
		waitFor(() -> shown(tab).getCount() == 2);
		return tab;
	}

	private int subscriptions() {
		return server.rows("subscription").size();
	}

	@Test
	public void subscribedTopicsThenForumsWhoseTopicsOpenInTheTab() throws Exception {
		TabFavoritesActivity tab = open();
		// Topics 101 and 102 show as Topic 1 and Topic 2. Tapping position -1 switches the list
		// from topics to forums.
		assertEquals("Topic 1;Topic 2;", titles(shown(tab)));
		tap(tab, -1);
		assertEquals("Engines;", titles(shown(tab)));
		// Opening forum 2 replaces the adapter with a TopicAdapter holding the first 20 topics.
		// Back restores the subscription adapter, still on its forums view.
		assertTrue(tap(tab, 0) instanceof TopicAdapter);
		assertEquals(20, shown(tab).getCount());
		back(tab);
		assertTrue(shown(tab) instanceof SubscribeTopicAdapter);
		assertEquals("Engines;", titles(shown(tab)));
	}

	@Test
	public void unsubscribeRemovesTopicAndForum() throws Exception {
		TabFavoritesActivity tab = open();
		// Item 0 of the long-click dialog unsubscribes. The stub drops from 3 subscription rows to
		// 2, and Topic 1 leaves the list.
		longClick(shown(tab), 0);
		clickItem(0);
		waitFor(() -> subscriptions() == 2 && shown(tab).getCount() == 1);
		assertEquals("Topic 2;", titles(shown(tab)));
		tap(tab, -1);
		longClick(shown(tab), 0);
		clickItem(0);
		// Removing the forum leaves 1 row on the stub and an empty forums view.
		waitFor(() -> subscriptions() == 1 && !shown(tab).loadingMore);
		assertEquals(0, shown(tab).getCount());
	}

	@Test
	public void belowApiLevelThreeUnsubscribingAForumOnlyReloads() throws Exception {
		// Sets the stub's API level to 2. Unsubscribing a forum then removes nothing on the
		// server: the list reloads and all 3 subscriptions stay.
		server.rows("config").get(0)[1] = "2";
		TabFavoritesActivity tab = open();
		tap(tab, -1);
		longClick(shown(tab), 0);
		clickItem(0);
		waitFor(() -> !shown(tab).loadingMore);
		assertEquals("Engines;", titles(shown(tab)));
		assertEquals(3, subscriptions());
	}

	@Test
	public void subscribingElsewhereRefreshesTheList() throws Exception {
		TabFavoritesActivity tab = open();
		TabLatestActivity latest = openTab(host, "Latest");
		waitFor(() -> shown(latest).getCount() > 0);
		// Subscribing to Topic 25 from the Latest tab adds it to this tab's list, which grows from
		// 2 to 3.
		longClick(shown(latest), 0);
		clickItem(0);
		waitFor(() -> shown(tab).getCount() == 3);
		assertEquals("Topic 1;Topic 2;Topic 25;", titles(shown(tab)));

		// A subscription written straight into the stub only shows after refreshSubscribe(true)
		// makes the tab reload.
		server.rows("subscription").add(new String[] { HOST, "ann", "topic", "103" });
		Tapatalkpro.refreshSubscribe(true);
		waitFor(() -> shown(tab).getCount() == 4);
		// A map with a false result makes refreshSubscribe show the server's result_text instead.
		HashMap<String, Object> refused = new HashMap<String, Object>();
		refused.put("result", false);
		refused.put("result_text", "Not now");
		Tapatalkpro.refreshSubscribe(refused);
		assertEquals("Not now", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProtectedSubscribedForumAsksItsPasswordInTheTab() throws Exception {
		// Adds forum 3 and one topic inside it. Forum 3 lists as "Private" and asks for a
		// password.
		server.rows("subscription").add(new String[] { HOST, "ann", "forum", "3" });
		server.rows("topic").add(new String[] { HOST, "300", "3", "Secret plans", "mod", "1", "true", "false", "false", "true" });
		TabFavoritesActivity tab = open();
		tap(tab, -1);
		assertEquals("Engines;Private;", titles(shown(tab)));
		tap(tab, 1);
		fillAndConfirm("guess");
		// A wrong password keeps the subscription adapter. Only the right one swaps in a
		// TopicAdapter with the forum's single topic.
		waitFor(() -> "Wrong forum password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(shown(tab) instanceof SubscribeTopicAdapter);
		tap(tab, 1);
		fillAndConfirm("letmein");
		waitFor(() -> shown(tab) instanceof TopicAdapter && shown(tab).getCount() == 1);
		assertEquals("Secret plans;", titles(shown(tab)));
		back(tab);
		assertEquals("Engines;Private;", titles(shown(tab)));
	}

	@Test
	public void theProgressDialogShowsWhileALoadRunsAndBackOnItCancelsTheLoad() throws Exception {
		TabFavoritesActivity tab = open();
		// Dialog 0 is the progress dialog, and it is hidden once open() has its rows.
		Dialog progress = shadowOf(tab).getDialogById(0);
		assertFalse(progress.isShowing());

		// A new subscription on the stub makes a finished reload visible: it would show 3 rows.
		server.rows("subscription").add(new String[] { HOST, "ann", "topic", "103" });
		shadowOf(tab).clickMenuItem(7);
		assertTrue(progress.isShowing());
		// Back on the progress dialog cancels the load. After a pause for the request's thread and
		// a looper idle, the list still shows the old 2 rows and is no longer loading.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		progress.onBackPressed();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(2, shown(tab).getCount());
		assertFalse(shown(tab).loadingMore);

		// A reload that is not cancelled picks up the new row and closes the dialog.
		shadowOf(tab).clickMenuItem(7);
		waitFor(() -> shown(tab).getCount() == 3 && !progress.isShowing());
	}
}
