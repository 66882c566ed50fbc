/*
 * Shows the user's favourite forums from a local database as an Android list, grouped into a
 * refresh row, a count title, forums with a stored username, and, when there are any, a second
 * title and forums without one. getFavoriateForum rebuilds the rows from the database and
 * preferences and, when the last refresh is older than two days, sends the forum ids to the server
 * through TapatalkEngine. The engine answers through callBack, which collects the returned forums
 * and starts icon downloads on a background thread. When those downloads finish, updateIcons saves
 * each forum and rebuilds the list on the UI thread. Deleting a row removes its database entry and
 * preference keys, then rebuilds the list the same way.
 */
package com.syledor.tapatalkautoguidefree.adapter.directory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.directory.FavoriateForumActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;
import com.syledor.tapatalkautoguidefree.sqlhelper.FavoriateSqlHelper;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;
import com.syledor.tapatalkautoguidefree.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class FavoriateForumAdapter extends BaseAdapter implements
        CallBackInterface {

    /**
     * Ids of every favourite, in database order, collected by getFavoriateForum and sent as a
     * single parameter by getForumById.
     */
    private ArrayList ids = new ArrayList();
    /**
     * Rows in display order; entries with a null name are placeholders for the refresh row and the
     * section titles.
     */
    private ArrayList<TapatalkForum> mDatas = new ArrayList<TapatalkForum>();
    private boolean isOpCancel = false;
    private TapatalkEngine engine = null;
    /**
     * Favourites with no stored username. getView uses this list's size to find the second title
     * row, so it must match the tail of mDatas.
     */
    ArrayList<TapatalkForum> guestForums = new ArrayList<TapatalkForum>();
    /**
     * Forums from the latest server answer; filled in callBack and read by updateIcons on a
     * background thread.
     */
    private ArrayList<TapatalkForum> tempDatas = new ArrayList<TapatalkForum>();
    private FavoriateForumActivity mContext;
    /**
     * The PREFS file holds usernames, passwords and the last refresh time; defaultPreferences
     * holds the notification switches.
     */
    SharedPreferences preferences;
    SharedPreferences defaultPreferences;
    
    public FavoriateForumAdapter(Activity context) {
        mContext = (FavoriateForumActivity) context;
        preferences = context.getSharedPreferences(ForumNavigationActivity.PREFS, Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        bmLoader = new Util.BitMapLoader();
        engine = new TapatalkEngine("http://forum-admin.example/xml-forum/test-xmlrpc/xmlrpc.php",
                        this, TapPreferenceActivity.getSFR(mContext));
        // Runs last because the rebuild uses both bmLoader and engine, which must already be
        // assigned.
        getFavoriateForum();
    }

    private Util.BitMapLoader bmLoader;
    
    @Override
    public boolean isOpCancel() {
        return false;
    }

    public void cancel(boolean isCancel) {
        isOpCancel = isCancel;
    }

    public int getCount() {
        return mDatas.size();
    }

    public void getFavoriateForum() {
        mDatas.clear();
        guestForums.clear();
        ids.clear();
        bmLoader.clearDatas();
        // Placeholder for the refresh row, which is always at position 0, even when there are no
        // favourites.
        mDatas.add(new TapatalkForum());
        FavoriateSqlHelper helper = new FavoriateSqlHelper(mContext,
                mContext.getString(R.string.database_name), null, Integer
                        .parseInt(mContext.getString(R.string.database_version)));
        ArrayList<TapatalkForum> favorites = helper.getFavrivate();
        SharedPreferences prefs = mContext.getSharedPreferences(ForumNavigationActivity.PREFS, Context.MODE_PRIVATE);
        if (favorites.size() != 0) {
            // Placeholder for the first section title at position 1.
            mDatas.add(new TapatalkForum());
            for (int i = 0; i < favorites.size(); i++) {
                ids.add(favorites.get(i).getId());
                // The username is looked up by forum id first and then by URL, because credentials
                // may be stored under either key.
                String username = prefs.getString(favorites.get(i).getId() + "|username", null);
                if(username == null || username.length() == 0)
                    username = prefs.getString(favorites.get(i).getUrl() + "|username", null);
                if(username != null && username.length() > 0){
                    favorites.get(i).setUserName(username);
                    mDatas.add(favorites.get(i));
                }else{
                    guestForums.add(favorites.get(i));
                }
            }
            if(guestForums.size() > 0){
                // The second title is added only when at least one account forum follows the two
                // placeholders. With 2 account forums and 3 guest forums the rows are refresh,
                // title, A1, A2, title, G1, G2, G3; with no account forums they are refresh,
                // title, G1, G2, G3.
                if(mDatas.size() > 2)
                    mDatas.add(new TapatalkForum());
                mDatas.addAll(guestForums);
            }
            // refresh forum info from the server at most every two days
            Long cacheTime = preferences.getLong("favUpdateTime", 0);
            Long currenttime = System.currentTimeMillis();
            // The time is stored before the request is sent.
            if ((currenttime - cacheTime) > (DateUtils.DAY_IN_MILLIS * 2)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("favUpdateTime", currenttime);
                editor.commit();
                getForumById();
            }
            mContext.updateUI(4, null);
        } else {
            Toast.makeText(mContext,
                    mContext.getString(R.string.no_favorite_message),
                    Toast.LENGTH_LONG).show();
            mContext.updateUI(4, null);
        }
    }
    
    /**
     * The position indexes mDatas, so it is expected to point at a forum row rather than a
     * placeholder.
     */
    public void deleteFavoriateForum(int position) {
        TapatalkForum forum = mDatas.get(position);
        FavoriateSqlHelper helper = new FavoriateSqlHelper(mContext,
                mContext.getString(R.string.database_name), null, Integer
                        .parseInt(mContext.getString(R.string.database_version)));
        helper.deleteFavoriate(forum);
        // Keys are removed under both the URL and the id form, because getFavoriateForum and
        // getView read either form.
        defaultPreferences.edit().remove(forum.getUrl() + "|notification").commit();
        preferences.edit().remove(forum.getUrl() + "|username").commit();
        preferences.edit().remove(forum.getUrl() + "|password").commit();
        defaultPreferences.edit().remove(forum.getId() + "|notification").commit();
        preferences.edit().remove(forum.getId() + "|username").commit();
        preferences.edit().remove(forum.getId() + "|password").commit();
        // The rebuild also runs the two-day refresh check again.
        getFavoriateForum();
    }
    
    public void clearAll(){
        mDatas.clear();
        guestForums.clear();
        notifyDataSetChanged();       
    }

    /**
     * Placeholder rows cannot be clicked, except the refresh row at position 0.
     */
    public boolean isEnabled(int position) {
        return mDatas.get(position).getName() != null || position == 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refresh() {
        isOpCancel = false;
    }

    @Override
    public int getViewTypeCount() {
        // There are three kinds of rows: title rows, forums with a username, and forums without
        // one. The list asks this once, so the third kind is counted even before guestForums has
        // entries.
        return 3;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 0 is a placeholder row, type 1 a forum with a username, and type 2 a guest forum.
        // Only types 1 and 2 reuse convertView through a ViewHolder.
        return mDatas.get(position).getName() == null ? 0 : (mDatas.get(position)
                .getUserName() != null ? 1 : 2);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.refreshfavorites, null);
            return ll;
        } else if(position == 1 && (position != (mDatas.size() - guestForums.size() - 1) || guestForums.size() == 0)) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.sectiontitle, null);
            textView.setText(
                    (mDatas.size() - 2 - guestForums.size() - (guestForums.size() > 0 ? 1 : 0)) + " " + 
                        mContext.getString(R.string.favoriate_accounts));
            return textView;
        } else if(guestForums.size() > 0 && position == (mDatas.size() - guestForums.size() - 1)) {
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.sectiontitle, null);
            textView.setText(
                    guestForums.size() + " " + 
                        mContext.getString(R.string.favoriate_others));
            return textView;
        }else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(
                        R.layout.favoriatedirectoryitem, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.directoryimage);
                holder.text = (TextView) convertView.findViewById(R.id.directorytext);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.notification = (TextView) convertView.findViewById(R.id.notification);
                holder.btn = (ImageView) convertView.findViewById(R.id.del_fav);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if(mDatas.get(position).getUserName() != null){
                holder.text.setText(mDatas.get(position).getUserName());
                // The global switch must be on before the per-forum keys count. A stored id key
                // takes precedence. Otherwise a URL key counts, and an absent URL key means on.
                // Topic defaults to on, so with the switch on and no keys stored the row reads "PM
                // / Topic Notification".
                if(defaultPreferences.getBoolean("notification_flag", false)){
                    String notification_type = "";
                    if(defaultPreferences.contains(mDatas.get(position).getId() + "|notification")){
                        if(defaultPreferences.getBoolean(mDatas.get(position).getId() + "|notification", false))
                            notification_type = "PM";
                    }else if(!defaultPreferences.contains(mDatas.get(position).getUrl() + "|notification") || 
                             defaultPreferences.getBoolean(mDatas.get(position).getUrl() + "|notification", false)){
                        notification_type = "PM"; 
                    }
                    if(defaultPreferences.getBoolean(mDatas.get(position).getId() + "|sub_notification", true)){
                        if(notification_type != null && notification_type.length() > 0)
                            notification_type = notification_type + " / Topic";
                        else 
                            notification_type = "Topic";
                    }
                    if(notification_type!= null && notification_type.length() > 0)
                        holder.notification.setText(notification_type + " Notification");
                    else
                        holder.notification.setText("Notification Off ");
                }else{
                   holder.notification.setText("Notification Off ");
                }
                holder.notification.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the row's height the same as an account row.
                holder.notification.setVisibility(View.INVISIBLE);
                holder.text.setText("Guest");
            }
            holder.description.setText("@ " + mDatas.get(position).getName());
            
            // Both branches reset the image, scale and background, because a reused holder may
            // still carry the settings of another forum.
            if(mDatas.get(position)
                    .getIcon() != null){
                holder.icon.setImageBitmap(mDatas.get(position)
                        .getIcon());
                holder.icon.setBackgroundResource(android.R.drawable.picture_frame);
            }else{
                holder.icon.setAdjustViewBounds(true);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.icon.setImageResource(R.drawable.default_forum);
                holder.icon.setBackgroundDrawable(null);
            }
            // The listener is replaced on every bind, so a reused row reports the position it is
            // showing now.
            final int clickPosition = position;
            holder.btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mContext.mFocusItemPosition = clickPosition;
                    mContext.showDialog(1);
                }
                
            });
            
            return convertView;
        }
    }

    private static class ViewHolder {

        ImageView icon;

        TextView text;

        TextView description;

        TextView notification;

        ImageView btn;

    }

    public void getForumById() {
        ArrayList para = new ArrayList();
        // The whole id list is passed as one element of the parameter list.
        para.add(ids);
        engine.call("get_forums_by_id", para);
    }
    
    public void callBack(ArrayList result) {
        // The progress dialog is dismissed on every answer, before the result is checked.
        mContext.dismissDialog(0);
        // A failed call answers its error text: the favourites stay as they are.
        if (!(result.get(1) instanceof Map)) {
            Toast.makeText(mContext, R.string.forum_error_msg, Toast.LENGTH_LONG).show();
            return;
        }
        Map data = (Map) result.get(1);
        // A successful answer is expected as a map whose "list" entry is an array of forum maps.
        Object[] datas = (Object[]) data.get("list");
        // Each answer stands alone: only the forums it holds are saved.
        tempDatas.clear();
        for (int i = 0; i < datas.length; i++) {
            HashMap item = (HashMap) datas[i];
            // bmLoader is handed to each forum as it is built, and downLoadIcons checks the
            // loader's count to decide whether to start a download thread.
            tempDatas.add(TapatalkForum.getForum(item,bmLoader));
        }
        downLoadIcons();
    }

    public void downLoadIcons() {
        // With no queued items, no thread starts and updateIcons is not reached from here.
        if(bmLoader.getCount() > 0){
            bmLoader.startDownload();
            new Thread() {

                @Override
                public void run() {
                    // This waits on a background thread until every queued icon has finished, then
                    // calls updateIcons from that same thread, which hands the rows to the UI thread.
                    do {
                        bmLoader.waitForDownload();
                    } while (!bmLoader.isDownloadFinished());
                    updateIcons();
                }

            }.start();
        }
    }

    /**
     * Runs on the download thread. For each returned forum it stores the signature, upload and
     * viglink flags under the forum id, loads the icon, and saves the forum to the database.
     */
    public void updateIcons() {
        for (int i = 0; i < tempDatas.size(); i++) {
            TapatalkForum forum = tempDatas.get(i);
            FavoriateSqlHelper helper = new FavoriateSqlHelper(mContext,
                    mContext.getString(R.string.database_name), null, Integer
                            .parseInt(mContext.getString(R.string.database_version)));
            SharedPreferences.Editor editor = mContext.getSharedPreferences(ForumNavigationActivity.PREFS, Context.MODE_PRIVATE).edit();
            editor.putBoolean(forum.getId() + "|supportSig", forum.isSupportSignature());
            editor.putBoolean(forum.getId() + "|supportTKUpload", forum.isSupportTkUpload());
            editor.putBoolean(forum.getId() + "|viglink", forum.isViglinkSupport());
            editor.commit();
            forum.setIcon(Util.getRemotePic(forum.getLocalIconUri(), 1));
            helper.saveFavoriate(forum);
        }
        // The list is rebuilt from the database so the saved icons appear, on the UI thread, which
        // owns the rows.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                getFavoriateForum();
            }
        });
    }
    
    public void setOpCancel(boolean value){
        
    }

    public void updateSubclassDialog(int messageType){
        
    }
}
