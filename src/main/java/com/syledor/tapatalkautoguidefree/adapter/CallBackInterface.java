/*
 * Contract for receivers of a remote call's result list, with a cancel flag and dialog updates.
 */
package com.syledor.tapatalkautoguidefree.adapter;

import java.util.ArrayList;

public interface CallBackInterface {
    public void callBack(ArrayList result);
    public boolean isOpCancel();
    public void setOpCancel(boolean bool);
    public void updateSubclassDialog(final int dialogId);
}
