/*
 * Opens a forum through ForumNavigationActivity against the stub forum server and checks the
 * app-wide ForumStatus it builds, its five tabs, the saved favourite entry and the login flow.
 * Status fields such as the API level fill in only after the forum's config answers, so those
 * assertions wait. Login is tried from the Latest tab's dialog and from an account saved before
 * launch. A successful login stores the account and relaunches the host for the same forum id, and
 * the relaunched host logs in again on its own.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.syledor.tapatalkautoguidefree.ForumTestCase;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.sqlhelper.FavoriateSqlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class ForumNavigationActivityTest extends ForumTestCase {
	@Test
	public void openingAForumBuildsItsStatusAndTabs() throws Exception {
		// The tab preference picks which tab is current once the host opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(TapPreferenceActivity.TABPREF, "Forums").commit();
		ForumNavigationActivity host = openForum().get();
		ForumStatus status = ((Tapatalkpro) host.getApplication()).getForumStatus();
		// The forum's URL is expanded to its mobiquo endpoint.
		assertEquals("http://alpha.example/mobiquo/mobiquo.php", status.getUrl());
		assertEquals("1", status.getForumId());
		assertNotNull(Tapatalkpro.mFavoriteIconOn);
		assertSame(host, Tapatalkpro.getTabHostActivity());
		// The API level and sub-forum marking arrive with the config answer, after setup has
		// returned.
		waitFor(() -> status.getApiLevel() == 4);
		assertTrue(status.isMarkSubForum());

		TabHost tabs = host.getTabHost();
		assertEquals("Forums", tabs.getCurrentTabTag());
		String[] titles = { "Latest", "Forums", "Subscribed", "PM", "More" };
		Class<?>[] activities = { TabLatestActivity.class, TabForumActivity.class, TabFavoritesActivity.class,
				TabPMActivity.class, TabMoreActivity.class };
		// Each tab's label and the activity its intent starts must match, in this order.
		for (int i = 0; i < titles.length; i++) {
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(tabs).getSpecByTag(titles[i]));
			assertEquals(titles[i], tab.getIndicatorLabel());
			assertEquals(activities[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}

		// Opening the same forum a second time still leaves a single favourite entry.
		openForum();
		FavoriateSqlHelper favourites = new FavoriateSqlHelper(host, host.getString(R.string.database_name), null, 1);
		assertEquals(1, favourites.getFavrivate().size());
		assertEquals("Alpha Motors", favourites.getFavrivate().get(0).getName());
	}

	@Test
	public void loginSavesTheAccountAndLogsInAgainOnTheNextOpen() throws Exception {
		ForumNavigationActivity host = openForum().get();
		ForumStatus status = ((Tapatalkpro) host.getApplication()).getForumStatus();
		TabLatestActivity latest = openTab(host, "Latest");

		// Dialog 32 is the login dialog. A wrong password shows the server's message and leaves
		// the status logged out.
		latest.showDialog(32);
		fillAndConfirm("ann", "wrong");
		waitFor(() -> "Wrong user name or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(status.isLogin());

		// Android keeps a managed dialog after its first show, so the old one is removed to get a
		// newly built dialog with empty fields.
		latest.removeDialog(32);
		latest.showDialog(32);
		fillAndConfirm("ann", "secret");
		waitFor(() -> status.isLogin());
		// The account is stored under forum id 1, and the host restarts itself for that forum.
		SharedPreferences accounts = host.getSharedPreferences(ForumNavigationActivity.PREFS, 0);
		assertEquals("ann", accounts.getString("1|username", null));
		assertEquals("secret", accounts.getString("1|password", null));
		Intent relaunch = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(ForumNavigationActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals(1, relaunch.getIntExtra("forumId", 0));

		// Building the host from the relaunch intent logs in with the stored account, and ann has
		// no moderation rights.
		ForumNavigationActivity again = Robolectric.buildActivity(ForumNavigationActivity.class, relaunch).setup().get();
		ForumStatus relaunched = ((Tapatalkpro) again.getApplication()).getForumStatus();
		waitFor(() -> relaunched.isLogin());
		assertEquals("ann", relaunched.getUser());
		assertFalse(relaunched.isCanModerate());
	}

	/**
	 * "More" is one of the five tab specs, so its presence shows that the tabs have been built.
	 */
	private static boolean hasTabs(ForumNavigationActivity host) {
		return shadowOf(host.getTabHost()).getSpecByTag("More") != null;
	}

	@Test
	public void withASavedAccountTheTabsStartOnceItsLoginHasAnswered() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(TapPreferenceActivity.TABPREF, "PM").commit();
		// With an account saved, the host logs in before building its tabs.
		saveAccount("ann");
		Intent open = forumIntent();
		ForumNavigationActivity host;
		// The stub answers nothing while its lock is held, so the login is still on its way.
		synchronized (server) {
			host = Robolectric.buildActivity(ForumNavigationActivity.class, open).setup().get();
			// No tabs exist yet while the login answer is held back.
			assertFalse(hasTabs(host));
		}
		waitFor(() -> hasTabs(host));
		assertTrue(((Tapatalkpro) host.getApplication()).getForumStatus().isLogin());
		assertEquals("PM", host.getTabHost().getCurrentTabTag());
		TabPMActivity pm = openTab(host, "PM");
		// The PM tab's list must finish loading before its menu item is used.
		waitFor(() -> shown(pm) != null && !shown(pm).loadingMore);
		shadowOf(pm).clickMenuItem(12);

		// A stored wrong password still produces tabs, only logged out, with the server's refusal
		// shown as the toast.
		host.getSharedPreferences(ForumNavigationActivity.PREFS, 0).edit().putString("1|password", "wrong").commit();
		ForumNavigationActivity refused = openForum().get();
		waitFor(() -> hasTabs(refused));
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(((Tapatalkpro) refused.getApplication()).getForumStatus().isLogin());

		Intent intent = forumIntent();
		// With the server stopped the login fails outright, yet the tabs must still appear.
		server.stop();
		ForumNavigationActivity failed = Robolectric.buildActivity(ForumNavigationActivity.class, intent).setup().get();
		waitFor(() -> hasTabs(failed));
	}
}
