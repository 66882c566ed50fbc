/*
 * Holds app-wide state for the running process. Each application instance keeps the current
 * ForumStatus and a tracker. Static fields keep the tab host, each tab activity and two
 * favourite-star drawables. Callers register the activities through the static setters and read
 * them back through the matching getters. setForumStatus also loads light or dark star icons to
 * suit the forum's theme. refreshSubscribe forwards to the favourites tab when one is registered,
 * and cleanActivity relaunches ForumNavigationActivity from the stored ForumStatus.
 */
package com.syledor.tapatalkautoguidefree.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.syledor.tapatalkautoguidefree.activity.forum.ForumNavigationActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabFavoritesActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabForumActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabLatestActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabMoreActivity;
import com.syledor.tapatalkautoguidefree.activity.forum.TabPMActivity;
import com.syledor.tapatalkautoguidefree.bean.ForumStatus;
import com.syledor.tapatalkautoguidefree.util.CustomTracker;

public class Tapatalkpro extends Application {
	private ForumStatus forumStatus;
	private CustomTracker tracker;
	/**
	 * These are static, so every component sees the pair last chosen by setForumStatus. They stay
	 * null until that method first runs.
	 */
	public static Drawable mFavoriteIconOn, mFavoriteIconOff;
	/**
	 * Each of these static references stays null until its setter runs. It then holds that object
	 * until the setter runs again, because no method here clears them.
	 */
	private static ForumNavigationActivity tabHostActivity=null;
	private static TabLatestActivity tabLatestActivity=null;
	private static TabForumActivity tabForumActivity=null;
	private static TabFavoritesActivity tabFavActivity=null;
	private static TabPMActivity tabPMActivity=null;
	private static TabMoreActivity tabMoreActivity=null;
	public void onCreate(){
		super.onCreate();
	}
	public void onTerminate(){
	}
	/**
	 * forumst must be non-null, because isLightTheme is called on it before anything is stored.
	 * The icons are swapped before forumStatus is replaced, so both always come from the same
	 * forum.
	 */
	public void setForumStatus(ForumStatus forumst){
		Resources res = getResources();
		if(forumst.isLightTheme()){
			mFavoriteIconOn = res.getDrawable(R.drawable.btn_star_big_buttonless_on);
			mFavoriteIconOff = res.getDrawable(R.drawable.btn_star_big_buttonless_off);
		}else{
			mFavoriteIconOn = res.getDrawable(R.drawable.btn_star_big_buttonless_dark_on);
			mFavoriteIconOff = res.getDrawable(R.drawable.btn_star_big_buttonless_dark_off);	
		}
		forumStatus = forumst;
	}
		public ForumStatus getForumStatus(){
		return forumStatus;
	}
		
		public void setTracker(CustomTracker tracker){
			this.tracker = tracker;
		}
		public CustomTracker getTracker(){
			return this.tracker;
		}
		
		
		
		
		public static void setTabHostActivity(ForumNavigationActivity mactivity){
			tabHostActivity = mactivity;	
		}
		public static ForumNavigationActivity getTabHostActivity(){
			return tabHostActivity;	
		}
		
		
		public static void setTabLatestActivity(TabLatestActivity mactivity){
			tabLatestActivity = mactivity;	
		}
		public static TabLatestActivity getTabLatestActivity(){
			return tabLatestActivity;	
		}
		
		
		public static void setTabForumActivity(TabForumActivity mactivity){
			tabForumActivity = mactivity;	
		}
		public static TabForumActivity getTabForumActivity(){
			return tabForumActivity;	
		}
		
		
		
		public static void setTabFavActivity(TabFavoritesActivity mactivity){
			tabFavActivity = mactivity;	
		}
		public static TabFavoritesActivity getTabFavActivity(){
			return tabFavActivity;	
		}
		
		
		public static void setTabPMActivity(TabPMActivity mactivity){
			tabPMActivity = mactivity;	
		}
		public static TabPMActivity getTabPMActivity(){
			return tabPMActivity;	
		}
		

		public static void setTabMoreActivity(TabMoreActivity mactivity){
			tabMoreActivity = mactivity;	
		}
		
		
		/**
		 * This does nothing when no favourites tab has been registered, so it can be called before
		 * or without that tab.
		 */
		public static void refreshSubscribe(Object post){
                       if(tabFavActivity!=null)
			tabFavActivity.refreshSubscribe(post);	
		}
		
		
		public static TabMoreActivity getTabMoreActivity(){
			return tabMoreActivity;	
		}
		
		
	    /**
	     * setForumStatus must have run first, or forumStatus is null and the first getUrl throws.
	     * The forum id is stored as a string and must parse as an int. For example, "42" is sent
	     * as 42, while a non-numeric id throws NumberFormatException.
	     */
	    public void cleanActivity(Activity context){ 
	    	
		    Intent mIntent_setting = new Intent(); 
				mIntent_setting.setClass(this, ForumNavigationActivity.class);
				mIntent_setting.putExtra("url", forumStatus.getUrl());
				mIntent_setting.putExtra("forumName", forumStatus.getforumName());
				mIntent_setting.putExtra("forumId", Integer.parseInt(forumStatus.getForumId()));
				mIntent_setting.putExtra("folder", forumStatus.getFolder());
				mIntent_setting.putExtra("ext", forumStatus.getExt());
				mIntent_setting.putExtra("admob_id", forumStatus.admob_id);
				mIntent_setting.putExtra("description", forumStatus.getForumDescription());
				// With CLEAR_TOP, if a ForumNavigationActivity is already in the task, the
				// activities above it are finished instead of a new copy being stacked. The result
				// comes back to context under request code 1.
				mIntent_setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivityForResult(mIntent_setting ,1);
	    }
		
}
