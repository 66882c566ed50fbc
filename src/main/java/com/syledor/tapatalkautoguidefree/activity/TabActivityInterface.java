/*
 * Declares one no-argument callback, tabChangeAction, for implementing activities.
 */
package com.syledor.tapatalkautoguidefree.activity;

public interface TabActivityInterface {
	public void tabChangeAction();
}
