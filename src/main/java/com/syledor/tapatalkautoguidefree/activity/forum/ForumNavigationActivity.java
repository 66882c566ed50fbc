/*
 * Sets up the shared ForumStatus for one forum and then the five tabs that read it. The status is
 * filled from the "forum" extra, which is also saved as a favourite, or from separate extras, and
 * then stored on the application. get_config is sent at once. If an account is saved under
 * "<forumId>|username", the activity logs in with it and adds the tabs only after that login
 * answers; otherwise it adds the tabs at once. callBack passes map answers to parseAnswer. A
 * search intent only records its query in ForumStatus's static fields and finishes.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.TabActivityInterface;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;
import com.syledor.tapatalkautoguidefree.sqlhelper.FavoriateSqlHelper;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tab host of one forum. Opened with the extra "forum" from the directory or the favourites,
 * or with the extras of Tapatalkpro.cleanActivity. It reads the forum's config, logs in with the
 * saved account and is the one place that logs in.
 */
public class ForumNavigationActivity extends TabActivity implements CallBackInterface {
	public static final String PREFS = "com.syledor.tapatalkautoguidefree.activity.ForumNavigationActivity";
	/**
	 * Set to 1 once addTabs has run; it stays 0 until the tabs exist.
	 */
	public int initial;
	private ForumStatus forumStatus;
	private TapatalkEngine engine;
	/**
	 * True for the saved account's login: callBack then adds the tabs, and parseAnswer does not
	 * save the account again.
	 */
	private boolean savedLogin;
	private String userName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A search from a tab arrives here; the More tab shows it when it resumes.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			ForumStatus.searchQuery = intent.getStringExtra(SearchManager.QUERY);
			ForumStatus.isSearch = true;
			finish();
			return;
		}
		forumStatus = new ForumStatus();
		TapatalkForum forum = (TapatalkForum) intent.getSerializableExtra("forum");
		if (forum != null) {
			forumStatus.setUrl(forum.getUrl());
			forumStatus.setForumName(forum.getName());
			forumStatus.setForumId(String.valueOf(forum.getId()));
			forumStatus.tabSlotName = forum.tabSlotName;
			forumStatus.keywords = forum.keywords;
			// Records the opened forum in the favourites database.
			new FavoriateSqlHelper(this, getString(R.string.database_name), null,
					Integer.parseInt(getString(R.string.database_version))).saveFavoriate(forum);
		} else {
			forumStatus.setUrl(intent.getStringExtra("url"));
			forumStatus.setForumName(intent.getStringExtra("forumName"));
			// A missing forumId extra becomes "0".
			forumStatus.setForumId(String.valueOf(intent.getIntExtra("forumId", 0)));
			forumStatus.setFolder(intent.getStringExtra("folder"));
			forumStatus.setExt(intent.getStringExtra("ext"));
			forumStatus.admob_id = intent.getStringExtra("admob_id");
			forumStatus.setForumDescription(intent.getStringExtra("description"));
		}
		forumStatus.setLightTheme(TapPreferenceActivity.isLightTheme(this));
		((Tapatalkpro) getApplication()).setForumStatus(forumStatus);
		Tapatalkpro.setTabHostActivity(this);

		engine = new TapatalkEngine(forumStatus.getUrl(), this, TapPreferenceActivity.getSFR(this));
		engine.call("get_config", new ArrayList());
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		// Account keys are prefixed with the forum id, so forum "12" stores "12|username" and
		// "12|password".
		String savedName = prefs.getString(forumStatus.getForumId() + "|username", null);
		// With a saved account the tabs start once its login has answered, so they start logged in.
		if (savedName != null)
			login(savedName, prefs.getString(forumStatus.getForumId() + "|password", ""), true);
		else
			addTabs();
	}

	private void addTabs() {
		// Called once per activity: from onCreate, or from callBack after the saved login.
		initial = 1;
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.forumnavigateactivity_string_TOPICTITLE, TabLatestActivity.class);
		addTab(tabHost, R.string.forumnavigateactivity_string_FORUMTITLE, TabForumActivity.class);
		addTab(tabHost, R.string.forumnavigateactivity_string_SUBSCRIBETITLE, TabFavoritesActivity.class);
		addTab(tabHost, R.string.PM_Title, TabPMActivity.class);
		addTab(tabHost, R.string.forumnavigateactivity_string_MORETITLE, TabMoreActivity.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Only tabs implementing TabActivityInterface are told; the Forums tab redraws its
				// list.
				Activity tab = getCurrentActivity();
				if (tab instanceof TabActivityInterface)
					((TabActivityInterface) tab).tabChangeAction();
			}
		});
		// Tabs are tagged by their titles, so the preference must hold one of those title strings.
		tabHost.setCurrentTabByTag(TapPreferenceActivity.getInitialTab(this));
	}

	private void addTab(TabHost tabHost, int title, Class<? extends Activity> tab) {
		String name = getString(title);
		// The same string serves as the tag and as the indicator.
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(new Intent(this, tab)));
	}

	/**
	 * Logs in; a login the user asked for is saved and relaunches the tabs when it succeeds.
	 */
	public void login(String name, String password, boolean saved) {
		this.userName = name;
		this.password = password;
		this.savedLogin = saved;
		ArrayList params = new ArrayList();
		// Name and password are sent as bytes, in that order.
		params.add(name.getBytes());
		params.add(password.getBytes());
		engine.call("login", params);
	}

	public void callBack(ArrayList result) {
		// Non-map answers, such as error strings, skip parseAnswer, yet a saved login still adds
		// the tabs below.
		if (result.get(1) instanceof HashMap)
			parseAnswer((String) result.get(0), (HashMap) result.get(1));
		// The saved account's login has answered: right, refused or failed.
		if ("login".equals(result.get(0)) && savedLogin)
			addTabs();
	}

	private void parseAnswer(String method, HashMap answer) {
		if ("get_config".equals(method)) {
			// The level is cast straight to Integer from the config map.
			forumStatus.setApiLevel((Integer) answer.get("api_level"));
			forumStatus.setMarkSubForum(Boolean.TRUE.equals(answer.get("mark_sub_forum")));
		} else if (Boolean.TRUE.equals(answer.get("result"))) {
			forumStatus.setLogin(true);
			forumStatus.setUser(userName);
			forumStatus.setCanSendPm(Boolean.TRUE.equals(answer.get("can_pm")));
			forumStatus.setCanModerate(Boolean.TRUE.equals(answer.get("can_moderate")));
			// Only a login the user typed saves the account and relaunches through cleanActivity;
			// the saved one is already stored.
			if (!savedLogin) {
				getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(forumStatus.getForumId() + "|username", userName)
						.putString(forumStatus.getForumId() + "|password", password).commit();
				((Tapatalkpro) getApplication()).cleanActivity(this);
			}
		} else {
			// Reached by a refused login; the server's result_text is shown.
			Toast.makeText(this, (String) answer.get("result_text"), Toast.LENGTH_LONG).show();
		}
	}

	public boolean isOpCancel() {
		return false;
	}

	public void setOpCancel(boolean bool) {
	}

	public void updateSubclassDialog(int dialogId) {
	}
}
