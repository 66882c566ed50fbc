/*
 * Supplies a list of directory forums, one logo image per row, and also indexes the rows by the
 * first letter of each forum name. Data comes either from the cached file Forums.data through
 * loadForums, or from a remote get_directory call whose result arrives in callBack. Both paths
 * fill forums, the parallel imgNames list and the section maps. getCount stays 0 until a load
 * finishes. Logos load lazily: getView reads them from a small pool, and on a miss a background
 * thread decodes the logo from assets or the image cache, then posts to a handler that redraws the
 * list.
 */
package com.syledor.tapatalkautoguidefree.adapter.directory;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.syledor.tapatalkautoguidefree.activity.R;
import com.syledor.tapatalkautoguidefree.activity.directory.EntryActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TapPreferenceActivity;
import com.syledor.tapatalkautoguidefree.adapter.CallBackInterface;
import com.syledor.tapatalkautoguidefree.bean.TapatalkForum;
import com.syledor.tapatalkautoguidefree.util.TapatalkEngine;
import com.syledor.tapatalkautoguidefree.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class EntryAdapter extends BaseAdapter implements CallBackInterface, SectionIndexer{

    // ArrayList to store forum infos
    private ArrayList<TapatalkForum> forums;

    // Context
    private Activity mContext;

    /**
     * Icon file name of each forum at the same index as forums, taken from the text after the last
     * '/' of its icon URL.
     */
    private ArrayList<String> imgNames;

    /**
     * Decoded logos keyed by file name; getView reads it and loader threads fill it, both under
     * mLock.
     */
    private HashMap<String, BitmapDrawable> mapPool;

    /**
     * Names in the pool, newest first; trimming removes from the end, so the earliest-loaded names
     * go first.
     */
    private LinkedList<String> listImgs;
    
    private String mImageCacheDirPath = Util.IMAGE_DIR;
    
    private Object mLock = new Object();

    private TapatalkEngine engine = null;

    private BaseAdapter mThis;

    private Util.BitMapLoader bmpLoader;

    /**
     * Maps a first uppercase letter to the position of the first forum with that letter.
     */
    private HashMap<Character, Integer> mapSection;
    /**
     * Maps section number to letter, numbered in the order letters first appear. For names "beta",
     * "Alpha", "bravo" this gives {0:B, 1:A}, and mapSection gives {B:0, A:1}.
     */
    private TreeMap<Integer, Character> mMapIndex;
    /**
     * Reverse of mMapIndex: letter to section number, e.g. {A:1, B:0}.
     */
    private TreeMap<Character, Integer> mMapIndexInverse;
    private Character[] mSections;
    
    public EntryAdapter (Activity context){
        
        mContext = context;
        mThis = this;
        bmpLoader = new Util.BitMapLoader();

        // The engine reports its results back to this adapter through callBack.
        engine = new TapatalkEngine("http://directory.example/xml-forum/test-xmlrpc/xmlrpc.php",this,
                TapPreferenceActivity
                .getSFR(mContext));

        // Until a load completes, getCount reports 0 and the list shows no rows.
        isDownloadFinish = false;
        forums = new ArrayList<TapatalkForum>();
        imgNames = new ArrayList<String>();
        mapPool = new HashMap<String, BitmapDrawable>();
        listImgs = new LinkedList<String>();
        mapSection = new HashMap<Character, Integer>();
        mMapIndex = new TreeMap<Integer, Character>();
        mMapIndexInverse = new TreeMap<Character, Integer>();

        // Created up front so that downloads and decodeFile have a directory to use.
        File f = new File(mImageCacheDirPath);
        if (!f.exists())
            f.mkdirs();

    }

    public void updateSubclassDialog(final int dialogId){}

    private boolean isDownloadFinish;
    public int getCount() {
        if (isDownloadFinish)
        return forums.size();
        return 0;
    }

    /**
     * Reads forums directly, regardless of isDownloadFinish.
     */
    public Object getItem(int position) {
        return forums.get(position);
    }


    public long getItemId(int arg0) {
        return 0;
    }

    public ArrayList<TapatalkForum> getForums()
    {
        return forums;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LinearLayout view = null;
        ImageView logoView = null;
        LogoHolder logoHolder = null;
        // Recycled rows keep their ImageView in a LogoHolder tag, so the lookup runs only for new
        // rows.
        if (convertView == null)
        {
            LayoutInflater l =  mContext.getLayoutInflater(); 
            view = (LinearLayout)l.inflate(R.layout.imageview, null);

            logoView = (ImageView)view.findViewById(R.id.ImageViewLogo);
            logoHolder = new LogoHolder();
            logoHolder.imgView = logoView;
            view.setTag(logoHolder);
        }
        else{
            view = (LinearLayout)convertView;
            logoHolder =  (LogoHolder)convertView.getTag();
            logoView = logoHolder.imgView;
        }

        // the loaders fill and evict the pool under mLock
        synchronized(mLock)
        {
            // On a hit the pooled drawable is used. On a miss the default logo shows while
            // loadLogo fetches the real one; loadLogo takes the same lock again, which Java
            // allows.
            if (mapPool.containsKey(imgNames.get(position)))
            {
                Drawable d = mapPool.get(imgNames.get(position));
                logoView.setImageDrawable(d);
            }
            else{
                logoView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_logo));
                loadLogo(imgNames.get(position));
            }
        }

        return view;
    }


    public void loadForums(boolean checkCacheOnly)
    {

        // The existence of the cache file decides whether data comes from disk or from the server.
        File f = new File(Util.CACHE_DIR + "Forums.data");
        if (f.exists())
        {    
        
            forums = (ArrayList)Util.getCacheData("Forums.data");
            for (int i = 0; i < forums.size(); i++)
            {
                TapatalkForum f1 = forums.get(i);
                // An icon URL ending in "/img/logo.png" gives "logo.png"; with no '/', lastIndexOf
                // is -1 and the whole string is kept.
                String imgName = f1.getIconUrl().substring(f1.getIconUrl().lastIndexOf('/')+1);
                imgNames.add(imgName);

                if(!mapSection.containsKey(f1.getName().toUpperCase().charAt(0)))
                {
                    mapSection.put(f1.getName().toUpperCase().charAt(0), i);
                    mMapIndex.put(mMapIndex.size(), f1.getName().toUpperCase().charAt(0));
                    mMapIndexInverse.put(f1.getName().toUpperCase().charAt(0), mMapIndex.size() - 1);
                }
            }

            // With checkCacheOnly the data is filled but nothing is redrawn and the progress
            // dialog is left alone; the caller handles that.
            isDownloadFinish = true;
            if (!checkCacheOnly)
            {
                notifyDataSetChanged();
                // The handler is tied to the calling thread. After 3000 ms it closes progress and
                // passes on the first forum's entry slot name; an empty list makes get(0) throw,
                // which is caught.
                Handler h = new Handler();
                h.postDelayed(new Runnable(){
                    public void run(){

                        try{
                            if (mContext instanceof EntryActivity)
                            {
                                ((EntryActivity)mContext).closeProgress();
                                ((EntryActivity)mContext).setEntrySlotName(forums.get(0).entrySlotName);
                            }
                        }catch(Exception e){}

                    }
                }, 3000);
            }
        }
        else{
            // Without a cache, the server is asked unless only the cache was wanted; the
            // parameters match refresh.
            if (!checkCacheOnly)
            {
                ArrayList parasList = new ArrayList();
                parasList.add(0);
                parasList.add(999);
                parasList.add("2");
                engine.call("get_directory", parasList);
            }
        }
    }

    
    public void downloadIcons(){
        bmpLoader.startDownload();
        new Thread(){
            public void run(){
                while(!bmpLoader.isDownloadFinished()){
                    bmpLoader.waitForDownload();
                }
            }
        }.start();
    }
    
    /**
     * This adapter never reports a cancel, and setOpCancel ignores its argument.
     */
    public boolean isOpCancel(){
        return false;
    }
    
    public void setOpCancel(boolean bool){
        
    }
    
    public void refresh()
    {
        // Always asks the server, whether or not a cache exists; the answer comes to callBack.
        ArrayList parasList = new ArrayList();
        parasList.add(0);
        parasList.add(999);
        parasList.add("2");

        engine.call("get_directory", parasList);
    }

    public void callBack(ArrayList callbackList)
    {
        // All lists and maps are cleared first, whatever the method name in the result.
        forums.clear();
        imgNames.clear();
        mapSection.clear();
        mMapIndex.clear();
        mMapIndexInverse.clear();

        // get_directory
        if (callbackList.get(0).toString().equalsIgnoreCase("get_directory"))
        {
            HashMap result = new HashMap();
            try{
                // If the result is not a HashMap, the cast throws and the catch takes the fallback
                // path.
                result = (HashMap)callbackList.get(1);
            }catch(Exception e)
            {
                // a failed call keeps the forums of the cache, if any, and says so
                loadForums(true);
                notifyDataSetChanged();
                Toast.makeText(mContext, R.string.forum_error_msg, Toast.LENGTH_LONG).show();
                if (mContext instanceof EntryActivity)
                    ((EntryActivity)mContext).closeProgress();
                return;
            }

            // The loop reads list entries by index up to total_forums_num, so the list needs at
            // least that many entries.
            Integer totalNum = (Integer) result.get("total_forums_num");

            Object[] forumsInfo = (Object[])result.get("list");

            //start getting each forum info
            for(int i=0;i<totalNum;i++) {

                HashMap forumInfo = (HashMap) forumsInfo[i];

                TapatalkForum forum = parseForum(forumInfo);

                if(!mapSection.containsKey(forum.getName().toUpperCase().charAt(0)))
                {
                    mapSection.put(forum.getName().toUpperCase().charAt(0), i);
                    mMapIndex.put(mMapIndex.size(), forum.getName().toUpperCase().charAt(0));
                    mMapIndexInverse.put(forum.getName().toUpperCase().charAt(0), mMapIndex.size() - 1);
                }

                forums.add(forum);

                String imgN = forum.getIconUrl().substring(forum.getIconUrl().lastIndexOf('/')+1);
                imgNames.add(imgN);

                InputStream pic;
                try{
                    // Opening the asset only tests whether the logo is bundled; if it is, nothing
                    // is downloaded.
                    pic = mContext.getAssets().open(imgN);
                    if (pic != null)
                    {
                        pic.close();
                    }
                }catch(IOException e){
                    // not bundled in assets: download into the image cache
                    File f = new File(mImageCacheDirPath + imgN);
                    // A download starts only when the cache directory lacks the file, so each logo
                    // is fetched at most once while the file stays.
                    if (!f.exists()){
                        Util.getRemotePic(Util.returnBitMap
                                    (forum.getIconUrl(), null,  mImageCacheDirPath + imgN));
                    }
                }

            }
            
            // Writing Forums.data means the next loadForums reads from disk instead of calling the
            // server.
            Util.cacheData("Forums.data", forums);

            isDownloadFinish = true;
            notifyDataSetChanged();

            if (mContext instanceof EntryActivity)
            {
                ((EntryActivity)mContext).closeProgress();
                ((EntryActivity)mContext).setEntrySlotName(forums.get(0).entrySlotName);
            }
        }

    }

    private void loadLogo(final String imgName)
    {

        synchronized(mLock)
        {
            // Trims the pool to 15 before loading; with 17 names, the last two are dropped from
            // the list and from the pool.
            if (listImgs.size() > 15)
            {
                while(listImgs.size() > 15)
                {
                    String key = listImgs.getLast();
                    listImgs.removeLast();

                    mapPool.remove(key);
                }
            }
        }


        new Thread(){
            public void run(){
                // search assets directory first, then the local image cache
                synchronized(mLock)
                {
                    InputStream pic;
                    try{
                        pic = mContext.getAssets().open(imgName);
                        if (pic != null)
                        {
                            // Several threads may be started for one name by repeated getView
                            // calls before the first finishes, so only the first one stores the
                            // logo.
                            if (!mapPool.containsKey(imgName))
                            {
                                mapPool.put(imgName, new BitmapDrawable(pic));
                                listImgs.addFirst(imgName);
                            }
                            pic.close();
                        }
                    }catch(IOException e){
                        e.printStackTrace();
                        File f = new File(mImageCacheDirPath + imgName);
                        if (f.exists())
                        {
                            if (!mapPool.containsKey(imgName))
                            {
                                mapPool.put(imgName,new BitmapDrawable(BitmapFactory.decodeFile(mImageCacheDirPath + imgName)));
                                listImgs.addFirst(imgName);
                            }
                        }
                    }
                    // the list is redrawn only for a logo now in the pool, or it would ask again
                    if (mapPool.containsKey(imgName))
                    {
                        Message m = mUIhandler.obtainMessage();
                        m.what = 0;
                        m.obj  = imgName;
                        mUIhandler.sendMessage(m);
                    }
                }

            }
        }.start();
    }

    /**
     * Any message triggers a full redraw; its what and obj are not read.
     */
    private Handler mUIhandler = new Handler(){
        
        public void handleMessage(Message message){
            notifyDataSetChanged();
        }
    };

    private static class LogoHolder {
       public ImageView imgView;
      }

    public int getPositionForSection(int section) {

        // Section number to letter through mMapIndex, then letter to first position through
        // mapSection; with the example above, section 1 gives A, then position 1.
        return mapSection.get(mMapIndex.get(section));
    }

    public int getSectionForPosition(int position)
    {
        TapatalkForum forum = forums.get(position);
        String name = forum.getName();
        Character c = name.toUpperCase().charAt(0);

        // "bravo" at position 2 gives B, and B maps to section 0.
        return mMapIndexInverse.get(c);

    }

    public Object[] getSections() {
        return mMapIndex.values().toArray();
    }
    
    public TapatalkForum parseForum(HashMap forumInfo){
        TapatalkForum forum = new TapatalkForum();
        forum.setId((Integer)forumInfo.get("id"));
        forum.setIconUrl((String)forumInfo.get("logo"));
        forum.setUrl((String) forumInfo.get("url"));
        forum.setName((String) forumInfo.get("name"));
        // android_slots needs at least three comma-separated parts: "a,b,c" gives entry a, tab b
        // and thread c.
        String slotNames[] = ((String) forumInfo.get("android_slots")).split(",");
        forum.entrySlotName = slotNames[0];
        forum.tabSlotName = slotNames[1];
        forum.threadSlotName = slotNames[2];
        
        if(((String) forumInfo.get("keywords")).length() > 0){
            Log.v("EntryAdapter",(String) forumInfo.get("keywords"));
            ArrayList<String>keywordsList = new ArrayList<String>();
            String keywordsStrings[] = ((String) forumInfo.get("keywords")).split(",");
            // a piece without "=" continues the previous keyword
            for(int j=0;j<keywordsStrings.length;j++) {
                if(keywordsStrings[j].contains("=")){
                    keywordsList .add(keywordsStrings[j]);
                }else{
                    // "k1=v1,k2=v2,x" makes the third piece "x" join the previous one as "k2=v2x",
                    // without the comma.
                    keywordsList.set(keywordsList.size() - 1, keywordsList.get(keywordsList.size() - 1) + keywordsStrings[j]);
                }
            }
            
            forum.keywords = new HashMap<String, String>();

            for (int k = 0; k < keywordsList.size(); k++) {
                Log.v("EntryAdapter", keywordsList.get(k));
                // The limit -1 keeps a trailing empty value, so "k=" gives the key k with value
                // "". Only parts 0 and 1 are stored, so "a=b=c" gives the key a with value b.
                String keywordsListStrings[] = keywordsList.get(k).split("=", -1);
                Log.v("EntryAdapter", "" + keywordsListStrings.length);
                forum.keywords.put(keywordsListStrings[0], keywordsListStrings[1]);
            }
        }
        return forum;
    }
    
}
