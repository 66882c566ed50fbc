/*
 * Exercises the Latest tab against the stub server: the newest-first list and its paging, reloads,
 * marking all read, the long-click topic menu for guests, members and moderators, the landing
 * preference and an error answer. open() digs the ForumRootAdapter out of the tab's view switcher,
 * and settle() waits on its loadingMore flag, which the moderator test also calls between actions.
 * Server effects are checked by reading the stub's rows, finding topics by the id in column 1.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkautoguidefree.ForumTestCase;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.bean.Topic;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TabLatestActivityTest extends ForumTestCase {
	private TabLatestActivity latest;
	private ForumRootAdapter adapter;

	private void open() throws Exception {
		latest = openTab(openForum().get(), "Latest");
		// maincontainer's first child is a switcher, and the switcher's first child is the topic
		// list.
		ViewGroup switcher = (ViewGroup) ((ViewGroup) latest.findViewById(R.id.maincontainer)).getChildAt(0);
		adapter = (ForumRootAdapter) ((ListView) switcher.getChildAt(0)).getAdapter();
		settle();
	}

	/** Waits until the list's load has been answered. */
	private void settle() throws Exception {
		waitFor(() -> !adapter.loadingMore);
	}

	private List<String[]> topics() {
		return server.rows("topic");
	}

	private String[] topic(String id) {
		for (String[] t : topics())
			if (t[1].equals(id))
				return t;
		return null;
	}

	private String rowText(int position, int line) {
		// Builds a new row view instead of reading the list's laid-out children.
		View row = adapter.getView(position, null, adapter.getListView());
		return ((TextView) row.findViewById(line)).getText().toString();
	}

	@Test
	public void latestTopicsShowNewestFirstAndReload() throws Exception {
		open();
		assertEquals("Topic 25", rowText(0, android.R.id.text1));
		// The second line joins the forum name and the author with a middle dot.
		assertEquals("Engines · bob", rowText(0, android.R.id.text2));
		assertEquals("Topic 24", rowText(1, android.R.id.text1));

		// Rewrites the seed with one more topic and reloads the stub. The menu's reload must then
		// show that topic first.
		writeSeed(seed() + "topic alpha.example | 200 | 2 | Fresh news | ann | 99 | true | false | false | true\n");
		server.load(seedFile);
		shadowOf(latest).clickMenuItem(6);
		waitFor(() -> rowText(0, android.R.id.text1).equals("Fresh news"));
	}

	@Test
	public void nextPageLoadsAfterTheHeldItems() throws Exception {
		open();
		assertEquals(20, adapter.getCount());
		// Selecting the last of the 20 held rows fetches the next page: 25 topics, ending with
		// Topic 1.
		adapter.getListView().setSelection(19);
		waitFor(() -> adapter.getCount() == 25);
		assertEquals("Topic 1", ((Topic) adapter.getItem(24)).getTitle());
	}

	@Test
	public void markReadMarksEveryTopicRead() throws Exception {
		saveAccount("ann");
		open();
		waitFor(() -> latest.getForumStatus().isLogin());
		// Dialog 23 asks to mark everything read. Once confirmed, column 6 of every topic row
		// turns false.
		latest.showDialog(23);
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> topics().stream().allMatch(t -> t[6].equals("false")));
	}

	@Test
	public void loggedOutTheTopicDialogOffersLogin() throws Exception {
		open();
		// A guest's topic menu has a single entry, and it opens the Login dialog.
		longClick(adapter, 0);
		assertEquals(1, dialog().getListView().getCount());
		clickItem(0);
		assertEquals("Login", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void aMemberSubscribesAndIsRefusedModeration() throws Exception {
		saveAccount("ann");
		open();
		waitFor(() -> latest.getForumStatus().isLogin());
		// A member's single entry subscribes, so the stub gets one subscription for topic 125, the
		// id behind Topic 25.
		longClick(adapter, 0);
		assertEquals(1, dialog().getListView().getCount());
		clickItem(0);
		waitFor(() -> server.rows("subscription").size() == 1);
		assertEquals("125", server.rows("subscription").get(0)[3]);

		// Dialog 27 takes a reason. The stub refuses it for a non-moderator, and topic 125 stays.
		latest.showDialog(27);
		fillAndConfirm("spam");
		waitFor(() -> "You are not a moderator".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(topic("125") != null);
	}

	@Test
	public void aModeratorSticksDeletesAndBans() throws Exception {
		saveAccount("mod");
		open();
		// Moderation rights come with the login answer, so the menu is opened only once they show.
		waitFor(() -> latest.getForumStatus().isCanModerate());
		longClick(adapter, 0);
		// A moderator's menu has 5 entries. Entry 1 opens a second choice whose items 0 and 1 set
		// columns 7 and 8 of topic 125.
		assertEquals(5, dialog().getListView().getCount());
		clickItem(1);
		clickItem(0);
		waitFor(() -> topic("125")[7].equals("true"));
		settle();
		longClick(adapter, 0);
		clickItem(1);
		clickItem(1);
		waitFor(() -> topic("125")[8].equals("true"));
		settle();

		// Entry 3 with a reason marks the stub's second user row as banned.
		longClick(adapter, 0);
		clickItem(3);
		fillAndConfirm("rude");
		waitFor(() -> server.rows("user").get(1)[3].equals("banned"));
		settle();

		// Entry 4, once confirmed, adds a single post row whose column 3 is ann.
		longClick(adapter, 0);
		clickItem(4);
		dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.rows("post").size() == 1);
		assertEquals("ann", server.rows("post").get(0)[3]);

		// Deleting Topic 24 with a reason leaves 19 rows. The next page then starts after the 19
		// held items, not at 20. The stub's index 19 is now Topic 5 (Topics 25 down to 6 make 20,
		// less 24), giving 19 + 5 = 24 rows in all.
		longClick(adapter, 1);
		clickItem(2);
		fillAndConfirm("off topic");
		waitFor(() -> topic("124") == null);
		waitFor(() -> adapter.getCount() == 19);
		assertFalse(((Topic) adapter.getItem(1)).getTitle().equals("Topic 24"));
		adapter.getListView().setSelection(18);
		waitFor(() -> adapter.getCount() > 19 && !adapter.loadingMore);
		assertEquals("Topic 5", ((Topic) adapter.getItem(19)).getTitle());
		assertEquals(24, adapter.getCount());
	}

	@Test
	public void landingDialogStoresTheChoice() throws Exception {
		open();
		// Dialog 40 offers the landing choices, and item 2 is stored as "Last post".
		latest.showDialog(40);
		clickItem(2);
		assertEquals("Last post", TapPreferenceActivity.getLandBehavior(latest));
	}

	@Test
	public void anErrorAnswerShowsTheForumErrorAndClosesTheProgress() throws Exception {
		open();
		// The stopped server turns the reload into the forum error toast, and progress dialog 0 is
		// closed once the looper has run.
		server.stop();
		shadowOf(latest).clickMenuItem(6);
		waitFor(() -> latest.getString(R.string.forum_error_msg).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(latest).getDialogById(0).isShowing());
	}
}
