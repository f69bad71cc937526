/*
 * Binds a list of Friend records to row views, showing each friend's photo, nickname, online icon
 * and a game button whose icon and click behaviour depend on the friend's game number and on a
 * game-info map loaded in the constructor. NicknameFilter swaps visibleFriends for a filtered copy
 * of originalFriends; both fields start as the list passed in. remove deletes from both lists
 * while holding the originalFriends lock. GameButtonClickListener reads the dialog strings and the
 * game map, and shares lastClickTime across rows. It stores each dialog it shows in alertDialog so
 * closeAlertDialog can dismiss it.
 */
package com.nhn.hangame.android.nomad.friends.adaptor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.provider.GameInfoProvider;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendsAdapter extends ArrayAdapter<Friend> {
	private static final String LOG_TAG = "NOMAD_FriendsAdapter";
	/**
	 * Full, unfiltered list. The filter copies from it, and it is the lock object for remove and
	 * performFiltering.
	 */
	private ArrayList<Friend> originalFriends = null;
	/**
	 * List read by getCount, getItem and getView; publishResults replaces it.
	 */
	private ArrayList<Friend> visibleFriends = null; 
	private LayoutInflater inflater;
	private int layoutResource = 0;
	private Filter filter = null;
	/**
	 * One timestamp for every GameButtonClickListener of this adapter, so the 600 ms debounce
	 * applies across all rows, not per button.
	 */
	long lastClickTime = 0;

	private PhotoClientUtil photoClient = null;
	private HttpUtil httpUtil = new HttpUtil(); 
	/**
	 * Default prefix for each game's installedIconUrl; the constructor replaces it when
	 * NomadConfigFactory returns a URL.
	 */
	private String imageBaseUrl = "http://images.example/";

	Context hostContext = null;
	Activity hostActivity = null;
	AlertDialog alertDialog = null;
	
	/**
	 * Keyed by game number. It stays empty if loading fails, and then every game button falls back
	 * to the default icon with no click handler.
	 */
	Map<Integer	,GameBrief> gameInfoMap = new HashMap<Integer, GameBrief>();
	private GameInfoProvider gameInfoProvider = new GameInfoProvider();
	
	/**
	 * Resolved once in the constructor and used as dialog message and button texts by
	 * GameButtonClickListener.
	 */
	String exitHspMessage          = null;
	String exitOtherGameMessage    = null;
	String exitAppStoreMessage     = null;
	String okButtonText            = null;
	String cancelButtonText        = null;
	
	public FriendsAdapter(Context context, int resource, ArrayList<Friend> objects, Activity activity) {
		super(context, resource, objects);
		this.hostContext = context;
		this.hostActivity = activity;
		this.layoutResource = resource;
		this.visibleFriends = objects;
		// Both fields refer to the same list object until the filter publishes a different one.
		this.originalFriends = visibleFriends;
		
		// A failure here is logged, not thrown. photoClient then stays null, which skips photos in
		// getView, and gameInfoMap keeps its empty map if loading did not finish.
		try {
			GameInfoProvider gameInfoProvider = new GameInfoProvider();
			photoClient = new PhotoClientUtil(context, 0);
			gameInfoMap = gameInfoProvider.getGameListMap(getContext());
			
			// A config failure is swallowed on its own, so imageBaseUrl keeps its default.
			try {
				NomadConfigFactory factory = new NomadConfigFactory();
				imageBaseUrl = factory.getImageUrl();
			}
			catch(Exception e){}
		}
		catch(Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
                 
		// The inflater is fetched after the try, so it is set even when photo or game loading
		// failed.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		exitHspMessage       = StringUtil.getFormatString(context, "nomad_myinfo_alert_exit_hsp");
		exitAppStoreMessage  = StringUtil.getFormatString(context, "nomad_myinfo_alert_exit_and_excute_appstore");
		exitOtherGameMessage = StringUtil.getFormatString(context, "nomad_myinfo_alert_exit_and_excute_othergame");
		okButtonText         = StringUtil.getFormatString(context, "nomad_myinfo_button_ok");
		cancelButtonText     = StringUtil.getFormatString(context, "nomad_myinfo_button_cancel");		
	}

	/**
	 * Caches a row's child views, found by tag string, and is stored as the row's tag so that
	 * recycled rows skip the lookups.
	 */
	final class ViewHolder{
        ImageView userIcon ;
        TextView nickname;
        ImageView onOffIcon;
        ImageView gameButton;
        
        private FriendsAdapter adapter;
        private int position;
    }
	
	/**
	 * Reuses or inflates a row, then fills photo, nickname, online icon and game button from
	 * visibleFriends at position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(LOG_TAG, "========================= position : " + position);
         ViewHolder holder;
         View finalView;
         if(convertView == null) {        	 
             holder = new ViewHolder();
             convertView = inflater.inflate(layoutResource, parent, false);
             
             holder.userIcon = (ImageView)convertView.findViewWithTag("nomadFriendsUserIcon");
             holder.nickname = (TextView)convertView.findViewWithTag("nomadFriendsNickname");
             holder.onOffIcon = (ImageView)convertView.findViewWithTag("nomadFriendsOnOff");
             holder.gameButton = (ImageView)convertView.findViewWithTag("nomadFriendsGameButton"); 
             
             // This listener is always replaced further down in this call: by null in the fallback
             // cases, or by a GameButtonClickListener.
             holder.gameButton.setOnClickListener(new NewViewClickListener(position));
             
             convertView.setTag(holder);    
                 
         } else {
             holder = (ViewHolder)convertView.getTag();    
               
             // A recycled view that carries no holder gets one built the same way as a new row.
             if(holder == null) {
            	 holder = new ViewHolder();
                 holder.userIcon = (ImageView)convertView.findViewWithTag("nomadFriendsUserIcon");
                 holder.nickname = (TextView)convertView.findViewWithTag("nomadFriendsNickname");
                 holder.onOffIcon = (ImageView)convertView.findViewWithTag("nomadFriendsOnOff");
                 holder.gameButton = (ImageView)convertView.findViewWithTag("nomadFriendsGameButton");
                 
                 holder.gameButton.setOnClickListener(new RecycledViewClickListener(position));
                 
                 convertView.setTag(holder);  
             }
         }
         finalView = convertView;
         // position indexes visibleFriends, which may be the filtered list rather than the full
         // one.
         Friend friend = this.visibleFriends.get(position);
 
         //사용자 이미지
			if (photoClient != null) {
				// Passes the resource id of drawable nomad_profile_100_05, looked up by name at
				// runtime. The call is skipped when photoClient could not be built.
				photoClient.getUserPhoto(getContext(), friend.getMemberNo(), 1, true, holder.userIcon, getContext().getResources().getIdentifier("nomad_profile_100_05", "drawable", getContext().getPackageName()));
			}
 
         holder.nickname.setText(friend.getNickname());
                  
         // Drawable ids are resolved by name through getIdentifier rather than through generated R
         // constants.
         if (friend.isOnOff() == true) {
             holder.onOffIcon.setImageResource(getContext().getResources().getIdentifier("nomad_img_user_on", "drawable", getContext().getPackageName()));
         } else {
             holder.onOffIcon.setImageResource(getContext().getResources().getIdentifier("nomad_img_user_off", "drawable", getContext().getPackageName()));
         }
         
         // The game number goes on the button's own tag, not the row's, so the ViewHolder on the
         // row is untouched.
         holder.gameButton.setTag(friend.getGameNo());
         
         String strInstalledIconUrl = null;
         
	 	// A game with no map entry leaves the URL null, which leads to the default-icon branch
	 	// below.
	 	if(gameInfoMap.get(friend.getGameNo())!=null)
	 	{
	 		strInstalledIconUrl = gameInfoMap.get(friend.getGameNo()).installedIconUrl;
	 	}
	 		        		
        /**
         * 1. "게임없음" 인 경우
		 * 2. "게임 있음" ( 아이콘을 세팅할 수 없는 경우가 있음 ( 아이콘Url 이 없는 경우 ) 그럴때는 1번 케이스와 동일하게 처리해준다.
		 * 3. 오류 ( 이 경우도 발생가능 ) 로 인해 아이콘을 세팅할 수 없는 경우가 있음 그럴때는 1번 케이스와 동일하게 처리해준다.
       */
         if(friend.getGameNo() == 99) //"게임없음"
         {     	
 	        // The listener must be cleared because a recycled button may still hold a
 	        // GameButtonClickListener from an earlier friend.
 	        holder.gameButton.setImageResource(getContext().getResources().getIdentifier("nomad_img_game", "drawable", getContext().getPackageName()));	
 	        holder.gameButton.setOnClickListener(null);
         }
         else
         {
         	try
         	{
         		if(strInstalledIconUrl != null)
         		{
	            	Log.i(LOG_TAG, strInstalledIconUrl); 
	            	// The base URL and the icon path are joined with no separator added, so one of
	            	// them must supply the slash.
	            	httpUtil.downloadImage(getContext(), imageBaseUrl + gameInfoMap.get(friend.getGameNo()).installedIconUrl, holder.gameButton, true);	    
	            	// A new listener is made on each bind so that it captures this row's friend.
	            	// It is attached only if the download call above did not throw.
	            	holder.gameButton.setOnClickListener(new GameButtonClickListener(this, friend));  
         		}
         		else //2.
         		{
         			Log.i(LOG_TAG, "strInstalledIconUrl : null"); 
 	     	        holder.gameButton.setImageResource(getContext().getResources().getIdentifier("nomad_img_game", "drawable", getContext().getPackageName()));	
 	     	        holder.gameButton.setOnClickListener(null);
         		}
         		
         	}
         	catch(Exception e) //3.
         	{
         		// Any exception while setting the icon falls back to the default icon and clears
         		// the click handler.
         		Log.e(LOG_TAG, e.getMessage(), e);
 	     	      holder.gameButton.setImageResource(getContext().getResources().getIdentifier("nomad_img_game", "drawable", getContext().getPackageName()));	
 	     	      holder.gameButton.setOnClickListener(null);
         	}
         }     
         
         return finalView;
    }
	
	
	/**
	 * Returns the last dialog shown by a game-button tap, or null if none has been shown.
	 */
	public AlertDialog getAlretDialog(){
		return alertDialog;
	}
	
	/**
	 * Dismisses only a dialog that is still showing, so calling this twice or with no dialog does
	 * nothing.
	 */
	public void closeAlertDialog(){
		if(this.alertDialog!=null && this.alertDialog.isShowing()) {
			this.alertDialog.dismiss();
		}
	}
	
	   public int getCount() {
	         return visibleFriends.size();
	    }
	       
	    public Friend getItem(int position) {
	         return visibleFriends.get(position);
	    }

	    /**
	     * i indexes visibleFriends. The same object is then removed from originalFriends, so the
	     * removal survives a later reset of the filter.
	     */
	    public void remove(int i) {
	    	synchronized (originalFriends) {
	    		final Friend f = visibleFriends.remove(i);
	    		originalFriends.remove(f);
	    	}
	    }
	    
	      
        /**
         * Built lazily and reused on later calls, so all callers share one NicknameFilter.
         */
        public Filter getFilter() {
            if(filter==null) {
		          filter = new NicknameFilter();
		     }
		      return filter;
	    }
	    
	    private final class NicknameFilter extends Filter {
	    	private FriendsAdapter adapter = FriendsAdapter.this;

	        @Override
	        public final FilterResults performFiltering(CharSequence constraint) {
	        	// Matching is a case-insensitive substring test, not a prefix test. For example,
	        	// "AN" becomes "an", which matches "Hanna" and "Dan" but not "Bob".
	        	String prefixString = constraint == null ? null : constraint.toString().toLowerCase();
	            FilterResults filterResults = new FilterResults();
	            // A null or empty constraint returns originalFriends itself, not a copy, so
	            // clearing the filter makes both fields the same list again.
	            if (prefixString!=null && prefixString.toString().length() > 0) {
	            	final ArrayList<Friend> list      = new ArrayList<Friend>();
	            	final ArrayList<Friend> nameList  = new ArrayList<Friend>();
	            	
	            	// performFiltering runs off the UI thread, so the list is copied under the
	            	// same lock that remove takes.
	            	synchronized (originalFriends) {
	            		nameList.addAll(originalFriends);
        			}
	            	
	            	int count = nameList.size();
	                for (int i=0; i<count; i++) {
	                	final Friend pref = nameList.get(i);
	                	
	                	if (pref.getNickname().toLowerCase().contains(prefixString)) {
	                		list.add(pref);
	                		continue;
	                	}
	                }
	                
                	filterResults.count = list.size();
	               	filterResults.values = list;
	            } 
	            else {
	            	synchronized (originalFriends) {	            		
                		filterResults.values = originalFriends;
	                	filterResults.count = originalFriends.size();
	            	}
	            }

	            return filterResults;
	        }

	        @SuppressWarnings("unchecked")
			@Override
	        public final void publishResults(CharSequence constraint, FilterResults results) {
	            // getCount, getItem and getView all read visibleFriends, so swapping it and
	            // notifying is enough to redraw the list.
	            adapter.visibleFriends = (ArrayList<Friend>)results.values;
				adapter.notifyDataSetChanged();
	        } 
	    }

}
