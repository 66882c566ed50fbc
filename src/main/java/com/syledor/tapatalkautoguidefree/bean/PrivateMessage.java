/*
 * Holds a private message built from server maps. Its body, and often its full recipient list, are
 * filled in by later answers through update.
 */
package com.syledor.tapatalkautoguidefree.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A private message; its body is known once the message or its quote has been fetched.
 */
public class PrivateMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;
	private String msgFrom;
	/**
	 * update replaces this list, never appends to it. getMsgTo returns the list itself.
	 */
	private ArrayList<String> msgTo = new ArrayList<String>();
	private String subject;
	private String body;

	public static PrivateMessage getMessage(HashMap map) {
		PrivateMessage pm = new PrivateMessage();
		pm.msgId = (String) map.get("msg_id");
		// The same merge that later answers use fills the first values.
		pm.update(map);
		return pm;
	}

	/**
	 * Takes what an answer about this message holds.
	 */
	public void update(HashMap map) {
		// Only keys present with a non-null value overwrite a field, so a later partial answer
		// keeps the fields it lacks.
		if (map.get("msg_from") != null)
			msgFrom = (String) map.get("msg_from");
		if (map.get("msg_to") != null) {
			msgTo.clear();
			for (Object name : (Object[]) map.get("msg_to"))
				msgTo.add((String) name);
		}
		if (map.get("msg_subject") != null)
			subject = (String) map.get("msg_subject");
		if (map.get("text_body") != null)
			body = (String) map.get("text_body");
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public ArrayList<String> getMsgTo() {
		return msgTo;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
}
