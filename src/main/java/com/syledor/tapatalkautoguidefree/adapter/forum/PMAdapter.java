/*
 * Drives one message box of the private-message tab, which must be a TabPMActivity. get_box_info
 * records the inbox and sent-box ids on the tab and then loads the inbox. get_box fills the list,
 * and get_message or get_quote_pm fills curPM. With mode 0 the message is shown in child 1; any
 * other mode goes on to the compose screen. Every request passes through the overridden call, so
 * the tab always knows which adapter is busy. The inbox flag decides the header text, the row
 * subtitle and the long-click dialog id.
 */
package com.syledor.tapatalkautoguidefree.adapter.forum;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.forum.CreatePmActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabPMActivity;
import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One message box of the PM tab: its list is the switcher's child 0 and the open message child 1.
 * The list's header switches to the other box.
 */
public class PMAdapter extends ForumRootAdapter {
	/**
	 * The animator is rebuilt by display(), so its children are only these two views after each
	 * box load.
	 */
	private ViewAnimator switcher;
	private TextView header;
	private TextView messageView;
	private boolean inbox;
	private String boxId;
	/**
	 * The message the last get_message or get_quote_pm was about. Its answer is merged into it.
	 */
	private PrivateMessage curPM;
	/**
	 * 0 shows the fetched message; 1 to 3 open a reply, a forward or a reply-all instead.
	 */
	private int mode;

	public PMAdapter(Activity context, String url, ViewAnimator switcher) {
		super(context, url);
		this.switcher = switcher;
		header = newTextView();
		mListView.addHeaderView(header);
		messageView = newTextView();
	}

	private TabPMActivity tab() {
		// The cast fails unless the adapter was created with a TabPMActivity.
		return (TabPMActivity) mContext;
	}

	/**
	 * Each call of a box makes it the tab's active adapter, so back on the tab's progress dialog
	 * cancels it.
	 */
	public void call(String method, Object... params) {
		tab().activeAdapter = this;
		super.call(method, params);
	}

	/**
	 * Asks the ids of the boxes, keeps them and then loads the inbox.
	 */
	public void getboxInfo() {
		call("get_box_info");
	}

	public void getInbox() {
		inbox = true;
		// The ids are null until a get_box_info answer has stored them on the tab.
		boxId = tab().getInboxId();
		refresh();
	}

	public void getOutbox() {
		inbox = false;
		boxId = tab().getOutboxId();
		refresh();
	}

	public void refresh() {
		// The header names the other box: the inbox shows "show outbox" and the sent box shows
		// "show inbox".
		header.setText(inbox ? R.string.show_outbox : R.string.show_inbox);
		call("get_box", boxId);
	}

	public void display() {
		switcher.removeAllViews();
		switcher.addView(mListView);
		switcher.addView(messageView);
		switcher.setDisplayedChild(TabPMActivity.BOXINPM);
	}

	public PrivateMessage getCurPM() {
		return curPM;
	}

	/**
	 * Fetches the message; mode 0 shows it, 1 to 3 then open the reply, forward or reply all.
	 */
	public void getMessage(PrivateMessage pm, int mode) {
		curPM = pm;
		this.mode = mode;
		// The box id is sent along with the message id, so the server reads the message from the
		// box shown now.
		call("get_message", pm.getMsgId(), boxId);
	}

	public void getQuotePm(PrivateMessage pm, int mode) {
		curPM = pm;
		this.mode = mode;
		call("get_quote_pm", pm.getMsgId());
	}

	/**
	 * Opens the compose screen for the current message: 1 reply, 2 forward, 3 reply all.
	 */
	public void createReplyPMIntent(int mode) {
		ArrayList<String> to = new ArrayList<String>();
		// Mode 2 (forward) starts with no recipients. The other modes start with the sender.
		if (mode != 2)
			to.add(curPM.getMsgFrom());
		// Reply-all adds every other recipient except the current user and names already present.
		// For example, from "a" to ["me","a","b"] as "me" gives "a,b".
		if (mode == 3)
			for (String name : curPM.getMsgTo())
				if (!name.equals(forumStatus.getUser()) && !to.contains(name))
					to.add(name);
		Intent intent = new Intent(mContext, CreatePmActivity.class);
		intent.putExtra("to", TextUtils.join(",", to));
		intent.putExtra("subject", (mode == 2 ? "Fwd: " : "Re: ") + curPM.getSubject());
		intent.putExtra("body", curPM.getBody());
		mContext.startActivity(intent);
	}

	public void deleteMessage(int position) {
		call("delete_message", ((PrivateMessage) mDatas.get(position)).getMsgId(), boxId);
	}

	public void report_pm(ArrayList params) {
		call("report_pm", params.toArray());
	}

	protected void onItemClick(int position) {
		// A negative position is the header row. It switches to the box the header names.
		if (position < 0) {
			if (inbox)
				tab().updatePMOutbox();
			else
				tab().updatePMInbox();
		} else {
			getMessage((PrivateMessage) mDatas.get(position), 0);
		}
	}

	protected int getLongClickDialogId() {
		// Dialog 7 for the inbox and 8 for the sent box.
		return inbox ? 7 : 8;
	}

	protected void parseAnswer(String method, Object answer) {
		HashMap map = (HashMap) answer;
		if (method.equals("get_box_info")) {
			for (Object box : (Object[]) map.get("list")) {
				HashMap info = (HashMap) box;
				// Boxes with a type other than INBOX or SENT are skipped.
				if ("INBOX".equals(info.get("box_type")))
					tab().setInboxId((String) info.get("box_id"));
				else if ("SENT".equals(info.get("box_type")))
					tab().setOutboxId((String) info.get("box_id"));
			}
			// The inbox is loaded only here, after both ids have been stored.
			getInbox();
		} else if (method.equals("get_box")) {
			mDatas.clear();
			for (Object pm : (Object[]) map.get("list"))
				mDatas.add(PrivateMessage.getMessage((HashMap) pm));
			notifyDataSetChanged();
			// display() runs after the rows are in place, so the list is shown with its new
			// contents.
			display();
		} else {
			// Every answer other than box info and box contents lands here and is merged into
			// curPM.
			curPM.update(map);
			if (mode != 0) {
				createReplyPMIntent(mode);
				return;
			}
			messageView.setText(curPM.getMsgFrom() + " → " + TextUtils.join(", ", curPM.getMsgTo()) + "\n"
					+ curPM.getSubject() + "\n\n" + curPM.getBody());
			// SHOWMSGINPM is the index of messageView, which display() adds second.
			switcher.setDisplayedChild(TabPMActivity.SHOWMSGINPM);
		}
	}

	protected String[] getRowText(Object item) {
		PrivateMessage pm = (PrivateMessage) item;
		// The inbox subtitle is the sender. The sent box subtitle is the recipients joined by ",
		// ".
		return new String[] { pm.getSubject(), inbox ? pm.getMsgFrom() : TextUtils.join(", ", pm.getMsgTo()) };
	}
}
