/*
 * Builds a vertical form with three fields, filled from intent extras, and a send button. Sending
 * splits the recipients on commas and calls create_message on the URL of the application's current
 * forum. The engine passes the answer to callBack. If the answer's result is true, the activity
 * finishes with RESULT_OK. Otherwise it shows result_text, or a generic error when the answer is
 * not a map, and the form stays open for another try.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Composes and sends a private message; the extras "to", "subject" and "body" fill it in.
 */
public class CreatePmActivity extends Activity implements CallBackInterface {
	private EditText to;
	private EditText subject;
	private EditText body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		to = field(layout, R.string.recipients, "to");
		subject = field(layout, R.string.subject, "subject");
		body = field(layout, R.string.body, "body");
		Button send = new Button(this);
		send.setText(R.string.send);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
		layout.addView(send);
		setContentView(layout);
	}

	private EditText field(LinearLayout layout, int hint, String extra) {
		EditText field = new EditText(this);
		field.setHint(hint);
		// A missing extra gives null, which TextView shows as an empty field.
		field.setText(getIntent().getStringExtra(extra));
		layout.addView(field);
		return field;
	}

	private void send() {
		ArrayList<String> names = new ArrayList<String>();
		// Entries are trimmed and blank ones are dropped, so " a, ,b " becomes the two names "a"
		// and "b".
		for (String name : to.getText().toString().split(","))
			if (name.trim().length() > 0)
				names.add(name.trim());
		ArrayList params = new ArrayList();
		// The parameters go in this order: recipient array, subject bytes, body bytes.
		params.add(names.toArray());
		params.add(subject.getText().toString().getBytes());
		params.add(body.getText().toString().getBytes());
		new TapatalkEngine(((Tapatalkpro) getApplication()).getForumStatus().getUrl(), this,
				TapPreferenceActivity.getSFR(this)).call("create_message", params);
	}

	public void callBack(ArrayList result) {
		// Index 0 of the result holds the method name and index 1 holds the server's answer; a
		// non-map answer counts as a failure.
		Object answer = result.get(1);
		if (answer instanceof HashMap && Boolean.TRUE.equals(((HashMap) answer).get("result"))) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, answer instanceof HashMap ? (String) ((HashMap) answer).get("result_text")
					: getString(R.string.forum_error_msg), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A send cannot be cancelled, and engine dialog updates are ignored.
	 */
	public boolean isOpCancel() {
		return false;
	}

	public void setOpCancel(boolean bool) {
	}

	public void updateSubclassDialog(int dialogId) {
	}
}
