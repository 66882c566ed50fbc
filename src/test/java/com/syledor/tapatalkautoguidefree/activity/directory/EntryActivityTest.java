/*
 * Tests the directory screen end to end against the seeded server. The screen is started through
 * the package's launcher intent and waited on until its list fills. The tests check the forum
 * names shown, the cache files, refresh, failure handling, opening a forum, the rating prompt and
 * the ad slot. A test can change the server's data partway through by rewriting the seed and
 * calling server.load.
 */
package com.syledor.tapatalkautoguidefree.activity.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.syledor.tapatalkautoguidefree.StubServerTestCase;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkautoguidefree.adapter.directory.EntryAdapter;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;
import com.syledor.tapatalkautoguidefree.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class EntryActivityTest extends StubServerTestCase {
	/**
	 * The placeholders take the id, the name, the host, the logo file and the three e_, t_ and h_
	 * entries.
	 */
	private static final String LINE = "directory %d | %s | http://%s.example/mobiquo/mobiquo.php | http://directory.example/logos/%s.png | e_%s,t_%s,h_%s | | false | false | false\n";

	@Override
	protected String seed() {
		return forum(1, "Alpha Motors", "alpha") + forum(2, "Bravo Bikes", "bravo");
	}

	private static String forum(int id, String name, String logo) {
		// The logo word fills all five string slots. For example, forum(2, "Bravo Bikes", "bravo")
		// gives host bravo.example, logo bravo.png and e_bravo,t_bravo,h_bravo.
		return String.format(LINE, id, name, logo, logo, logo, logo, logo);
	}

	/** Starts the launcher activity that the manifest names, as Android does. */
	private EntryActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails if the manifest's launcher activity is anything other than EntryActivity.
		assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
	}

	private static ListView list(EntryActivity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static String names(EntryActivity activity) throws Exception {
		// Waits for at least one row, then lists every item's name followed by ';'.
		waitFor(() -> list(activity).getAdapter().getCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++)
			names.append(((TapatalkForum) list(activity).getAdapter().getItem(i)).getName()).append(';');
		return names.toString();
	}

	@Test
	public void directoryIsShownCachedAndReadBackWithoutTheServer() throws Exception {
		EntryActivity activity = launch();
		assertEquals("Alpha Motors;Bravo Bikes;", names(activity));
		// Each logo is saved under IMAGE_DIR with the file name from its url.
		assertTrue(new File(Util.IMAGE_DIR + "alpha.png").length() > 0);
		assertTrue(new File(Util.IMAGE_DIR + "bravo.png").length() > 0);
		assertTrue(new File(Util.CACHE_DIR + "Forums.data").exists());

		server.stop();
		// With the server stopped, a new launch can get the names only from Forums.data.
		assertEquals("Alpha Motors;Bravo Bikes;", names(launch()));
	}

	@Test
	public void refreshAsksTheServerAgain() throws Exception {
		EntryActivity activity = launch();
		assertEquals("Alpha Motors;Bravo Bikes;", names(activity));
		writeSeed(seed() + forum(3, "Charlie Trucks", "charlie"));
		// Reloads the rewritten seed so that the next request sees the third forum.
		server.load(seedFile);

		// Menu item 1 is refresh, and item 0 opens the preferences, as the settings test shows.
		shadowOf(activity).clickMenuItem(1);
		waitFor(() -> list(activity).getAdapter().getCount() == 3);
		assertEquals("Alpha Motors;Bravo Bikes;Charlie Trucks;", names(activity));
	}

	@Test
	public void aFailedRefreshKeepsTheForumsAndSaysSo() throws Exception {
		EntryActivity activity = launch();
		assertEquals("Alpha Motors;Bravo Bikes;", names(activity));
		server.stop();
		shadowOf(activity).clickMenuItem(1);
		// The toast appears only after the failed request has come back through the main looper.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.forum_error_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("Alpha Motors;Bravo Bikes;", names(activity));
	}

	@Test
	public void aLogoThatCannotBeHadIsNotAskedForOverAndOver() throws Exception {
		writeSeed(seed() + forum(3, "Delta Vans", "delta"));
		server.load(seedFile);
		names(launch());
		// Each redraw asks the logos that are not held; a loader that redraws again would never stop.
		for (int i = 0; i < 10; i++) {
			// Each round lets 50 ms of posted work run, then waits for the threads that
			// EntryAdapter starts to end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			awaitThreads(EntryAdapter.class);
		}
		// An idle looper after ten rounds means no redraw keeps posting another one.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void settingsMenuOpensThePreferences() throws Exception {
		EntryActivity activity = launch();
		shadowOf(activity).clickMenuItem(0);
		assertEquals(TapPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingAForumOpensIt() throws Exception {
		EntryActivity activity = launch();
		names(activity);
		ListView list = list(activity);
		// Position 1 is Bravo Bikes, the second forum listed.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForumNavigationActivity.class.getName(), started.getComponent().getClassName());
		// The chosen forum is passed as the serializable extra named forum.
		assertEquals("Bravo Bikes", ((TapatalkForum) started.getSerializableExtra("forum")).getName());
	}

	@Test
	public void theTwentiethStartAsksForARating() throws Exception {
		// The first start's activity preferences get the count 18. The next start makes it 19 and
		// shows nothing, and the one after makes it 20 and asks.
		launch().getPreferences(0).edit().putInt("start_count_for_rate", 18).commit();
		launch();
		assertFalse(rateDialogShown());
		launch();
		assertTrue(rateDialogShown());
	}

	private static boolean rateDialogShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog counts only if it is showing and its message is the rating text, so no other
		// dialog can pass.
		return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
				&& RuntimeEnvironment.getApplication().getString(R.string.rate_message)
						.equals(shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void adSlotIsBuiltThenHiddenWhenNoAdComes() throws Exception {
		EntryActivity activity = launch();
		names(activity);
		RelativeLayout slot = (RelativeLayout) activity.findViewById(R.id.adLay);
		// The AdView is added to the slot even though the slot ends up hidden.
		assertTrue(slot.getChildAt(0) instanceof AdView);
		assertEquals(View.GONE, slot.getVisibility());
	}
}
