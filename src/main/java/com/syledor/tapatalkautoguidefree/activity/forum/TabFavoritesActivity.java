/*
 * Hosts a tab that lists the user's subscribed forums and topics, and keeps a stack of list
 * adapters so the user can drill into an item and press Back to return. onCreate builds a vertical
 * layout inside the inflated main tab view, creates a SubscribeTopicAdapter that fills it, and,
 * when the preference allows, attaches a banner ad. Adapters and background work call back through
 * updateUI, which posts to a Handler, and through showProgress and closeProgress, which drive the
 * shared progress dialog with id 0. Most row dialogs in onCreateDialog read the current adapter's
 * long-click position, so the adapter must record that position before showDialog is called.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.TabActivityInterface;
import com.syledor.tapatalkautoguidefree.activity.Tapatalkpro;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumMenuAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.SubscribeTopicAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.TopicInterface;
import com.syledor.tapatalkautoguidefree.bean.Forum;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.bean.Topic;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

import java.util.HashMap;
import java.util.Stack;

public class TabFavoritesActivity extends Activity implements ForumActivityStatus, TopicInterface,
TabActivityInterface{
	
	/**
	 * Adapter whose running operation is cancelled by a Back press on the progress dialog; it is
	 * set to null after the cancel.
	 */
	private ForumRootAdapter activeAdapter;
	private ForumStatus forumStatus;
	/**
	 * Same object as this; inner listeners and the handler use it.
	 */
	private TabFavoritesActivity mActivity;
    /**
     * Assigned when dialog 0 is first created, so updateDialog has a dialog to update; it stays
     * null until then.
     */
    private ProgressDialog mProgressDlg;
    /**
     * Adapters that setTabAdapter replaced, newest on top; onKeyDown pops them on Back.
     */
    private Stack<ForumRootAdapter> subscribeforumStack = new Stack<ForumRootAdapter>();
    /**
     * Adapter whose list is currently shown; it starts as the subscription list and is swapped by
     * setTabAdapter and onKeyDown.
     */
    private ForumRootAdapter myforumAdapter = null;
    private LinearLayout myForumLayout;
    private CustomTracker tracker;
    /**
     * Bound to the thread that constructs the activity, so updateUI can be called from worker
     * threads and the work still runs on that thread.
     */
    private Handler mUIhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 14 refreshes row icons, code 13 shows the forum error toast and closes
			// progress, and every other code is ignored.
			if (msg.what == 14) {  
				if (myforumAdapter != null)
					myforumAdapter.updateIcons();
			}else {  
				if (13 == msg.what) {  
					try {
						Toast.makeText(mActivity, mActivity.getString(R.string.forum_error_msg), Toast.LENGTH_LONG).show();
						mActivity.closeProgress();
					} catch (Exception e) {
						mActivity.closeProgress();
					}
				}
			}
		}
    };
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate so it applies when the window is built.
    	setTheme(R.style.BlueLight);
    	super.onCreate(savedInstanceState);
        // Registers this instance with the application class so other code can reach this tab.
        Tapatalkpro.setTabFavActivity(this);
        mActivity = this;
        forumStatus = ((Tapatalkpro) this.getApplication()).getForumStatus();
        tracker = CustomTracker.getInstance();
        tracker.start(this.getString(R.string.analytics_code), 20, this);
        myForumLayout = new LinearLayout(TabFavoritesActivity.this);
        myForumLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        myForumLayout.setLayoutParams(params);
        // On a fresh activity the stack is empty, so the subscription view is tracked and loaded
        // here.
        if (subscribeforumStack.empty()) {
        	tracker.trackPageView("/TapatalkSubscribeView");
        	// The subscription adapter is handed myForumLayout, so the layout must be created
        	// before this call.
        	updateSubscribeTopic();
        }
        RelativeLayout mainLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.maintabview, null);
        final RelativeLayout adLayout = (RelativeLayout) mainLayout.findViewById(R.id.ad);
        // Kept hidden until an ad actually arrives; onFailedToReceiveAd hides it again.
        adLayout.setVisibility(View.GONE);
        LinearLayout container = (LinearLayout) mainLayout.findViewById(R.id.maincontainer);
    	// Ad setup is skipped when the preference is off; any exception during setup is printed
    	// and the tab still shows without an ad.
    	if(TapPreferenceActivity.isAdsOpen(mActivity)){
        	try {
        		AdView ad = new AdView(mActivity, AdSize.BANNER, "/YOUR_NETWORK_CODE/ca-pub-YOUR_PUBLISHER_ID/" + forumStatus.tabSlotName);
        		adLayout.addView(ad);
        		ad.setAdListener(new AdListener() {
					@Override
					public void onReceiveAd(Ad arg0) {
						adLayout.setVisibility(View.VISIBLE);						
					}
					
					@Override
					public void onPresentScreen(Ad arg0) {
					}
					
					@Override
					public void onLeaveApplication(Ad arg0) {
					}
					
					@Override
					public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
						adLayout.setVisibility(View.GONE);
					}
					@Override
					public void onDismissScreen(Ad arg0) {						
					}
				});
        		AdRequest ar = new AdRequest();
        		// Copies each keyword entry into the request as an extra; for example, two keys
        		// give two addExtra calls, and an empty map gives none.
        		for (int i = 0, m = forumStatus.keywords.keySet().size(); i < m; i++) {
        			String key = (String) forumStatus.keywords.keySet().toArray()[i];
        			ar.addExtra(key, forumStatus.keywords.get(key));
        		}
        		ar.addTestDevice(AdRequest.TEST_EMULATOR);
        		ar.setTesting(false);
        		ad.loadAd(ar);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        // The list layout is added to the container and the whole tree is set as content last,
        // after the ad area is configured.
        container.addView(myForumLayout);
        setContentView(mainLayout);
    }
    
    public void showProgress() {
    	// Id 0 is the progress dialog built in onCreateDialog; errors from showing it are printed,
    	// not thrown.
    	try {
    		mActivity.showDialog(0);
    	} catch (Exception e) {
    		e.printStackTrace();
		}
	}
    
    public void updateSubscribeTopic() {
        // Builds a new subscription adapter when there is none or the current one has no rows;
        // otherwise it refreshes only a subscription adapter, so a drilled-in list is left
        // unchanged.
        if (myforumAdapter == null || myforumAdapter.getCount() == 0) {
        	myforumAdapter = new SubscribeTopicAdapter(mActivity, forumStatus.getUrl(), myForumLayout);
        }else if (myforumAdapter instanceof SubscribeTopicAdapter) {
        	((SubscribeTopicAdapter)myforumAdapter).refresh();
        }
    }
    
    public void closeProgress() {
    	try {
			// dismissDialog throws if dialog 0 was never shown; the exception is swallowed, so
			// calling this when nothing is showing does no harm.
			mActivity.dismissDialog(0);
		} catch (Exception e) {
		}
	}
    
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public CustomTracker getTracker() {
        return tracker;
    }
	
	public void updateDialog(int id) {
		// Relies on mProgressDlg, which is only set once dialog 0 has been created.
		DialogUtil.updateProgressDialog( mProgressDlg,  id, mActivity);		
	}
	
    public void updateUI (int what, Object data) {
    	// Callable from background threads; handleMessage lists the codes that have an effect.
    	Message msg = mUIhandler.obtainMessage();
    	msg.what = what;
    	msg.obj = data;
    	mUIhandler.sendMessage(msg);
    }
    
    protected Dialog onCreateDialog(int id) {

        // Managed dialogs are created once per id and then reused, so dialogs 5, 35, 38, 27 and 36
        // keep the row that was long-pressed when they were first built. Unknown ids return null.
        Dialog dialog = null;
        switch (id) {
            case 0: {
                ProgressDialog loadingDialog = new ProgressDialog(this);
                dialog = loadingDialog;
                loadingDialog.setMessage(mActivity.getString(R.string.connecting_to_server));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(true);

                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back pressed down while loading cancels the active adapter's operation
                        // and clears it, so a repeated press cancels nothing more; returning false
                        // lets the cancelable dialog still close on Back.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && activeAdapter != null) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                activeAdapter.setOpCancel(true);
                                activeAdapter = null;
                            }
                        }
                        return false;
                    }
                });

                mProgressDlg = loadingDialog;
                break;
            }

            case 4: {
            	dialog = new AlertDialog.Builder(this).setTitle(mActivity.getString(R.string.string_actions)).setAdapter(
                    new ForumMenuAdapter(mActivity, 4, new Topic(), 2, forumStatus), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the first menu entry has an action.
                            if (which == 0) {
                            	// Casts to SubscribeTopicAdapter, so this dialog expects the
                            	// subscription list to be current. On forums with API level 3 or
                            	// higher, the forum is unsubscribed and its row removed locally;
                            	// lower levels reload the data instead.
                            	if(((SubscribeTopicAdapter)myforumAdapter).showForum()){
	                            	if(forumStatus.getApiLevel()>= 3){
	                            		Forum item = (Forum)myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
	                            		item.unSubscribeForum(myforumAdapter, mActivity);
	                            		((SubscribeTopicAdapter)myforumAdapter).removeItem(myforumAdapter.getmLongclickItemPosition());
	                            	}
	                            	else{
	                            		((SubscribeTopicAdapter)myforumAdapter).updateData();
	                            	}
                            	}else{
                            		// In topic mode, unsubscribes the long-pressed topic and
                            		// redraws the list.
                            		Topic item = (Topic)myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
                        			item.unSubscribeTopic(myforumAdapter, mActivity);  
                        			myforumAdapter.notifyDataSetChanged();
                            	}
                            }
                        }
                    }).create();
                break;
            }
            case 5:{
            	Topic topic = (Topic) myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
            	dialog = topic.getLongClickDialog(myforumAdapter, mActivity, id, 0);
				break;
           }
            case 13: {
         	   // Valid only when the current adapter is a TopicAdapter.
         	   dialog = ((TopicAdapter)myforumAdapter).getPrefixDialog();
         	   break;
            }
            case 22: {
                LayoutInflater factory = LayoutInflater.from(this);
                final LinearLayout textEntryView = (LinearLayout) factory.inflate(R.layout.loginforum, null);
                // The password field is the first child of the inflated login layout.
                final EditText password = (EditText) textEntryView.getChildAt(0);
                // The dialog cannot be cancelled, so it closes only through one of its two
                // buttons; the negative one does nothing else.
                dialog = new AlertDialog.Builder(this).setTitle(mActivity.getString(R.string.login_forum_title)).setView(textEntryView).setCancelable(false).setPositiveButton(
                    mActivity.getString(R.string.report_dialog_postive_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Sends the typed text to the current adapter's forum login.
                        	myforumAdapter.loginForum(password.getText().toString());
                        }
                    }).setNegativeButton(mActivity.getString(R.string.dlg_negative_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
                break;
            }
            case 35: {
            	Topic topic = (Topic)myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
            	dialog = DialogUtil.getBanDialog(mActivity, topic.getRealName(), myforumAdapter);
            	break;
            }
            case 38: {
            	Topic topic = (Topic) myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
            	dialog = DialogUtil.getModerateDialog(mActivity, forumStatus, myforumAdapter, topic);
            	break;
            }
            case 27:  {
            	Topic topic = (Topic) myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
            	dialog = DialogUtil.getDeleteDialog(mActivity, topic, myforumAdapter);
            	break;
            }
            case 32: {
            	dialog = DialogUtil.getLoginModDialog(mActivity, forumStatus, myforumAdapter);
            	break;
            }
            
            case 36: {
            	Topic topic = (Topic) myforumAdapter.getItem(myforumAdapter.getmLongclickItemPosition());
            	dialog = DialogUtil.getDeleteAllPostDialog(mActivity, topic.getRealName());
            	break;
            }
        }
        return dialog;
    }
    
   public void setActiveAdapter(ForumRootAdapter adapter) {
        this.activeAdapter = adapter;
   }
   
   public void setTabAdapter(ForumRootAdapter forumAdapter) {
	   // The outgoing adapter is pushed only when a different one is set, so setting the same
	   // adapter twice adds no duplicate entry; a null current adapter can be pushed.
	   if (forumAdapter != this.myforumAdapter) {
		   subscribeforumStack.push(this.myforumAdapter);
		   myforumAdapter = forumAdapter;
       }
   } 
   
   public ForumRootAdapter getTabAdapter() { 
       return this.myforumAdapter;
	}

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
           // Back pops to the previous adapter and reattaches its list view. When the stack is
           // empty or the subscription list is showing, the default Back handling runs instead.
           if (!subscribeforumStack.empty() && !(myforumAdapter instanceof SubscribeTopicAdapter)) {
               myforumAdapter = subscribeforumStack.pop();
               myForumLayout.removeAllViews();
               myForumLayout.addView(myforumAdapter.getListView());
               return true;
           } else
               return super.onKeyDown(keyCode, event);
       } else
           return super.onKeyDown(keyCode, event);
   }
   
   public void refreshSubscribe(Object obj) {
       // Progress is closed first. A Boolean true triggers a refresh. Otherwise obj is read as a
       // map whose "result" flag triggers a refresh, or whose "result_text" is shown as a toast on
       // failure. Any other type or a missing flag throws, and that exception is swallowed.
       closeProgress();
       try {
    	   if (obj instanceof Boolean) {
    		   boolean ret = (Boolean) obj;
    	       if (ret && myforumAdapter != null) {
                   myforumAdapter.refresh();
                }
    	   }else {
           boolean result = (Boolean) ((HashMap<String, Object>) obj).get("result");
            if (result) {  
                if (myforumAdapter != null) {
                    myforumAdapter.refresh();
                }
            } else
                Toast.makeText(mActivity, (String) ((HashMap<String, Object>) obj).get("result_text"), Toast.LENGTH_LONG).show();
    	  }
       } catch (Exception e) {
       }
   }

    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
    	// SDK level as a number; it selects the newer icons at Gingerbread and above.
    	Integer sdk = new Integer(Build.VERSION.SDK);
		// Group 0 is cleared on each preparation so the items below are not added twice.
		menu.removeGroup(0);
		// Refresh is left out while the adapter is loading more rows.
		if(!myforumAdapter.loadingMore){
			MenuItem homeItem = menu.add(0, 7, 0,mActivity.getString(R.string.forumnavigateactivity_menu_refresh));
	        if(sdk >= Build.VERSION_CODES.GINGERBREAD) {
	        	homeItem.setIcon(R.drawable.menu_refresh_new);
		        }else{
		        	homeItem.setIcon(R.drawable.menu_refresh);
		        }
		}
        
        // Exact class match, so subclasses of TopicAdapter get neither the new-topic nor the
        // mark-read item.
        if (myforumAdapter.getClass().getName().equals(TopicAdapter.class.getName())) {
        	if (((TopicAdapter) myforumAdapter).canPost()) {
	    		MenuItem newTopicItem = menu.add(0, 1, 0, mActivity.getString(R.string.forumnavigateactivity_menu_newtopic ) );
	    		if(sdk >= Build.VERSION_CODES.GINGERBREAD) {
	    			newTopicItem.setIcon(R.drawable.menu_edit_new);
		        }else{
		        	newTopicItem.setIcon(R.drawable.menu_edit);
		        }
	        }
	        
	        if ( forumStatus.isMarkSubForum()) {
	        	MenuItem markRead = menu.add(0, 17, 0,mActivity.getString(R.string.forumnavigateactivity_menu_markread));
	        	if(sdk >= Build.VERSION_CODES.GINGERBREAD) {
	        		markRead.setIcon(R.drawable.menu_mark_read_new);
		        }else{
		        	markRead.setIcon(R.drawable.menu_mark_read);
		        }
	        }
        }
        return super.onPrepareOptionsMenu(menu);
        
    }
    @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
   		boolean ret = false;
   		// Ids 1, 7 and 17 match the items added in onPrepareOptionsMenu.
   		switch(item.getItemId()) {
   		case 1:
   			ret = true;
   			((TopicAdapter)myforumAdapter).startNewTopic();
   			break;
   		case 7: {
   			ret = true;
   			// The subscription list refreshes through updateSubscribeTopic, which rebuilds the
   			// adapter when it is empty.
   			if (myforumAdapter instanceof SubscribeTopicAdapter) { 
   				updateSubscribeTopic();
   			}else {
   				myforumAdapter.refresh();
   			}
   			break;
   		}
   		case 17:
   			ret = true;
   			if (myforumAdapter != null) {
   				myforumAdapter.getMForum().markForumRead(myforumAdapter, mActivity);
   			}
   			break;
   	default:
   			ret = super.onOptionsItemSelected(item);
   		}
   		return ret;
   	}
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	// Request 1 with RESULT_OK refreshes the current list, printing any error; request 8 only
    	// redraws the list.
    	if (requestCode == 1) { 
            if (resultCode == Activity.RESULT_OK) { 
            	try {
            		myforumAdapter.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
	    }else if (requestCode ==  8) {
	    	if (myforumAdapter != null) {
	    		myforumAdapter.notifyDataSetChanged();
	    	}
	    } else if (resultCode == Activity.RESULT_OK
				&& requestCode == 21) {
				if (myforumAdapter instanceof SubscribeTopicAdapter) {
					if (data != null && data.hasExtra("forum_name")) {
						String forumName = data.getStringExtra("forum_name");
						((Topic) myforumAdapter
								.getItem(myforumAdapter.getmLongclickItemPosition())).setForumName(forumName);
						myforumAdapter.notifyDataSetChanged();
					}
				} else {
					myforumAdapter.removeItem(myforumAdapter
							.getmLongclickItemPosition());
					myforumAdapter.notifyDataSetChanged();
				}
	    }	
   }

	/**
	 * Redraws the current list when this tab is switched to.
	 */
	public void tabChangeAction() {
		if (myforumAdapter != null)
			myforumAdapter.notifyDataSetChanged();
	}
}
