/*
 * Drives the favourite-forums screen under Robolectric against a stub directory server seeded with
 * three forums, checking how saved favourites are grouped, refreshed, opened and deleted.
 * Favourites are written straight into the app's SQLite helper, and account data into shared
 * preferences, before start() builds the activity, so every test sets its state up first and only
 * then starts the screen. A click on row 0 refreshes the list. Below it, a count-prefixed
 * "Accounts" title groups forums that have a saved username, and an "Others" title groups the
 * rest. Assertions that follow a refresh wait on the row count or on icons, because refreshes and
 * icon downloads answer on other threads.
 */
package com.syledor.tapatalkautoguidefree.activity.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkautoguidefree.StubServerTestCase;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.adapter.directory.FavoriateForumAdapter;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;
import com.syledor.tapatalkautoguidefree.sqlhelper.FavoriateSqlHelper;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;
import com.syledor.tapatalkautoguidefree.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class FavoriateForumActivityTest extends StubServerTestCase {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Per-forum account data lives here under "<forum id>|<field>" keys such as "1|username". The
	 * "favUpdateTime" stamp of the last directory refresh is kept beside them.
	 */
	private final SharedPreferences accounts = context.getSharedPreferences(ForumNavigationActivity.PREFS, 0);
	private FavoriateForumActivity activity;

	@Override
	protected String seed() {
		// Each line is a row of the stub's directory table, with fields split by "|". Later tests
		// rely on field 1 being the name and field 3 the logo URL, whose file name turns up under
		// Util.IMAGE_DIR once downloaded.
		return "directory 1 | Alpha Motors | http://alpha.example/m.php | http://directory.example/logos/alpha.png | e,t,h | | true | false | true\n"
				+ "directory 2 | Bravo Bikes | http://bravo.example/m.php | http://directory.example/logos/bravo.png | e,t,h | | false | true | false\n"
				+ "directory 3 | Charlie Trucks | http://charlie.example/m.php | http://directory.example/logos/charlie.png | e,t,h | | false | false | false\n";
	}

	/**
	 * Makes a new helper on the app's named database at version 1 on every call, so it reads
	 * whatever earlier calls and the activity have stored.
	 */
	private FavoriateSqlHelper helper() {
		return new FavoriateSqlHelper(context, context.getString(R.string.database_name), null, 1);
	}

	/**
	 * Saves each id as a favourite named after the seeded directory row. Ids must be 1 to 3,
	 * because names[id - 1] throws for anything else. The stored URL is a forumN.example one, not
	 * the directory's URL.
	 */
	private void favourites(int... ids) {
		String[] names = { "Alpha Motors", "Bravo Bikes", "Charlie Trucks" };
		for (int id : ids) {
			TapatalkForum forum = new TapatalkForum();
			forum.setId(id);
			forum.setName(names[id - 1]);
			forum.setUrl("http://forum" + id + ".example/m.php");
			helper().saveFavoriate(forum);
		}
	}

	/**
	 * Builds and resumes the screen from a plain MAIN intent. The always-true waitFor is there
	 * only for what waitFor does before its first check. The content root's first child is taken
	 * as the ListView.
	 */
	private ListView start() throws Exception {
		activity = Robolectric.buildActivity(FavoriateForumActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		waitFor(() -> true);
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * An icon is set only after its download finishes, so a non-null icon on a row's forum marks
	 * that row as refreshed.
	 */
	private static boolean hasIcon(ListView list, int position) {
		return ((TapatalkForum) list.getAdapter().getItem(position)).getIcon() != null;
	}

	/**
	 * Asks the adapter for a new view each time instead of reading the ListView's laid-out
	 * children.
	 */
	private View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void withoutFavouritesTheScreenSaysSo() throws Exception {
		ListView list = start();
		// With nothing saved, the toast fires at start and only the refresh row is left, so the
		// count is 1.
		assertEquals(context.getString(R.string.no_favorite_message), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void accountsAndGuestsShowUnderTheirTitles() throws Exception {
		favourites(1, 2, 3);
		accounts.edit().putString("1|username", "ann").putLong("favUpdateTime", System.currentTimeMillis()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notification_flag", true)
				.putBoolean("1|notification", true).commit();
		ListView list = start();
		// 1 refresh row + "1 Accounts" title + ann's row + "2 Others" title + two guest rows = 6.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("1 Accounts", ((TextView) row(list, 1)).getText().toString());
		// The notification text shows on the account row because both the global notification_flag
		// and forum 1's own notification key are set.
		assertEquals("ann|@ Alpha Motors|PM / Topic Notification", text(row(list, 2), R.id.directorytext) + "|"
				+ text(row(list, 2), R.id.description) + "|" + text(row(list, 2), R.id.notification));
		assertEquals("2 Others", ((TextView) row(list, 3)).getText().toString());
		assertEquals("Guest|@ Bravo Bikes", text(row(list, 4), R.id.directorytext) + "|" + text(row(list, 4), R.id.description));
	}

	@Test
	public void staleFavouritesAreRefreshedFromTheServerAtMostEveryTwoDays() throws Exception {
		favourites(1, 2);
		// No favUpdateTime is stored, so start treats the list as stale and fetches the directory.
		ListView list = start();
		// 4 rows = refresh row + "2 Others" title + two guests.
		waitFor(() -> list.getAdapter().getCount() == 4 && hasIcon(list, 2) && hasIcon(list, 3));
		assertTrue(accounts.getBoolean("1|supportSig", false));
		assertTrue(accounts.getBoolean("1|viglink", false));
		assertTrue(accounts.getBoolean("2|supportTKUpload", false));
		assertTrue(new File(Util.IMAGE_DIR + "bravo.png").exists());

		// With the server stopped, any refresh on the second start would fail, so an unchanged
		// stamp shows that none was recorded this soon after the last one.
		long refreshed = accounts.getLong("favUpdateTime", 0);
		server.stop();
		start();
		assertEquals(refreshed, accounts.getLong("favUpdateTime", 0));
	}

	@Test
	public void rowZeroRefreshesAndAForumRowOpensTheForum() throws Exception {
		favourites(1);
		// A fresh stamp means start does no refresh, so the logo has not been downloaded yet.
		accounts.edit().putLong("favUpdateTime", System.currentTimeMillis()).commit();
		ListView list = start();
		assertFalse(new File(Util.IMAGE_DIR + "alpha.png").exists());
		// Clicking row 0 refreshes on demand. 3 rows = refresh row + "1 Others" title + Alpha.
		list.performItemClick(null, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 3 && hasIcon(list, 2));
		assertTrue(new File(Util.IMAGE_DIR + "alpha.png").exists());
		// Row 2 is Alpha's, and its click passes the TapatalkForum as the serializable "forum"
		// extra.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForumNavigationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Alpha Motors", ((TapatalkForum) intent.getSerializableExtra("forum")).getName());
	}

	@Test
	public void anOfflineRefreshKeepsTheFavouritesAndSaysSo() throws Exception {
		favourites(1);
		// With no stamp, start forces a refresh, and the stopped server makes it fail. The error
		// toast shows while the saved favourite still fills 3 rows.
		server.stop();
		ListView list = start();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.forum_error_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void aRefreshRebuildsTheRowsOnTheMainThreadWithANewGuestAmongThem() throws Exception {
		favourites(1);
		accounts.edit().putString("1|username", "ann").putLong("favUpdateTime", System.currentTimeMillis()).commit();
		ListView list = start();
		// 3 rows = refresh row + "1 Accounts" title + ann's row.
		assertEquals(3, list.getAdapter().getCount());
		// Bravo is saved while the activity is already running, so only the refresh can bring it
		// into the list.
		favourites(2);
		list.performItemClick(null, 0, 0);
		// Waits for the directory request's thread to end before the main looper handles its
		// answer.
		awaitThreads(TapatalkEngine.class);
		// The answer starts the icon download, which waits for the stub meanwhile.
		synchronized (server) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Even after the adapter's threads end, the old 3 rows stay until the main looper's clock
		// moves on. After 100 ms the rebuild is in: refresh row, "1 Accounts", ann, "1 Others",
		// Bravo as guest = 5.
		awaitThreads(FavoriateForumAdapter.class);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(5, list.getAdapter().getCount());
		// Redrawn once more, the guest row goes back to the list's recycler.
		activity.updateUI(4, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt reads the laid-out row rather than a new adapter view, so this checks that
		// the recycled guest row shows Bravo's text.
		assertEquals("Guest|@ Bravo Bikes", text(list.getChildAt(4), R.id.directorytext) + "|" + text(list.getChildAt(4), R.id.description));
	}

	@Test
	public void deletingAForumRemovesItAndItsAccount() throws Exception {
		favourites(1, 2);
		accounts.edit().putString("1|username", "ann").putString("1|password", "secret")
				.putLong("favUpdateTime", System.currentTimeMillis()).commit();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("1|notification", true).commit();
		ListView list = start();
		// Row 2 is ann's forum 1. Pressing its delete button records that position as the focused
		// one before the confirm dialog opens.
		row(list, 2).findViewById(R.id.del_fav).performClick();
		assertEquals(2, activity.mFocusItemPosition);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The 5 rows before (refresh, "1 Accounts", ann, "1 Others", Bravo) drop to 3 once forum 1
		// and its account title are gone.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(1, helper().getFavrivate().size());
		// Deleting also clears the forum's saved login and its notification setting.
		assertFalse(accounts.contains("1|username") || accounts.contains("1|password")
				|| PreferenceManager.getDefaultSharedPreferences(context).contains("1|notification"));
	}

	@Test
	public void aDeletedFavouriteStaysDeletedAfterARefresh() throws Exception {
		favourites(1, 2, 3);
		ListView list = start();
		// The list is stale at start, so a refresh fills in all three icons: refresh row + "3
		// Others" + three guests = 5.
		waitFor(() -> list.getAdapter().getCount() == 5 && hasIcon(list, 2) && hasIcon(list, 3) && hasIcon(list, 4));
		// Row 3 is Bravo, and deleting it leaves 4 rows.
		row(list, 3).findViewById(R.id.del_fav).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4);

		// Renames directory row 1 and points its logo at charlie.png on the stub, so the next
		// refresh has to carry both changes over to the saved Alpha favourite.
		server.rows("directory").get(0)[1] = "Alpha Cars";
		server.rows("directory").get(0)[3] = "http://directory.example/logos/charlie.png";
		list.performItemClick(null, 0, 0);
		// 4 rows again shows that Bravo did not come back, even though the directory still lists
		// it.
		waitFor(() -> list.getAdapter().getCount() == 4 && hasIcon(list, 2)
				&& "Alpha Cars".equals(((TapatalkForum) list.getAdapter().getItem(2)).getName()));
		assertEquals("Guest|@ Alpha Cars|Guest|@ Charlie Trucks", text(row(list, 2), R.id.directorytext) + "|"
				+ text(row(list, 2), R.id.description) + "|" + text(row(list, 3), R.id.directorytext) + "|"
				+ text(row(list, 3), R.id.description));
		// Two favourites are left in the database: the renamed Alpha and Charlie.
		assertEquals(2, helper().getFavrivate().size());
		assertTrue(((TapatalkForum) list.getAdapter().getItem(2)).getIconUrl().endsWith("charlie.png"));
	}
}
