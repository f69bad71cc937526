/*
 * Runs the nickname search tab of the add-friends screen. It sets up a list with a search header,
 * an empty view and a More footer, runs searches, pages in further results, and hands checked rows
 * to AddFriendsClickListener. The first-pass setup in onCreate, setEmpty, addHeader and
 * addListBottomButton runs only while initialized is false; setListAdapter sets it to true, so
 * those calls must come before it. Results accumulate in the friends list that the adapter shows,
 * while searchOffset and resultCount carry paging state between onSearchButtonClick, getMoreData
 * and onPostGetMoreData.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.LayoutUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.activity.AddFriendsActivity;
import com.nhn.hangame.android.nomad.friends.adaptor.AddMeFriendsAdapter;
import com.nhn.hangame.android.nomad.friends.model.Friend;
import com.ixrorio.nomad.provider.FriendsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddFriendsSearchComponent implements IAddFriendsComponent{
	private static final String TAG = "NOMAD_AddFriendsSearchComponent";	

	/**
	 * Server access for searching, reading friend lists and adding relations. The click listeners
	 * in this package reach the provider through this field.
	 */
	FriendsProvider friendsProvider = new FriendsProvider();
	/**
	 * The user's current friends, taken from the activity and given to the adapter alongside the
	 * search results.
	 */
	private List<Friend> allFriends = null;
	private boolean initialized = false;
	
	AddFriendsActivity activity = null;
	/**
	 * Search results shown by the adapter. Row positions in the list view are one more than the
	 * indexes here because of the search header.
	 */
	ArrayList<Friend> friends;
	AddMeFriendsAdapter adapter;
	private View rootView = null;
	/**
	 * The most recent alert shown by this component or its listeners. onPause and onResume dismiss
	 * it, and inviteContactClick refuses to open another while it is showing.
	 */
	AlertDialog dialog = null;
	ListView listView = null;
	private View emptyView = null;
	/**
	 * Number of server rows already consumed by the current search, passed as the offset of the
	 * next page request.
	 */
	private int searchOffset = 0;
	/**
	 * Row count of the last server page. A value of 26 is what lets the More button appear.
	 */
	private int resultCount = 0;
	/**
	 * Last text read from a search field, written back into both fields on resume.
	 */
	private String searchText = "";	

	@Override
	public void onCreate(View rootView, AddFriendsActivity activity){
		// The friend list is re-read on every call, but the result list and the list view are set
		// only before setup completes, so a later onCreate keeps them.
		this.activity = activity;
		this.rootView = rootView;
		this.allFriends = activity.getAllFriendsList();
		if (!initialized) {
			friends = new ArrayList<Friend>();
			listView = (ListView) rootView.findViewWithTag("nomadFriendsAddSearchList");
		}
	}
	
	
	@Override
	public void onPause(){
		// Closes any open alert so it does not outlive the paused screen, then hides the soft
		// keyboard.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		LayoutUtil.hideKeyboard(activity);		
	}
	
	@Override
	public void onResume() {
        // Uses the search field in both the list header and the empty view, so addHeader and
        // setEmpty must already have run.
        if (dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        
		// Clears any pressed state left on the two action buttons.
		rootView.findViewWithTag("inviteContactButton").setPressed(false);
        rootView.findViewWithTag("unCheckButton").setPressed(false);
        
        ((EditText) (listView.findViewWithTag("nomadFriendsSearchText"))).setPrivateImeOptions("symbol=false");
        ((EditText) (emptyView.findViewWithTag("nomadFriendsSearchText"))).setPrivateImeOptions(
        "symbol=false");
        ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText")).setHint(StringUtil.getFormatString(
        activity.getApplicationContext(), "nomad_base_common_hint_nickname_search"));        
        ((EditText) listView.findViewWithTag("nomadFriendsSearchText")).setHint(StringUtil.getFormatString(
        activity.getApplicationContext(), "nomad_base_common_hint_nickname_search"));
                                                                                                             
        if (searchText != null) {
            ((EditText) listView.findViewWithTag("nomadFriendsSearchText")).setText(searchText);
            ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText")).setText(searchText);
            ((EditText) listView.findViewWithTag("nomadFriendsSearchText")).selectAll();
            ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText")).selectAll();
        }
                 	
        // A global flag asks for the friend map to be reloaded; it is reset after one reload so
        // the reload happens once. The selection is then replaced with an empty map, so checks do
        // not survive a resume.
        if (adapter != null) {
            if (GlobalDataProvider.getIsRefreshFriendInfo()) {
                adapter.refreshFriendsMap();
                GlobalDataProvider.setIsRefreshFriendInfo(false);
            }
            adapter.setCheckMap(new HashMap());
        }		
	}
	
	
	
	@Override
	public void setEmpty(ArrayAdapter<CharSequence> adapter) {	

		// The empty view shown when the adapter has no rows keeps its search box visible and hides
		// the SNS section, so the user can search before any results exist.
		if (!initialized) {
	        emptyView = rootView.findViewWithTag("nomadFriendsAddListNotExist");
	        listView.setEmptyView(emptyView);
			emptyView.findViewWithTag("nomadFriendsSearch").setVisibility(View.VISIBLE);
			emptyView.findViewWithTag("nomadFriendsSns").setVisibility(View.GONE);							
		}
	}

	@Override
	public void addHeader(View rootView){
		if (!initialized) {
			if (!initialized) {
				// Inflates the search row layout by name, sets it to 52.6 dp high and adds it as a
				// list header, which shifts item positions by one (see onItemClick).
				LayoutInflater inflater = activity.getLayoutInflater();
				View header = inflater.inflate(activity.getResources().getIdentifier("nomad_friends_list_search", "layout",
						activity.getPackageName()), null);
				header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutUtil.dipToPx(activity.getApplicationContext(),
								52.6f)));
				// The touch listener opens the keyboard and selects the field's text; see
				// SearchTouchListener.
				header.findViewWithTag("nomadFriendsSearchText").setOnTouchListener(new SearchTouchListener(this, header));
				listView.addHeaderView(header);
				
			}
		}
	}
	
	
	private void addSearchHeaderView(){
		if(!initialized){
			LayoutInflater inflater  = activity.getLayoutInflater();
			View header = inflater.inflate(activity.getResources().getIdentifier("nomad_friends_list_search", "layout", activity.getPackageName()),null);
			header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutUtil.dipToPx(activity.getApplicationContext(),52.6f)));								
			header.findViewWithTag("nomadFriendsSearchText").setOnTouchListener(new SearchTouchListener(this, header));
			this.listView.addHeaderView(header);			
		}
	}
	
	@Override
	public void setListAdapter() {
		

        // Creating the adapter sets initialized and ends the first-pass setup. The More footer
        // must already be attached for hideMoreButton to find it.
        if(!initialized){
        	adapter = new AddMeFriendsAdapter(activity,activity.getResources().getIdentifier("nomad_friends_add_friends_row", "layout", activity.getPackageName()),friends,allFriends);
        	
        	listView.setAdapter(adapter);
            listView.setDivider(null);
            
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(activity);
            // The list starts empty, so the empty view with its search box is shown until a search
            // runs.
            adapter.clear();
            adapter.notifyDataSetChanged();
            initialized = true;
            hideMoreButton();
        }  		            
            



	}

	@Override
	public void addListBottomButton() {
        // Attaches a divider image and the More-button footer below the results. The footer-count
        // check stops a repeat call from adding them twice.
        if( !initialized && listView.getFooterViewsCount() == 0 ) {
        	
        	ImageView line = new ImageView(activity.getApplicationContext());
        	line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        	line.setBackgroundDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier("nomad_line_default", "drawable", activity.getPackageName())));
        	line.setClickable(false);
        	listView.addFooterView(line);
        	
	        LayoutInflater li = activity.getLayoutInflater();
	        View footer;
	        	footer = li.inflate(activity.getResources().getIdentifier("nomad_friends_list_morebutton", "layout", activity.getPackageName()), null);

	        listView.addFooterView(footer);
        }
	}

	/**
	 * Loads the next page, offset by the rows already taken from the server. Returns the
	 * page size, 0 when the box is empty (the list is then cleared), or -1 if the search throws.
	 * Every returned row is appended, without the 25-row cap or the memberNo -1 filter used by
	 * onSearchButtonClick.
	 */
	@Override
	public int getMoreData() {
        // Reads the search field in the list header, not the one in the empty view.
        final EditText text = (EditText) listView.findViewWithTag("nomadFriendsSearchText");
        searchText = text.getText().toString();
        int ret=0;

        List<Friend> result=new ArrayList<Friend>();

        try
        {
            if (searchText.length() > 0) {
                // The offset is the number of rows already taken. For example, page two of a
                // search that looked at 25 rows starts at offset 25.
                result = friendsProvider.searchNickname(text.getText().toString(), searchOffset);
                this.friends.addAll(result);
                resultCount = result.size();
                searchOffset += result.size();
            } else {
                this.friends.clear();
                resultCount = 0;
                searchOffset = 0;
            }                        
            ret = resultCount;
        }
        catch (Exception e)
        {
            result=new ArrayList<Friend>();
            ret=-1;
        }
        return ret;
	}

	@Override
	public void onPostGetMoreData() {
        // Redraws the list, then sets the action buttons and the More footer from the last page's
        // resultCount.
        adapter.notifyDataSetChanged();
        boolean flagTemp=true;
        // The invite and uncheck buttons are enabled only when the last page returned rows.
        if(resultCount==0)
        {
            flagTemp=false;
        }
        else
        {
            flagTemp=true;
        }
        if(rootView.findViewWithTag("inviteContactButton") != null){
        	rootView.findViewWithTag("inviteContactButton").setEnabled(flagTemp);
        }
        if(rootView.findViewWithTag("unCheckButton") != null){
        	rootView.findViewWithTag("unCheckButton").setEnabled(flagTemp);
        }
            // More appears only after a page of exactly 26 rows while fewer than 100 results are
            // held. For example, a first search returning 26 rows shows 25 of them plus the
            // button, and a later page of 10 rows hides the button.
            if(resultCount==26 && friends.size() < 100)
            {
            	if(resultCount > 25){
            		if(listView.findViewWithTag("nomadFriendsMoreButton") != null){
            			listView.findViewWithTag("nomadFriendsMoreButton").setVisibility(View.VISIBLE);
            		}
            	}
            }
            else
            {
            	hideMoreButton();
            }		
	}


	
	private void hideMoreButton(){
        if(listView.findViewWithTag("nomadFriendsMoreButton") != null){
            listView.findViewWithTag("nomadFriendsMoreButton").setVisibility(View.GONE);
        }
	}
	
	private void showMoreButton(){
    	if(resultCount > 25){
        	if(listView.findViewWithTag("nomadFriendsMoreButton") != null){
        		listView.findViewWithTag("nomadFriendsMoreButton").setVisibility(View.VISIBLE);
        	}
    	}
	}
	
	@Override
	public void onSearchButtonClick(View rootView) {
        // Validates the search text and runs a fresh first-page search. Invalid input only shows
        // an alert, and in every case the text is written back to both search fields at the end.
        LayoutUtil.hideKeyboard(activity);
        if(adapter !=null ) {           
        	EditText mSearchTextField ;
        	// With no rows the empty view is what is displayed, so its field holds what the user
        	// typed.
        	if (adapter.getCount() == 0) {

        		mSearchTextField = (EditText) emptyView.findViewWithTag("nomadFriendsSearchText");
        		
        	} else {
        		mSearchTextField = (EditText) this.listView.findViewWithTag("nomadFriendsSearchText");
        	}

            searchText = mSearchTextField.getText().toString();
            // Limits are in bytes as counted by StringUtil. Above 50 is too long, 0 is empty, and
            // 1 to 3 is too short; 4 to 50 goes on to the character checks.
            int searchStrLength = StringUtil.getTextByteLength(searchText);


            
            
            
            if(searchStrLength > 50)
            {
                dialog = AlertUtil.openAlert(activity,StringUtil.getFormatString(activity.getApplicationContext(),"nomad_myinfo_alert_search_input_too_long"));

            }
            else if(searchStrLength < 4) {
            	if(searchStrLength == 0){
                    dialog = AlertUtil.openAlert(activity,StringUtil.getFormatString(activity.getApplicationContext(),"nomad_myinfo_alert_no_input_search_text"));            		
            	}
            	else{
                dialog = AlertUtil.openAlert(activity,StringUtil.getFormatString(activity.getApplicationContext(),"nomad_myinfo_alert_search_input_too_short"));
            	}

            }
                else
                {
                Log.d(TAG, "Search NickName : "+searchText);

                resultCount = 0;
                ((EditText) this.listView.findViewWithTag("nomadFriendsSearchText"))
                        .setText(searchText);
                ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText"))
                        .setText(searchText);
                ((EditText) this.listView.findViewWithTag("nomadFriendsSearchText"))
                        .selectAll();
                ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText"))
                        .selectAll();
                if (adapter.getCount() == 0) {
                    ((EditText) emptyView
                            .findViewWithTag("nomadFriendsSearchText"))
                            .requestFocus();
                } else {
                    ((EditText) this.listView
                            .findViewWithTag("nomadFriendsSearchText"))
                            .requestFocus();
                }                    
                // The Japanese locale rejects only blank text. Other locales allow just Latin
                // letters, digits and the Hangul jamo and syllable ranges, so any other character,
                // including a space, stops the search.
                if(AppUtil.getLocale().equals("JP")){
                	if(searchText.trim().equals("")){
                		dialog = AlertUtil.openAlert(activity,StringUtil.getFormatString(activity,"nomad_myinfo_alert_nickname_change_no_space_character"));
                		return;
                	}
    	        	
                }
                else{
    	        	
                	String regNick = "[^a-zA-Z0-9ㄱ-ㅎㅏ-ㅣ가-힣]";
                	Pattern pattern;
					try {
						pattern = Pattern.compile(regNick);
	                	Matcher nickMatcher = pattern.matcher(searchText);
	                	boolean isNick = nickMatcher.find();
	                	if(isNick){
	                		dialog = AlertUtil.openAlert(activity,StringUtil.getFormatString(activity,"nomad_myinfo_alert_nickname_change_no_special_character"));
	                		return;
	                	}
					} catch (Exception e) {
						
					}
                }

                List<Friend> result=new ArrayList<Friend>();

                try
                {
                    // Checks on the previous results are dropped because row positions are about
                    // to change.
                    adapter.setCheckMap(new HashMap());
                    if(searchText.length()>0) {
                    	this.friends.clear();
                    	searchOffset = 0;
                    	// size is always 0 after the clear, so the request starts at offset 0 and
                    	// the loop looks at indexes 0 to 24.
                    	int size = this.friends.size();
                    	result = friendsProvider.searchNickname(searchText, size);
                    	for(int i = size; i < size+25 ; i++){
                    		if(result.size() > i){
                        		Friend f = result.get(i);
                        		// Rows with member number -1 are left out, but they still use up
                        		// one of the 25 indexes and count toward the offset.
                        		if(f.getMemberNo() != -1){
        	                		this.friends.add(f);
                        		}
                    		}
                    	}
                        // The next page starts after the rows looked at, which is at most 25. For
                        // example, 26 returned rows give offset 25 and 10 rows give offset 10.
                        searchOffset = Math.min(result.size(), size + 25);
                        // resultCount was reset to 0 above, so this is the raw page size that
                        // onPostGetMoreData compares with 26.
                        resultCount += result.size();
                    } else {
                        this.friends.clear();
                        resultCount = 0;
                    }     
                    onPostGetMoreData();
                    // An empty result shows the no-data alert and moves focus to the empty view's
                    // field, which is now the visible one.
                    if(adapter.getCount() == 0){
                        

                        Builder b = new AlertDialog.Builder(activity);

                        b.setMessage(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_msg_alert_nodata"));
                        b.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"),null);
                    
                        try{
                    	dialog = b.show();
                    	}catch(Exception e){}
                        ((EditText) emptyView
                                .findViewWithTag("nomadFriendsSearchText"))
                                .requestFocus();
                    } else {
                        ((EditText) this.listView
                                .findViewWithTag("nomadFriendsSearchText"))
                                .requestFocus();
                    }
                }
                catch (Exception e)
                {
                    Builder b = new AlertDialog.Builder(activity);

                    b.setMessage(e.getMessage());
                    b.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"),null);
                    
                    try{
                    dialog = b.show();      
                    // A failed search is treated as ending the screen: the exception message is
                    // shown, and dismissing the alert finishes the activity.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    				{
    					public final void onDismiss(DialogInterface dialog)
    					{
    						activity.finish();
					
    					}
    				});
                    }catch(Exception e2){
                    	
                    }
                }

            }
            ((EditText) this.listView.findViewWithTag("nomadFriendsSearchText")).setText(searchText);
            ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText")).setText(searchText);
            ((EditText) this.listView.findViewWithTag("nomadFriendsSearchText")).selectAll();
            ((EditText) emptyView.findViewWithTag("nomadFriendsSearchText")).selectAll();
        }
        
		
	}


	@Override
	public void inviteContactClick(View v) {
        // Opens the add confirmation for the checked rows. Its OK button runs
        // AddFriendsClickListener with the map returned by adapter.getCheckMap().
        Log.i(TAG, "Invite Click : " + v.getTag());
        HashMap checkMap = adapter.getCheckMap();

        // Ignores the click while an alert is still open, so a second confirmation cannot stack on
        // the first.
        if(dialog != null) {
            if(dialog.isShowing())return;
        }

        // Only an empty map triggers the no-selection alert.
        if(checkMap.isEmpty())
        {
            Builder b = new AlertDialog.Builder(activity);

            b.setTitle(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_title_alert"));
            b.setMessage(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_msg_alert_friend_no_select"));
            b.setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"),null);
           
            try{
            dialog = b.show();
            	if(adapter != null){
    				if(adapter.getCount()==0){
    					((EditText) emptyView.findViewWithTag("nomadFriendsSearchText")).requestFocus();
    				}else{
    					((EditText) listView.findViewWithTag("nomadFriendsSearchText")).requestFocus();
    			   }
    		   }
            	
            }catch(Exception e3){
            	
            }
        }
        else
        {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_title_alert"))
                    .setMessage(StringUtil.getFormatString(activity.getApplicationContext(), "nomad_friends_msg_alert_add_friends"))
                    .setPositiveButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_ok"),
                    new AddFriendsClickListener(this,checkMap))
                    .setNegativeButton(StringUtil.getFormatString(activity.getApplicationContext(),"nomad_friends_button_cancel"),null).show();
        }
	
	}


	@Override
	public void onUnchecked(View v) {
        // Clears every check, then redraws the rows so their boxes appear unchecked.
        adapter.getCheckMap().clear();
        
        adapter.notifyDataSetChanged();
        listView.postInvalidate();
	}
	

	final class EmptyClickListener implements DialogInterface.OnClickListener{
		private AddFriendsSearchComponent adapter;

		private EmptyClickListener() {
		}

		@Override
		public final void onClick(DialogInterface dialog, int id)
		{
			
					
		}
	}	

	
	@Override
	public void onItemClick(View view, int position) {
		// Position 0 is the search header, so rows map to friends at position - 1. Header and
		// footer positions fall outside the list, throw IndexOutOfBoundsException, and only clear
		// focus. Tapping your own row opens your own info instead of a user profile.
		try{
		if(GlobalDataProvider.getMemberNo() == friends.get(position-1).getMemberNo()){
			activity.callMyInfoClick(null);
		}else{
			activity.callUserInfoClick(null, friends.get(position - 1).getMemberNo());
		}
		}catch(IndexOutOfBoundsException e){
			view.clearFocus();
		}
	}	

}
