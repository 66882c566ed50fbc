/*
 * Hosts the forum's "More" tab, whose screens sit as children of a ViewAnimator built here and
 * filled by a MoreAdapter. moreTabFlag picks what updateMore shows: the menu, the profile or who's
 * online. Other code reports back through updateUI, whose messages come to mUIhandler to refresh
 * icons or show an error, and through showProgress and closeProgress, which use dialog id 0.
 * Static ForumStatus search fields carry a pending query into onResume, which swaps in a
 * SearchPostAdapter.
 */
package com.syledor.tapatalkautoguidefree.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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
import com.syledor.tapatalkautoguidefree.adapter.forum.MoreAdapter;
import com.syledor.tapatalkautoguidefree.adapter.forum.SearchPostAdapter;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;
import com.syledor.tapatalkautoguidefree.util.DialogUtil;

public class TabMoreActivity extends Activity implements ForumActivityStatus,
        TabActivityInterface {

    /**
     * Reference to this activity, used by the handler and dialog code.
     */
    private TabMoreActivity mActivity;
    private ForumStatus forumStatus;
    /**
     * Holds one of the MORETAB constants; updateMore reads it and resets only the user value.
     */
    public int moreTabFlag = 0;
    public static final int MORETABMENUFLAG = 0;
    public static final int MORETABUSERFLAG = 1;
    public static final int MORETABONLINEFLAG = 3;

    /**
     * Holds the tab's screens; child 0 is the one Back returns to.
     */
    public ViewAnimator mSwitcher;

    private MoreAdapter moreAdapter;
    private ForumRootAdapter mSearchAdapter;

    private ProgressDialog mProgressDlg = null;

    /**
     * Message 14 refreshes icons in whichever adapters exist; message 13 shows the forum error
     * toast and dismisses the progress dialog. Other codes are ignored.
     */
    private Handler mUIhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 14) {
                if (null != moreAdapter)
                    moreAdapter.updateIcons();
                if (null != mSearchAdapter)
                    mSearchAdapter.updateIcons();
            } else if (13 == msg.what) {
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.forum_error_msg),
                        Toast.LENGTH_LONG).show();
                mActivity.closeProgress();
            }
        };
    };

    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so views created afterwards pick it up.
        setTheme(R.style.BlueLight);
        super.onCreate(savedInstanceState);
        Tapatalkpro.setTabMoreActivity(this);
        mActivity = this;
        // Clears any search left in the static fields, so onResume does not replay an old query.
        ForumStatus.searchQuery = null;
        ForumStatus.isSearch = false;
        forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
        mSwitcher = new ViewAnimator(mActivity);
        mSwitcher.setInAnimation(mActivity, R.anim.push_left_in);
        mSwitcher.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // A search intent only toasts the query; no layout, adapter or tracker is set up on this
        // path.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            final String qry = getIntent().getStringExtra(SearchManager.QUERY);
            Toast.makeText(this, qry, Toast.LENGTH_SHORT).show();
        } else {
            RelativeLayout mainLayout = (RelativeLayout) getLayoutInflater()
                    .inflate(R.layout.maintabview, null);
            final RelativeLayout adLayout = (RelativeLayout) mainLayout
                    .findViewById(R.id.ad);
            // The ad area stays hidden until an ad arrives; the listener shows it on receipt and
            // hides it again on failure.
            adLayout.setVisibility(View.GONE);
            LinearLayout container = (LinearLayout) mainLayout
                    .findViewById(R.id.maincontainer);

            if (TapPreferenceActivity.isAdsOpen(mActivity)) {
                try {
                    AdView ad = new AdView(
                            mActivity,
                            AdSize.BANNER,
                            "/YOUR_NETWORK_CODE/ca-pub-YOUR_PUBLISHER_ID/"
                                    + forumStatus.tabSlotName);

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
                        public void onFailedToReceiveAd(Ad arg0,
                                AdRequest.ErrorCode arg1) {
                            adLayout.setVisibility(View.GONE);

                        }

                        @Override
                        public void onDismissScreen(Ad arg0) {
                        }
                    });

                    AdRequest ar = new AdRequest();
                    // Copies every forum keyword into the request as an extra.
                    for (int i = 0; i < forumStatus.keywords.keySet().size(); i++) {
                        String key = (String) forumStatus.keywords.keySet()
                                .toArray()[i];
                        ar.addExtra(key, forumStatus.keywords.get(key));
                    }
                    ar.addTestDevice(AdRequest.TEST_EMULATOR);
                    ar.setTesting(false);
                    ad.loadAd(ar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The animator goes into the main container before the layout becomes the content
            // view.
            container.addView(mSwitcher);
            setContentView(mainLayout);

            tracker = CustomTracker.getInstance();
            tracker.start(getString(R.string.analytics_code), 20, this);
            // With moreTabFlag still 0, this builds the MoreAdapter on first creation.
            updateMore();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While a screen other than the first is shown, Back goes to child 0 and consumes the key
        // instead of leaving the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mSwitcher.getDisplayedChild() != 0) {
            mSwitcher.setDisplayedChild(0);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * mProgressDlg is only set once onCreateDialog has built dialog 0, so before the first
     * showProgress this passes null.
     */
    public void updateDialog(int what) {
        DialogUtil.updateProgressDialog(mProgressDlg, what, mActivity);
    }

    protected void onResume() {
        super.onResume();
        // Runs once per search: isSearch is cleared at once, so a later resume with the same query
        // does not search again.
        if (ForumStatus.isSearch && ForumStatus.searchQuery != null) {
            ForumStatus.isSearch = false;
            if (moreAdapter.getSearchLayout() != null) {
                moreAdapter.getSearchLayout().removeAllViews();
            }
            // Shows the third child of the animator and fills the adapter's search layout, emptied
            // just before, with the results for the stored query.
            mSwitcher.setDisplayedChild(2);
            mSearchAdapter = new SearchPostAdapter(mActivity,
                    forumStatus.getUrl(), ForumStatus.searchQuery,
                    moreAdapter.getSearchLayout());
        }
    }

    private CustomTracker tracker;

    @Override
    public CustomTracker getTracker() {
        return tracker;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // tracker is only set on the non-search path of onCreate; any exception from stop is
            // ignored.
            tracker.stop();
        } catch (Exception e) {
        }
    }

    /**
     * For flag 1 the flag is set back to 0 before the profile opens, so the next call refreshes
     * the menu; flag 3 is not reset and reopens who's online on each call. Both branches need
     * moreAdapter to exist, which the first call with flag 0 ensures.
     */
    public void updateMore() {
        if (moreTabFlag == MORETABMENUFLAG) {
            if (null == moreAdapter) {
                moreAdapter = new MoreAdapter(mActivity, forumStatus.getUrl(),
                        mSwitcher);
            } else
                moreAdapter.refresh();
        } else if (moreTabFlag == MORETABUSERFLAG) {
            moreTabFlag = MORETABMENUFLAG;
            moreAdapter.openProfile();
        } else if (moreTabFlag == MORETABONLINEFLAG) {
            moreAdapter.openWhosOnline();
        }
    }

    @Override
    public void closeProgress() {
        try {
            // Dismissing a dialog that was never shown throws, so the exception is caught and
            // dropped.
            mActivity.dismissDialog(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void showProgress() {
        try {
            mActivity.showDialog(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public void updateUI(int what, Object obj) {
        Message msg = mUIhandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mUIhandler.sendMessage(msg);
    }

    @Override
    public void tabChangeAction() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            doSearchQuery(intent, "onNewIntent()");
        }
    }

    private void doSearchQuery(Intent intent, final String caller) {
        final String qry = intent.getStringExtra(SearchManager.QUERY);
        Toast.makeText(this, qry, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
        switch (id) {
        // Id 0 is the cancelable, indeterminate "connecting" dialog used by showProgress; it is
        // kept in mProgressDlg for updateDialog.
        case 0:
            ProgressDialog progressDlg = new ProgressDialog(this);
            progressDlg
                    .setMessage(mActivity.getString(R.string.connecting_to_server));
            progressDlg.setIndeterminate(true);
            progressDlg.setCancelable(true);
            progressDlg
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                KeyEvent event) {
                            return false;
                        }
                    });
            mProgressDlg = progressDlg;
            dialog = progressDlg;
            break;
        // Id 33 tells the user moderation is not supported; its button only closes the dialog.
        case 33:
            dialog = new AlertDialog.Builder(this)
                    .setMessage(
                            mActivity
                                    .getString(R.string.moderation_not_support))
                    .setTitle(
                            mActivity.getString(R.string.dialog_mod_title))
                    .setPositiveButton(
                            mActivity.getString(R.string.dlg_positive_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }

                            }).create();
            break;
        // Unknown ids yield null, so showDialog with such an id creates nothing.
        default:
            dialog = null;
            break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 8 refreshes the search list, and only if a search adapter exists.
        if (requestCode == 8 && null != mSearchAdapter) {
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items in menu group 0 are removed before each display, then the default handling runs.
        menu.removeGroup(0);
        return super.onPrepareOptionsMenu(menu);
    }
}
