package com.syledor.tapatalkautoguidefree.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PrivateMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;
	private String msgFrom;
	private ArrayList<String> msgTo = new ArrayList<String>();

	public String getMsgId() {
		return msgId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public ArrayList<String> getMsgTo() {
		return msgTo;
	}
}
