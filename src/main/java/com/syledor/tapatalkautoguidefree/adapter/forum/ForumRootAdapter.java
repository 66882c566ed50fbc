package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkautoguidefree.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.bean.Forum;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A list of one tab, filled from the forum's server. Load answers go to parseAnswer; a write
 * answer {result, result_text} shows its refusal or refreshes the list; a failure goes to the
 * activity as message 13.
 */
public abstract class ForumRootAdapter extends BaseAdapter implements CallBackInterface {
	protected static final int PAGE = 20;
	protected Activity mContext;
	protected ForumStatus forumStatus;
	protected TapatalkEngine engine;
	protected ArrayList<Object> mDatas = new ArrayList<Object>();
	protected Forum mForum;
	protected ListView mListView;
	protected String url;
	protected LinearLayout layout;
	private Forum pending;
	private boolean opCancel = false;
	private int mLongclickItemPosition = 0;
	public boolean loadingMore = false;
	/**
	 * A paged list: where its next page starts, how many items the server holds, and how many
	 * leading items (the sub-forums of a forum) are not paged.
	 */
	protected int start = 0;
	private int total = 0;
	protected int unpaged = 0;

	public ForumRootAdapter(Activity context, String url) {
		mContext = context;
		this.url = url;
		forumStatus = ((ForumActivityStatus) context).getForumStatus();
		engine = new TapatalkEngine(url, this, TapPreferenceActivity.getSFR(context));
		mListView = new ListView(context);
		mListView.setAdapter(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ForumRootAdapter.this.onItemClick(position - mListView.getHeaderViewsCount());
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The header and the sub-forums offer no actions.
				if (position < mListView.getHeaderViewsCount() + unpaged)
					return false;
				mLongclickItemPosition = position - mListView.getHeaderViewsCount();
				int dialogId = getLongClickDialogId();
				// The dialog holds the item it was built for, so it is built anew each time.
				mContext.removeDialog(dialogId);
				mContext.showDialog(dialogId);
				return true;
			}
		});
	}

	public abstract void refresh();

	protected abstract void parseAnswer(String method, Object answer);

	/**
	 * A tap on the item at that position; -1 is the list's header.
	 */
	protected void onItemClick(int position) {
	}

	/**
	 * A padded text view, for a header or a page of the tab.
	 */
	protected TextView newTextView() {
		TextView view = new TextView(mContext);
		view.setPadding(8, 8, 8, 8);
		return view;
	}

	/**
	 * Shows this adapter's list in the tab's layout, in place of the one shown before.
	 */
	protected void showIn(LinearLayout layout) {
		this.layout = layout;
		layout.removeAllViews();
		layout.addView(mListView);
	}

	/**
	 * Opens the forum's topics in the tab's layout; a protected forum asks its password first
	 * (dialog 22), which loginForum sends.
	 */
	protected void openForum(Forum forum) {
		pending = forum;
		if (forum.hasPassword()) {
			mContext.removeDialog(22);
			mContext.showDialog(22);
		} else {
			new TopicAdapter(mContext, url, forum, layout);
		}
	}

	/**
	 * Shows the tab's progress dialog for a load the user waits for; back on it cancels this
	 * adapter's call.
	 */
	protected void showProgress() {
		((ForumActivityStatus) mContext).showProgress();
		if (mContext instanceof TopicInterface)
			((TopicInterface) mContext).setActiveAdapter(this);
	}

	/**
	 * Makes the list load its next page (loadPage) when it is scrolled to its end.
	 */
	protected void pageOnScroll() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int count) {
				if (count > 0 && first + visible >= count && start < total && !loadingMore)
					loadPage();
			}
		});
	}

	/**
	 * Asks the page of a paged list that begins at start.
	 */
	protected void loadPage() {
	}

	/**
	 * Adds a page {total, topics}; the first page replaces the topics held.
	 */
	protected void addPage(HashMap answer) {
		total = (Integer) answer.get("total");
		if (start == 0)
			mDatas.subList(unpaged, mDatas.size()).clear();
		for (Object topic : (Object[]) answer.get("topics"))
			mDatas.add(Topic.getTopic((HashMap) topic));
		adjustStart();
		notifyDataSetChanged();
	}

	/**
	 * The next page starts after the items now held.
	 */
	public void adjustStart() {
		start = mDatas.size() - unpaged;
	}

	protected int getLongClickDialogId() {
		return 5;
	}

	/**
	 * The two lines a row shows for an item: a forum its name and how many sub-forums it has, a
	 * topic its title, forum and author.
	 */
	protected String[] getRowText(Object item) {
		if (item instanceof Forum) {
			int children = ((Forum) item).getChildren().size();
			return new String[] { ((Forum) item).getName(), children == 0 ? "" : mContext.getString(R.string.sub_forums, children) };
		}
		Topic topic = (Topic) item;
		return new String[] { topic.getTitle(), topic.getForumName() + " · " + topic.getRealName() };
	}

	public void call(String method, Object... params) {
		loadingMore = true;
		setOpCancel(false);
		engine.call(method, new ArrayList<Object>(Arrays.asList(params)));
	}

	public void callBack(ArrayList result) {
		loadingMore = false;
		String method = (String) result.get(0);
		Object answer = result.get(1);
		if (answer instanceof String) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("errormessage", answer);
			((ForumActivityStatus) mContext).updateUI(13, map);
			return;
		}
		((ForumActivityStatus) mContext).closeProgress();
		if (answer instanceof HashMap && ((HashMap) answer).containsKey("result"))
			parseWriteAnswer(method, (HashMap) answer);
		else
			parseAnswer(method, answer);
	}

	protected void parseWriteAnswer(String method, HashMap answer) {
		if (!Boolean.TRUE.equals(answer.get("result"))) {
			Toast.makeText(mContext, (String) answer.get("result_text"), Toast.LENGTH_LONG).show();
			return;
		}
		if (method.startsWith("subscribe_") || method.startsWith("unsubscribe_"))
			Tapatalkpro.refreshSubscribe(answer);
		else if (method.startsWith("m_delete_") || method.startsWith("m_approve_"))
			removeItem(mLongclickItemPosition);
		else if (method.equals("login_forum"))
			new TopicAdapter(mContext, url, pending, layout);
		else if (method.equals("report_pm"))
			Toast.makeText(mContext, R.string.report_successful, Toast.LENGTH_LONG).show();
		else
			refresh();
	}

	public ListView getListView() {
		return mListView;
	}

	public void updateIcons() {
		notifyDataSetChanged();
	}

	public boolean isOpCancel() {
		return opCancel;
	}

	public void setOpCancel(boolean bool) {
		opCancel = bool;
		// A cancelled load no longer runs, so the next one may start.
		if (bool)
			loadingMore = false;
	}

	public void updateSubclassDialog(int stage) {
		((ForumActivityStatus) mContext).updateDialog(stage);
	}

	public int getmLongclickItemPosition() {
		return mLongclickItemPosition;
	}

	public void removeItem(int position) {
		mDatas.remove(position);
		adjustStart();
		notifyDataSetChanged();
	}

	/**
	 * Sends the password of the protected forum that openForum asked it for.
	 */
	public void loginForum(String password) {
		call("login_forum", pending.getId(), password.getBytes());
	}

	public Forum getMForum() {
		return mForum;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		String[] text = getRowText(mDatas.get(position));
		((TextView) row.findViewById(android.R.id.text1)).setText(text[0]);
		((TextView) row.findViewById(android.R.id.text2)).setText(text[1]);
		return row;
	}
}
