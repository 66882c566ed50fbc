/*
 * Shows the user's private messages in a tab. onCreate builds a ViewAnimator that PMAdapter
 * instances fill, places it in the shared tab layout with an optional banner ad, and then either
 * loads the inbox or shows the login dialog. The inbox and the outbox each get one PMAdapter, made
 * on first use, and curPMAdapter records which one the menu, the long-press dialogs and the report
 * dialog act on. Background work reaches the UI thread through updateUI and mUIhandler, while
 * showProgress and closeProgress wrap managed dialog 0. The child the ViewAnimator shows decides
 * which menu items appear and what Back does.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.TabActivityInterface;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.PMAdapter;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.PrivateMessage;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

import java.util.ArrayList;

/**
 * The main PM activity displayed to the user.
 */
public class TabPMActivity extends Activity implements ForumActivityStatus,
		TabActivityInterface {
	/**
	 * Child indexes of pmSwitcher: 0 holds the box list and 1 an opened message.
	 * onPrepareOptionsMenu and onKeyDown compare getDisplayedChild against them.
	 */
	public static final int BOXINPM = 0;
	public static final int SHOWMSGINPM = 1;
	/**
	 * Adapter whose operation the progress dialog's Back key cancels. It is only read here, so it
	 * stays null unless other code assigns it.
	 */
	public ForumRootAdapter activeAdapter;
	public PMAdapter mInboxAdapter = null;
	private PMAdapter mOutboxAdapter = null;
	/**
	 * Shared status taken from the Application in onCreate. The box id setters write through to
	 * it, and the getters read from it rather than from inboxId and outboxId.
	 */
	private ForumStatus forumStatus;
	private TabPMActivity mActivity;
	/**
	 * Adapter the menu and dialogs act on. updatePMInbox and updatePMOutbox each point it at their
	 * own adapter, so it follows the last box shown.
	 */
	private PMAdapter curPMAdapter = null;
	private ViewAnimator pmSwitcher = null;
	/**
	 * Assigned when dialog 0 is first built in onCreateDialog; until then updateDialog passes null
	 * on.
	 */
	private ProgressDialog mProgressDlg = null;
	private String inboxId;
	private String outboxId;
	private CustomTracker tracker;

	/**
	 * Reads forumStatus rather than the inboxId field, so a value set elsewhere on the shared
	 * status is seen here too.
	 */
	public String getInboxId() {
		return this.forumStatus.getInboxId();
	}

	/**
	 * The id copied into forumStatus is what updatePMInbox checks to decide between getInbox and
	 * getboxInfo.
	 */
	public void setInboxId(String id) {
		this.inboxId = id;
		this.forumStatus.setInboxId(this.inboxId);
	}

	public String getOutboxId() {
		return this.forumStatus.getOutboxId();
	}

	public void setOutboxId(String id) {
		this.outboxId = id;
		this.forumStatus.setOutboxId(this.outboxId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and before any inflation, so that the
		// inflated views take its styles.
		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);

		// Registers this instance with the application class so that other code can reach it.
		Tapatalkpro.setTabPMActivity(this);

		mActivity = this;
		this.forumStatus = ((Tapatalkpro) this.getApplication())
				.getForumStatus();
		// Google Analytics
		tracker = CustomTracker.getInstance();
		tracker.start(getString(R.string.analytics_code), 20, this);
		// pmSwitcher starts as null, so on a new instance this branch always runs; push_left_in
		// animates each change of child.
		if (pmSwitcher == null) {
			pmSwitcher = new ViewAnimator(this);
			pmSwitcher.setInAnimation(mActivity, R.anim.push_left_in);

			pmSwitcher.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}

		RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.maintabview, null);
		final RelativeLayout adLayout = (RelativeLayout) mainLayout
				.findViewById(R.id.ad);
		// The ad area starts hidden. The listener shows it only once an ad arrives and hides it
		// again on failure, so a failed ad leaves no empty space.
		adLayout.setVisibility(View.GONE);
		LinearLayout container = (LinearLayout) mainLayout
				.findViewById(R.id.maincontainer);
		// Ads are built only when the preference allows them. Any exception during setup is
		// printed, and the tab carries on without an ad.
		if (TapPreferenceActivity.isAdsOpen(mActivity)) {
			try {

				AdView ad = new AdView(mActivity, AdSize.BANNER,
						"/0000000/ca-pub-0000000000000000/"
								+ this.forumStatus.tabSlotName);

				adLayout.addView(ad);
				ad.setAdListener(new AdListener() {
					@Override
					public void onDismissScreen(Ad arg0) {
					}

					@Override
					public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						adLayout.setVisibility(View.GONE);
					}

					@Override
					public void onLeaveApplication(Ad arg0) {
					}

					@Override
					public void onPresentScreen(Ad arg0) {
					}

					@Override
					public void onReceiveAd(Ad arg0) {
						adLayout.setVisibility(View.VISIBLE);
					}
				});
				AdRequest ar = new AdRequest();
				// Each keyword pair from forumStatus becomes an extra on the request. The key set
				// is turned into an array on every pass, and index i picks the i-th key of that
				// array.
				for (int i = 0; i < this.forumStatus.keywords.keySet().size(); i++) {
					String key = (String) this.forumStatus.keywords.keySet()
							.toArray()[i];
					ar.addExtra(key, this.forumStatus.keywords.get(key));
				}

				// Only the emulator counts as a test device, and setTesting(false) keeps ordinary
				// requests.
				ar.addTestDevice(AdRequest.TEST_EMULATOR);

				ar.setTesting(false);
				ad.loadAd(ar);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		container.addView(pmSwitcher);
		// The inbox is loaded only when the status is logged in and the user name is non-empty;
		// otherwise dialog 3, the login dialog from DialogUtil, is shown.
		if (this.forumStatus.isLogin() && this.forumStatus.getUser() != null
				&& this.forumStatus.getUser().length() > 0) {
			updatePMInbox();
		} else {
			this.showDialog(3);
		}

		// The layout, with the switcher and any ad already inside it, becomes the content only
		// after the load or the dialog has been started.
		this.setContentView(mainLayout);
	}

	/**
	 * The first call creates the inbox adapter and fetches: getInbox when an inbox id is known,
	 * getboxInfo otherwise. Later calls only redisplay what the adapter holds, and menu item 12
	 * refreshes it. When the status is not logged in, the login dialog is shown.
	 */
	public void updatePMInbox() {
		if (this.forumStatus.isLogin()) {
			if (mInboxAdapter == null) {
				mInboxAdapter = new PMAdapter(mActivity,
						this.forumStatus.getUrl(), pmSwitcher);
				// curPMAdapter is set before the fetch starts, so menu actions and handler
				// messages during loading already target the inbox.
				curPMAdapter = mInboxAdapter;
				if (this.forumStatus.getInboxId() != null
						&& this.forumStatus.getInboxId().length() > 0) {
					mInboxAdapter.getInbox();
				} else {
					mInboxAdapter.getboxInfo();
				}
			} else {
				curPMAdapter = mInboxAdapter;
				mInboxAdapter.display();
			}

		} else {
			mActivity.showDialog(3);
		}
	}

	/**
	 * Works like updatePMInbox, except that a new outbox adapter always calls getOutbox, whatever
	 * outboxId holds. curPMAdapter is switched to the outbox in both branches.
	 */
	public void updatePMOutbox() {
		if (this.forumStatus.isLogin()) {
			if (mOutboxAdapter == null) {
				mOutboxAdapter = new PMAdapter(mActivity,
						this.forumStatus.getUrl(), pmSwitcher);
				mOutboxAdapter.getOutbox();
			} else {
				mOutboxAdapter.display();
			}
			curPMAdapter = mOutboxAdapter;
		} else {
			mActivity.showDialog(3);
		}
	}

	@Override
	public void onDestroy() {
		// Errors from stopping the tracker are ignored, so super.onDestroy always runs.
		try {
			tracker.stop();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public ForumStatus getForumStatus() {
		return this.forumStatus;
	}

	public CustomTracker getTracker() {
		return this.tracker;
	}

	/**
	 * Forwards the type to DialogUtil along with the progress dialog, which is null until dialog 0
	 * has been built once.
	 */
	public void updateDialog(int type) {
		DialogUtil.updateProgressDialog(mProgressDlg, type, mActivity);
	}

	/**
	 * Sends a message to the UI handler to update the UI.
	 */
	public void updateUI(int actionType, Object data) {
		// May be called from any thread. The Handler was created with the activity on its thread,
		// so handleMessage runs there, with actionType as what and data as obj.
		Message msg = mUIhandler.obtainMessage();
		msg.what = actionType;
		msg.obj = data;
		mUIhandler.sendMessage(msg);
	}

	/**
	 * The UI handler for this activity.
	 */
	private Handler mUIhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Code 14 refreshes the current adapter's icons. Code 13 shows the forum error toast
			// and closes the progress dialog. Any other code, and obj in every case, is ignored.
			if (msg.what == 14) {

				if (curPMAdapter != null) {
					curPMAdapter.updateIcons();
				}
			} else if (13 == msg.what) {
				try {
					Toast.makeText(mActivity,
							mActivity.getString(R.string.forum_error_msg),
							Toast.LENGTH_LONG).show();
					// closeProgress is called in the catch as well, so the spinner is dismissed
					// even if the toast fails.
					mActivity.closeProgress();
				} catch (Exception e) {
					mActivity.closeProgress();
				}
			}
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Build.VERSION.SDK is parsed to pick the icon set: the "_new" icons from GINGERBREAD (API
		// 9) onward. For example, "8" gives 8 < 9, so pm_reply is used.
		int sdk = new Integer(Build.VERSION.SDK).intValue();
		// Group 0 is cleared and rebuilt each time the menu is prepared, so the items match the
		// view shown now.
		menu.removeGroup(0);
		// In the message view, reply (11) and reply-all (18) need PM rights. Reply-all appears
		// only when getMsgTo holds two or more recipients. Report (19) appears only when the inbox
		// adapter is current.
		if (pmSwitcher.getDisplayedChild() == SHOWMSGINPM) {
			if (this.forumStatus.isCanSendPm()) {
				MenuItem pmItem = menu.add(0, 11,
						0, mActivity
								.getString(R.string.forumnavigateactivity_menu_reply_pm));
				if (sdk >= Build.VERSION_CODES.GINGERBREAD)
					pmItem.setIcon(R.drawable.pm_reply_new);
				else
					pmItem.setIcon(R.drawable.pm_reply);
				if (curPMAdapter.getCurPM().getMsgTo().size() > 1) {
					MenuItem pmItemReplyAll = menu
							.add(0, 18, 0,
									mActivity
											.getString(R.string.forumnavigateactivity_menu_reply_pm_all));
					if (sdk >= Build.VERSION_CODES.GINGERBREAD)
						pmItemReplyAll.setIcon(R.drawable.pm_reply_all_new);
					else
						pmItemReplyAll.setIcon(R.drawable.pm_reply_all);
				}
			}
			if (curPMAdapter != null && curPMAdapter == mInboxAdapter) {
				MenuItem pmReportItem = menu
						.add(0, 19, 0,
								mActivity
										.getString(R.string.forumnavigateactivity_menu_report_pm));
				if (sdk >= Build.VERSION_CODES.GINGERBREAD)
					pmReportItem.setIcon(R.drawable.menu_report_new);
				else
					pmReportItem.setIcon(R.drawable.menu_report);
			}
		} else {
			// In the box view, both new (10) and refresh (12) are added only when the user may
			// send PMs.
			if (this.forumStatus.isCanSendPm()) {
				MenuItem pmItem = menu
						.add(0, 10, 0, mActivity
								.getString(R.string.forumnavigateactivity_menu_new_pm));
				if (sdk >= Build.VERSION_CODES.GINGERBREAD)
					pmItem.setIcon(R.drawable.menu_edit_new);
				else
					pmItem.setIcon(R.drawable.menu_edit);
				MenuItem refreshItem = menu.add(0,
						12, 0, mActivity
								.getString(R.string.forumnavigateactivity_menu_refresh));
				if (sdk >= Build.VERSION_CODES.GINGERBREAD)
					refreshItem.setIcon(R.drawable.menu_refresh_new);
				else
					refreshItem.setIcon(R.drawable.menu_refresh);
			}
		}
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back in the message view returns to the box list and consumes the key. Back in the box
		// list, and every other key, get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (pmSwitcher.getDisplayedChild() == SHOWMSGINPM) {
				pmSwitcher.setDisplayedChild(BOXINPM);
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// Opens the PM composer with request code 10.
		case 10:
			Intent pmIntent = new Intent(this, CreatePmActivity.class);
			startActivityForResult(pmIntent, 10);
			break;
		case 11:
			// At API level 3 and above, the quoted text is fetched first with the spinner shown;
			// below that, the reply intent is built at once. Item 11 passes mode 1 and item 18
			// passes mode 3.
			if (this.forumStatus.getApiLevel() >= 3) {
				showProgress();
				this.curPMAdapter.getQuotePm(this.curPMAdapter.getCurPM(), 1);
			} else {
				curPMAdapter.createReplyPMIntent(1);
			}
			break;
		case 18:
			if (this.forumStatus.getApiLevel() >= 3) {
				showProgress();
				this.curPMAdapter.getQuotePm(this.curPMAdapter.getCurPM(), 3);
			} else {
				curPMAdapter
						.createReplyPMIntent(3);
			}
			break;
		case 12:
			// Refreshes whichever box is current.
			curPMAdapter.refresh();
			break;

		case 19:
			// Dialog 20 holds the id of the message it was built for, so it is built anew.
			removeDialog(20);
			showDialog(20);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	@Override
	public void showProgress() {
		try {
			// Uses managed dialog 0. If it cannot be shown, for instance while the activity is
			// finishing, the exception is only printed.
			mActivity.showDialog(0);
		} catch (Exception e) {
			// if the activity cannot display the progress dialog, skip
			// showing it; other messages (such as error messages) will
			// still be shown.
			e.printStackTrace();
		}
	}

	@Override
	public void closeProgress() {
		try {
			// The exception from dismissing a dialog 0 that was never shown is ignored, so callers
			// may close the spinner whether or not it was opened.
			mActivity.dismissDialog(0);
		} catch (Exception e) {
		}
	}

	/**
	 * The Activity keeps each dialog once it is built, so this runs once per id and the lists and
	 * values captured here stay as they were at first creation.
	 * Dialog 20 is removed before each showing, so it is built for the message shown then.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			ProgressDialog pDlg = new ProgressDialog(this);
			pDlg.setMessage(mActivity
					.getString(R.string.connecting_to_server));
			pDlg.setIndeterminate(true);
			pDlg.setCancelable(true);
			// The listener flags cancellation on activeAdapter only on the key-down of Back, so
			// one press sets it once.
			pDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (activeAdapter != null) {
							// only set cancel when pressing *down*
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								activeAdapter.setOpCancel(true);
							}
						}
					}
					// Returning false leaves Back to the dialog's own handling, which cancels it
					// because it is cancelable.
					return false;
				}
			});
			mProgressDlg = pDlg;
			dialog = pDlg;
			break;

		case 3:
			// When called from onCreate, this runs before any adapter exists, so curPMAdapter is
			// null then.
			dialog = DialogUtil.getLoginModDialog(mActivity, forumStatus, curPMAdapter);
			break;

		case 7:
			String[] dialog_items = null;
			// The item order depends on PM rights: with them [reply, forward, delete, view],
			// without them [delete, view]. The click handler therefore reads which 0 and 1
			// differently in each case, and which 2 and 3 only arise with four items.
			if (this.forumStatus.isCanSendPm()) {
				dialog_items = new String[] {
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_reply),
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_forward),
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_delete),
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_view) };
			} else {
				dialog_items = new String[] {
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_delete),
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_view) };
			}
			dialog = (new AlertDialog.Builder(this))
					.setTitle(
							mActivity
									.getString(R.string.string_actions))
					.setItems(dialog_items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The long-pressed row is read when the item is clicked, not
									// when the dialog is built, so the kept dialog acts on the
									// latest row.
									int position = curPMAdapter
											.getmLongclickItemPosition();
									PrivateMessage curPM = (PrivateMessage) curPMAdapter
											.getItem(position);
									if (which == 0) {
										if (forumStatus.isCanSendPm()) {
											showProgress();
											// Reply (mode 1) and forward (mode 2) fetch a quote at
											// API level 3 and above, and otherwise call getMessage
											// with the same mode.
											if (forumStatus.getApiLevel() >= 3) {
												curPMAdapter.getQuotePm(curPM,
														1);
											} else {
												curPMAdapter.getMessage(curPM,
														1);
											}
										} else {
											mActivity.showProgress();
											curPMAdapter
													.deleteMessage(position);
										}
									} else if (which == 1) {
										if (forumStatus.isCanSendPm()) {
											showProgress();
											if (forumStatus.getApiLevel() >= 3) {
												curPMAdapter.getQuotePm(curPM,
														2);
											} else {
												curPMAdapter.getMessage(curPM,
														2);
											}
										} else {
											// Without PM rights, item 1 is view: it opens the
											// sender's profile, or shows a toast when the sender
											// name is null.
											Intent intent = new Intent(
													mActivity,
													DisplayUserInfoActivity.class);
											intent.putExtra("forumStatus",
													forumStatus);
											String username = curPM
													.getMsgFrom();
											if (username != null) {
												intent.putExtra(
														"iconusername",
														username);
												mActivity.startActivity(intent);
											} else {
												Toast.makeText(
														mActivity,
														mActivity
																.getString(R.string.forumnavigateactivity_string_invalid_user),
														Toast.LENGTH_LONG)
														.show();
											}

										}

									} else if (which == 2) {
										curPMAdapter.deleteMessage(position);

									} else if (which == 3) {
										Intent intent = new Intent(mActivity,
												DisplayUserInfoActivity.class);
										intent.putExtra("forumStatus",
												forumStatus);
										String username = curPM.getMsgFrom();
										if (username != null) {
											intent.putExtra("iconusername",
													username);
											mActivity.startActivity(intent);
										} else {
											Toast.makeText(
													mActivity,
													mActivity
															.getString(R.string.forumnavigateactivity_string_invalid_user),
													Toast.LENGTH_LONG).show();
										}

									}

								}

							}).create();
			break;
		case 8:
			// With PM rights the items are [forward, delete], without them only [delete]. Forward
			// always goes through getMessage with mode 2, whatever the API level.
			if (this.forumStatus.isCanSendPm()) {
				dialog_items = new String[] {
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_forward),
						mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_delete) };
			} else {
				dialog_items = new String[] { mActivity
						.getString(R.string.forumnavigateactivity_dlg_item_delete) };
			}
			dialog = (new AlertDialog.Builder(this))
					.setTitle(
							mActivity
									.getString(R.string.string_actions))
					.setItems(dialog_items,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									int position = curPMAdapter
											.getmLongclickItemPosition();
									PrivateMessage curPM = (PrivateMessage) curPMAdapter
											.getItem(position);
									if (which == 0) {
										if (forumStatus.isCanSendPm()) {
											showProgress();
											curPMAdapter.getMessage(curPM,
													2);
										} else {
											curPMAdapter
													.deleteMessage(position);
										}
									} else if (which == 1) {
										curPMAdapter.deleteMessage(position);

									}

								}

							}).create();
			break;
		case 20:
			LinearLayout textEntryView = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.report, null);
			final EditText mReason = (EditText) textEntryView.getChildAt(0);
			// The message id is fixed when the dialog is built. That is why item 19 removes dialog
			// 20 before showing it again.
			final String pm_id = curPMAdapter.getCurPM().getMsgId();
			String default_message = mActivity
					.getString(R.string.report_dialog_default_message);
			final String signature = TapPreferenceActivity
					.getSignature(mActivity);
			// A non-empty signature follows a blank line, so the message "M" with the signature
			// "S" becomes "M\n\nS".
			if (signature != null && signature.length() > 0) {
				default_message += "\n\n" + signature;
			}
			mReason.setText(default_message);

			dialog = (new AlertDialog.Builder(this))
					.setTitle(
							mActivity
									.getString(R.string.report_dialog_title))
					.setView(textEntryView)
					.setCancelable(false)
					.setPositiveButton(
							mActivity
									.getString(R.string.report_dialog_postive_button),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// report_pm receives the message id first and then the reason
									// as bytes in the platform default charset, or null when there
									// is no text.
									ArrayList arrayList = new ArrayList();
									arrayList.add(pm_id);
									if (mReason.getText() != null) {
										arrayList.add(mReason.getText()
												.toString().getBytes());
									} else {
										arrayList.add(null);
									}
									// The adapter tells the answer: sent, or why not.
									curPMAdapter.report_pm(arrayList);
								}

							})
					.setNegativeButton(
							mActivity
									.getString(R.string.dlg_negative_button),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
								}

							}).create();
			break;
		}

		// Ids without a case leave the dialog as null.
		return dialog;
	}

	/**
	 * Empty: a tab change needs no action from this activity.
	 */
	public void tabChangeAction() {

	}

}
