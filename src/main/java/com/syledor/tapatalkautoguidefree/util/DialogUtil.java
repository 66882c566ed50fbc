/*
 * Builds the dialogs that forum screens use for login, moderation, deleting and the landing
 * choice. Form dialogs are put together from addField and form, which stack EditTexts in a
 * LinearLayout under OK and Cancel buttons. The moderation, delete and ban dialogs pass an XML-RPC
 * method name, the target and the user's input to the adapter's call. The delete-all-posts dialog
 * runs its own TapatalkEngine call and reports the answer in a toast. None of these methods shows
 * its dialog; the caller does.
 */
package com.syledor.tapatalkautoguidefree.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumActivityStatus;
import com.syledor.tapatalkautoguidefree.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Post;
import com.syledor.tapatalkautoguidefree.bean.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The dialogs that the tabs share. Each returns the Dialog that an activity's onCreateDialog hands
 * back.
 */
public class DialogUtil {
	/**
	 * Any stage other than STAGE_LOADING, such as STAGE_CONNECTING, shows the connecting text, and
	 * a null dialog is ignored.
	 */
	public static void updateProgressDialog(ProgressDialog dialog, int stage, Activity activity) {
		if (dialog != null)
			dialog.setMessage(activity.getString(stage == TapatalkEngine.STAGE_LOADING ? R.string.loading
					: R.string.connecting_to_server));
	}

	private static EditText addField(LinearLayout layout, int hint, boolean password) {
		EditText field = new EditText(layout.getContext());
		field.setHint(hint);
		if (password)
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(field);
		return field;
	}

	private static AlertDialog.Builder form(Activity activity, int title, LinearLayout layout, DialogInterface.OnClickListener ok) {
		// The Cancel button has no listener, so it only closes the dialog.
		return new AlertDialog.Builder(activity).setTitle(title).setView(layout)
				.setPositiveButton(R.string.dlg_positive_button, ok).setNegativeButton(R.string.dlg_negative_button, null);
	}

	/**
	 * User name and password; the tab host logs in with them.
	 */
	public static Dialog getLoginModDialog(Activity activity, ForumStatus forumStatus, ForumRootAdapter adapter) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = addField(layout, R.string.username, false);
		final EditText password = addField(layout, R.string.password, true);
		return form(activity, R.string.login, layout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The fields are read when OK is pressed, not when the dialog is built.
				Tapatalkpro.getTabHostActivity().login(name.getText().toString(), password.getText().toString(), false);
			}
		}).create();
	}

	/**
	 * Asks a reason, then calls the method with the target and the reason.
	 */
	private static Dialog getReasonDialog(Activity activity, int title, final ForumRootAdapter adapter, final String method, final String target) {
		LinearLayout layout = new LinearLayout(activity);
		final EditText reason = addField(layout, R.string.reason, false);
		return form(activity, title, layout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The reason is sent as the bytes of the text in the platform default charset, and
				// an empty field sends an empty array.
				adapter.call(method, target, reason.getText().toString().getBytes());
			}
		}).create();
	}

	public static Dialog getDeleteDialog(Activity activity, Topic topic, ForumRootAdapter adapter) {
		return getReasonDialog(activity, R.string.delete_topic, adapter, "m_delete_topic", topic.getId());
	}

	public static Dialog getDeleteDialog(Activity activity, Post post, ForumRootAdapter adapter) {
		return getReasonDialog(activity, R.string.delete_post, adapter, "m_delete_post", post.getId());
	}

	public static Dialog getBanDialog(Activity activity, String userName, ForumRootAdapter adapter) {
		return getReasonDialog(activity, R.string.ban_author, adapter, "m_ban_user", userName);
	}

	/**
	 * Asks the forum of the activity itself, and tells the answer in a toast.
	 */
	public static Dialog getDeleteAllPostDialog(final Activity activity, final String userName) {
		return new AlertDialog.Builder(activity).setTitle(R.string.delete_all_posts).setMessage(userName)
				.setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ArrayList params = new ArrayList();
						params.add(userName);
						// The activity must implement ForumActivityStatus, because this cast is
						// how the listener gets the forum url.
						new TapatalkEngine(((ForumActivityStatus) activity).getForumStatus().getUrl(), new CallBackInterface() {
							public void callBack(ArrayList result) {
								// Index 0 holds the method name and index 1 holds the answer. A
								// failed call leaves an error string here, and that string ends in
								// the generic error message.
								Object answer = result.get(1);
								String text = activity.getString(R.string.forum_error_msg);
								// A map whose result is true shows the done text, and any other
								// map shows its result_text.
								if (answer instanceof HashMap)
									text = Boolean.TRUE.equals(((HashMap) answer).get("result")) ? activity.getString(R.string.done)
											: (String) ((HashMap) answer).get("result_text");
								Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
							}

							// The call is never cancelled, so the engine always delivers the
							// answer. The stage updates do nothing, so no progress is shown.
							public boolean isOpCancel() {
								return false;
							}

							public void setOpCancel(boolean bool) {
							}

							public void updateSubclassDialog(int dialogId) {
							}
						}, TapPreferenceActivity.getSFR(activity)).call("m_delete_post_by_user", params);
					}
				}).setNegativeButton(R.string.dlg_negative_button, null).create();
	}

	/**
	 * Stick or unstick, close or reopen the topic.
	 */
	public static Dialog getModerateDialog(Activity activity, ForumStatus forumStatus, final ForumRootAdapter adapter, final Topic topic) {
		// The labels follow the topic as it is when the dialog is built: a sticky topic offers
		// unstick, and an open one offers close.
		String[] items = { activity.getString(topic.isSticky() ? R.string.unstick : R.string.stick),
				activity.getString(topic.isClosed() ? R.string.reopen : R.string.close) };
		return new AlertDialog.Builder(activity).setTitle(R.string.moderate)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 flips the sticky flag and item 1 flips the closed flag. For a
						// sticky topic, tapping item 0 sends m_stick_topic with false.
						if (which == 0)
							adapter.call("m_stick_topic", topic.getId(), !topic.isSticky());
						else
							adapter.call("m_close_topic", topic.getId(), !topic.isClosed());
					}
				}).create();
	}

	public static Dialog getLandingDialog(final Activity activity, ForumRootAdapter adapter, ForumStatus forumStatus) {
		final String[] choices = activity.getResources().getStringArray(R.array.landing_behavior);
		// The preference holds the chosen text itself. If that text matches no entry, indexOf
		// gives -1 and no choice is checked.
		int current = Arrays.asList(choices).indexOf(TapPreferenceActivity.getLandBehavior(activity));
		return new AlertDialog.Builder(activity).setTitle(R.string.jump_unread_title)
				.setSingleChoiceItems(choices, current, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Picking a choice saves it and closes the dialog at once, since the list
						// has no OK button.
						TapPreferenceActivity.setLandBehavior(activity, choices[which]);
						dialog.dismiss();
					}
				}).create();
	}
}
