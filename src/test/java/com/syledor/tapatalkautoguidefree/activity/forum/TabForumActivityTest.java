/*
 * Walks the Forums tab's tree on the stub server: root forums, a forum's sub-forums and its own
 * topics, paged topic lists, back navigation, a password-protected forum, posting a new topic with
 * a prefix, and marking a forum read. The extra seed puts topic 300 in forum 3 and topic 301 in
 * forum 1, and adds a "Question" prefix.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syledor.tapatalkautoguidefree.ForumTestCase;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TabForumActivityTest extends ForumTestCase {
	@Override
	protected String extraSeed() {
		return "topic alpha.example | 300 | 3 | Secret plans | mod | 1 | true | false | false | true\n"
				+ "topic alpha.example | 301 | 1 | Welcome | mod | 1 | true | false | false | true\n"
				+ "prefix alpha.example | 2 | 7 | Question\n";
	}

	private TabForumActivity open() throws Exception {
		TabForumActivity tab = openTab(openForum().get(), "Forums");
		waitFor(() -> shown(tab).getCount() > 0);
		return tab;
	}

	/**
	 * Logs in with ann's saved account, then taps General and Engines, leaving the tab on Engines'
	 * topics.
	 */
	private TabForumActivity openEngines() throws Exception {
		saveAccount("ann");
		TabForumActivity tab = open();
		waitFor(() -> tab.getForumStatus().isLogin());
		tap(tab, 0);
		tap(tab, 0);
		return tab;
	}

	@Test
	public void treeOpensSubForumsThenOwnTopicsPageByPageAndBackReturns() throws Exception {
		TabForumActivity tab = open();
		assertEquals("General;Private;", titles(shown(tab)));
		// General lists its sub-forum Engines before its own topic, Welcome.
		assertEquals("Engines;Welcome;", titles(tap(tab, 0)));
		assertTrue(tap(tab, 0) instanceof TopicAdapter);
		// Topics come newest first, 20 to a page.
		assertEquals(20, shown(tab).getCount());
		assertTrue(titles(shown(tab)).startsWith("Topic 25;Topic 24;"));
		// Selecting the last of the first 20 rows loads the remaining 5, for 25 in all.
		shown(tab).getListView().setSelection(19);
		waitFor(() -> shown(tab).getCount() == 25);
		assertTrue(titles(shown(tab)).endsWith("Topic 2;Topic 1;"));
		back(tab);
		assertEquals("Engines;Welcome;", titles(shown(tab)));
		back(tab);
		assertEquals("General;Private;", titles(shown(tab)));
	}

	@Test
	public void aProtectedForumOpensOnlyWithItsPassword() throws Exception {
		TabForumActivity tab = open();
		tap(tab, 1);
		// A wrong password leaves the root list as it was. The right one opens the forum's single
		// topic.
		fillAndConfirm("guess");
		waitFor(() -> "Wrong forum password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("General;Private;", titles(shown(tab)));
		tap(tab, 1);
		fillAndConfirm("letmein");
		waitFor(() -> shown(tab) instanceof TopicAdapter && shown(tab).getCount() == 1);
		assertEquals("Secret plans;", titles(shown(tab)));
	}

	@Test
	public void newTopicIsPostedWithItsPrefix() throws Exception {
		TabForumActivity tab = openEngines();
		// Menu item 1 starts a new topic and list item 0 picks the first prefix. The accepted post
		// appears at the top with its prefix in brackets.
		shadowOf(tab).clickMenuItem(1);
		clickItem(0);
		fillAndConfirm("", "no subject");
		waitFor(() -> "The subject is empty".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		shadowOf(tab).clickMenuItem(1);
		clickItem(0);
		fillAndConfirm("Oil grade", "Which one?");
		waitFor(() -> titles(shown(tab)).startsWith("[Question] Oil grade;"));
	}

	@Test
	public void markReadMarksTheForumsTopicsRead() throws Exception {
		TabForumActivity tab = openEngines();
		shadowOf(tab).clickMenuItem(17);
		// Column 6 of a topic row is its unread flag. Only the topics whose column 2 is forum 2
		// must turn false, and all the others stay true.
		waitFor(() -> server.rows("topic").stream().allMatch(t -> t[6].equals(t[2].equals("2") ? "false" : "true")));
	}
}
