/*
 * Drives the PM tab under Robolectric against the stub server and checks what each gesture shows
 * or writes back. The stub is seeded with three messages for ann, the signed-in user. The open
 * helper logs ann in and waits for her inbox, and openMessage switches the list's ViewAnimator to
 * the message view. The started helper reads the compose Intent the tab fires, and send fills in
 * and submits a CreatePmActivity from that Intent. The server's "message" rows record what the app
 * sent or deleted, so the assertions read them back.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.ForumTestCase;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TabPMActivityTest extends ForumTestCase {
	private TabPMActivity tab;

	@Override
	protected String extraSeed() {
		// Each row's fields are host, id, sender, recipients, subject, body and unread flag, and
		// the trailing "|" adds an empty eighth field listing who deleted the message. Ann's inbox
		// therefore holds messages 1 and 2, and her sent box holds only message 3.
		return "message alpha.example | 1 | bob | ann | Hello | Hi Ann | true |\n"
				+ "message alpha.example | 2 | mod | ann,bob | Meeting | See you both | true |\n"
				+ "message alpha.example | 3 | ann | bob | Parts | Got the parts? | false |\n";
	}

	/**
	 * The tab is opened only after login, because a logged-out tab loads no list (see the last
	 * test); the count of 2 is ann's inbox.
	 */
	private void open() throws Exception {
		saveAccount("ann");
		ForumNavigationActivity host = openForum().get();
		waitFor(() -> ((Tapatalkpro) host.getApplication()).getForumStatus().isLogin());
		tab = openTab(host, "PM");
		waitFor(() -> shown(tab) != null && shown(tab).getCount() == 2);
	}

	/**
	 * The list and the opened message share one ViewAnimator: child 0 is the list and child 1 is
	 * the message's TextView.
	 */
	private ViewAnimator switcher() {
		return (ViewAnimator) shown(tab).getListView().getParent();
	}

	private void openMessage(int position) throws Exception {
		tap(tab, position);
		waitFor(() -> switcher().getDisplayedChild() == 1);
	}

	/**
	 * Joining the three extras with "|" makes one assertion report every wrong field;
	 * getNextStartedActivity also consumes the Intent, so the next call sees the next start.
	 */
	private Intent started(String to, String subject, String body) {
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(CreatePmActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(to + "|" + subject + "|" + body,
				intent.getStringExtra("to") + "|" + intent.getStringExtra("subject") + "|" + intent.getStringExtra("body"));
		return intent;
	}

	/**
	 * The fields fill the form's EditTexts in the order recipients, subject, body, and any not
	 * given keep the values the Intent supplied. Child 3, which comes after the three fields, is
	 * clicked to send.
	 */
	private CreatePmActivity send(Intent intent, String... fields) {
		CreatePmActivity compose = Robolectric.buildActivity(CreatePmActivity.class, intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) compose.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < fields.length; i++)
			((EditText) form.getChildAt(i)).setText(fields[i]);
		form.getChildAt(3).performClick();
		return compose;
	}

	private List<String[]> messages() {
		return server.rows("message");
	}

	@Test
	public void inboxAndSentBoxSwitch() throws Exception {
		open();
		assertEquals("Hello;Meeting;", titles(shown(tab)));
		assertEquals("1", tab.getInboxId());
		assertEquals("2", tab.getOutboxId());
		// Tapping position -1 toggles between the boxes: the first tap shows the sent box with
		// only "Parts", and the second brings back the inbox.
		tap(tab, -1);
		waitFor(() -> titles(shown(tab)).equals("Parts;"));
		tap(tab, -1);
		waitFor(() -> titles(shown(tab)).equals("Hello;Meeting;"));
	}

	@Test
	public void aMessageOpensAndBackReturns() throws Exception {
		open();
		openMessage(0);
		String shown = ((TextView) switcher().getChildAt(1)).getText().toString();
		assertEquals("bob → ann\nHello\n\nHi Ann", shown);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, switcher().getDisplayedChild());
	}

	@Test
	public void repliesAndForwardsAreFilledAndSent() throws Exception {
		open();
		openMessage(1);
		// Menu item 11 replies to the sender with the body quoted under the sender's name. Item 18
		// replies to all, which gives mod plus bob, leaving out ann.
		shadowOf(tab).clickMenuItem(11);
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		started("mod", "Re: Meeting", "[quote=mod]See you both[/quote]");
		shadowOf(tab).clickMenuItem(18);
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent replyAll = started("mod,bob", "Re: Meeting", "[quote=mod]See you both[/quote]");

		// The long-click menus differ by box. In the inbox, entry 1 forwards the quoted body; in
		// the sent box, entry 0 forwards the bare body. Both leave the recipient empty.
		longClick(shown(tab), 0);
		clickItem(1);
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		started("", "Fwd: Hello", "[quote=bob]Hi Ann[/quote]");
		tap(tab, -1);
		waitFor(() -> titles(shown(tab)).equals("Parts;"));
		longClick(shown(tab), 0);
		clickItem(0);
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		started("", "Fwd: Parts", "Got the parts?");

		// Sending the reply-all Intent unchanged appends a fourth message row, whose sender is
		// ann.
		CreatePmActivity compose = send(replyAll);
		waitFor(() -> compose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
		String[] sent = messages().get(3);
		assertEquals("ann|mod,bob|Re: Meeting", sent[2] + "|" + sent[3] + "|" + sent[4]);
	}

	@Test
	public void backOnTheLoadingDialogDropsTheQuotedReplyAndForward() throws Exception {
		open();
		Dialog progress = null;
		// Runs entry 0 (reply) and then entry 1 (forward); each must be dropped when its progress
		// dialog is cancelled before the quote arrives.
		for (int item = 0; item < 2; item++) {
			// The stub answers nothing while its lock is held, so the quote is still on its way.
			synchronized (server) {
				longClick(shown(tab), 0);
				clickItem(item);
				progress = shadowOf(tab).getDialogById(0);
				assertTrue(progress.isShowing());
				progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				progress.onBackPressed();
			}
			// The dropped answer is posted once the engine's thread ends.
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getClass().getName().startsWith(TapatalkEngine.class.getName())));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(tab).getNextStartedActivity());
		}
		assertFalse(progress.isShowing());
		longClick(shown(tab), 0);
		clickItem(0);
		waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null);
		started("bob", "Re: Hello", "[quote=bob]Hi Ann[/quote]");
	}

	@Test
	public void aNewMessageGoesToTheTypedRecipients() throws Exception {
		open();
		shadowOf(tab).clickMenuItem(10);
		Intent intent = shadowOf(tab).getNextStartedActivityForResult().intent;
		// The empty recipient and then the unknown one each give a toast and write no row, since
		// the later successful send becomes index 3.
		send(intent, "", "Hi", "Body");
		waitFor(() -> "No recipient".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		send(intent, "zed", "Hi", "Body");
		waitFor(() -> "Unknown user: zed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The typed "bob, mod" is stored as "bob,mod", so the names are split and trimmed before
		// sending.
		CreatePmActivity compose = send(intent, "bob, mod", "Hi", "Body");
		waitFor(() -> compose.isFinishing());
		String[] sent = messages().get(3);
		assertEquals("ann|bob,mod|Hi|Body", sent[2] + "|" + sent[3] + "|" + sent[4] + "|" + sent[5]);
	}

	@Test
	public void deleteRemovesTheMessage() throws Exception {
		open();
		// Entry 2 deletes message 1. Its row stays, with ",ann" appended to the deleted-by field,
		// which drops it from ann's inbox only.
		longClick(shown(tab), 0);
		clickItem(2);
		waitFor(() -> shown(tab).getCount() == 1);
		assertEquals(",ann", messages().get(0)[7]);
	}

	@Test
	public void eachReportSendsTheShownMessageWithTheSignature() throws Exception {
		open();
		for (int i = 0; i < 2; i++) {
			openMessage(i);
			shadowOf(tab).clickMenuItem(19);
			dialog().getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
			int reports = i + 1;
			waitFor(() -> server.rows("pm_report").size() == reports && !shown(tab).loadingMore);
			back(tab);
		}
		assertEquals("1", server.rows("pm_report").get(0)[1]);
		assertEquals("2", server.rows("pm_report").get(1)[1]);
		// Each pm_report row holds host, message id, reporter and reason; the reason is a fixed
		// line followed by the default signature.
		assertEquals("I am reporting this message because\n\nSent from my " + Build.MODEL + " using Forum Reader",
				server.rows("pm_report").get(0)[3]);
	}

	@Test
	public void viewShowsTheSendersProfile() throws Exception {
		open();
		longClick(shown(tab), 0);
		clickItem(3);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals("bob", intent.getStringExtra("iconusername"));
		DisplayUserInfoActivity profile = Robolectric.buildActivity(DisplayUserInfoActivity.class, intent).setup().get();
		TextView text = (TextView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> text.getText().toString().equals("bob\nPosts: 14"));
	}

	@Test
	public void loggedOutThePMTabLoadsNothingAndAsksALogin() throws Exception {
		ForumNavigationActivity host = openForum().get();
		tab = openTab(host, "PM");
		assertNull(shown(tab));
		// Every message keeps its seeded unread flag (only message 3 is "false"), so nothing was
		// read while logged out.
		assertTrue(messages().stream().allMatch(m -> m[6].equals(m[1].equals("3") ? "false" : "true")));
		assertEquals("Login", shadowOf(dialog()).getTitle().toString());
		fillAndConfirm("ann", "secret");
		waitFor(() -> tab.getForumStatus().isLogin());
		assertEquals(ForumNavigationActivity.class.getName(),
				shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
