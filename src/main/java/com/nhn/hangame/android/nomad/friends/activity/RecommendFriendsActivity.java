/*
 * Shows friend recommendations for the current game, loaded page by page through FriendsProvider.
 * onResume starts LoadRecommendTask on first display or when reloadNeeded is set; that task clears
 * mItemList, fetches from offset 0 and builds a new FriendsRecommendAdapter. The more button runs
 * LoadMoreTask, which appends the next page using the list size as offset and removes the button
 * once a page holds fewer than 25 entries. A tap opens user info, and a long press opens a menu
 * whose add and block choices go through confirmations guarded by the adding flag. Adding,
 * blocking and tapping all set reloadNeeded so the list is fetched again.
 */
package com.nhn.hangame.android.nomad.friends.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.friends.adaptor.FriendsRecommendAdapter;
import com.nhn.hangame.android.nomad.friends.model.Friend;
import com.ixrorio.nomad.provider.FriendsProvider;

import java.util.ArrayList;
import java.util.Vector;

public class RecommendFriendsActivity extends AbstractFriendsListActivity implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener{
	/**
	 * Handles a choice from the long-press menu, where which is the item index in the menu array
	 * and matches the RECOMMEND_CLICK_* constants. It relies on onItemLongClick having stored
	 * selectedPosition first.
	 */
	final class ItemMenuClickListener implements DialogInterface.OnClickListener{
		public final void onClick(DialogInterface dialog, int which) {
			
			// Offline, only an error alert is shown and no menu action runs.
			if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
				popupDialog = AlertUtil.openAlert(RecommendFriendsActivity.this, NomadConstants.ERROR_MSG_SENDDATA);
			} else {
				
				// Clearing adding lets the add or block confirmation below start even if an
				// earlier dialog left the flag set.
				RecommendFriendsActivity.this.adding = false;
				// Guards against a stored position that does not index mItemList, for example 30
				// when the list holds 25 items; such clicks are only logged.
				if (selectedPosition == -1){
					Log.d(TAG, "RecommendClickListener onClick selectedPosition = -1");
				} else if (selectedPosition >= mItemList.size()){
					Log.d(TAG, "RecommendClickListener onClick selectedPosition >= mItemList.size()");
				} else {
					long id = adapter.getItem(selectedPosition).getMemberNo();
					String nickname = adapter.getItem(selectedPosition).getNickname();
					
					switch (which) {
					case RECOMMEND_CLICK_USER_INFO:
						callUserInfoClick(null,id);
						break;
					case RECOMMEND_CLICK_ADD:
						// A null view makes onAddFriend take the member from selectedPosition
						// instead of a row tag.
						onAddFriend(null);
						break;
					case RECOMMEND_CLICK_USER_MESSAGE:
						callUserMessageClick(null,id);
						break;
					case RECOMMEND_CLICK_BLOCK:
						// Blocking asks for confirmation first; the OK handler sends the request.
						popupDialog = new AlertDialog.Builder(RecommendFriendsActivity.this).setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_title_alert"))
							.setMessage(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_msg_alert_user_block"))
							.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_button_ok"), new DialogInterface.OnClickListener(){
								public final void onClick(DialogInterface dialog, int which) {
									// Checks and sets adding so only one block request runs at a
									// time; the dismiss listener below clears it again.
									if(outer().adding == false){
										outer().adding = true;
										Vector<Long> memberNos = new Vector<Long>(); 
										memberNos.add(outer().adapter.getItem(outer().selectedPosition).getMemberNo() );
										try{
											FriendsProvider provider = new FriendsProvider();
											// Relation type 2 is sent for a block, while
											// onAddFriend sends type 1 for an add.
											AnsAddInRelationList result = provider.addRelation((byte) 2, memberNos);
											// When the server answers errorMaxInRelation, the
											// block-limit alert is formatted with 500 and the
											// method returns without reloading the list.
											if(result.header.status ==NomadConstants.errorMaxInRelation){
												outer().popupDialog = AlertUtil.openAlert(outer(), StringUtil.getFormatString(outer().getApplicationContext(), "nomad_friends_msg_alert_block_max", 500));
												return ;
											}
											outer().popupDialog = AlertUtil.openAlert(outer(), StringUtil.getFormatString(outer().getApplicationContext(), "nomad_friends_msg_alert_user_block_result"));
											Log.d(TAG, "RECOMMEND_LONG_CLICK(3):"+ result.header.status );
										}catch(Exception e){
											Log.e(TAG, e.getMessage(), e);
											outer().popupDialog = AlertUtil.openAlert(outer(),	e.getLocalizedMessage());
											return ;
										}
										// After a successful block the next onResume runs
										// LoadRecommendTask, so the list is fetched again from
										// offset 0.
										reloadNeeded = true;
										onResume();
									}
								}
							}		
						)
						.setNegativeButton(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_button_cancel"), null).show();
						// The busy flag is cleared however the confirmation closes, as onAddFriend does.
						popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public final void onDismiss(DialogInterface dialog) {
								outer().adding = false;
							}
						});
						break;
					default:
						break;
					}
				}
			}
		}
    	/**
    	 * Gives the anonymous listeners access to the enclosing activity, since this inside them
    	 * refers to the listener.
    	 */
    	final RecommendFriendsActivity outer(){
    		return RecommendFriendsActivity.this;
    	}
	}
	
	private static final String TAG = "NOMAD_RecommendFriendsActivity";
	/**
	 * Shared by both load tasks for their recommendation fetches.
	 */
	private FriendsProvider provider = new FriendsProvider();
	private ListView listView = null;
	/**
	 * Becomes true once the first load has been started, so list listeners are attached only once.
	 */
	private boolean loaded = false;
	/**
	 * Set by row taps, adds and blocks so that the next onResume reloads the whole list.
	 */
	private boolean reloadNeeded = false;
	/**
	 * Busy flag that stops a second add or block confirmation from starting while one is open.
	 */
	private boolean adding = false;
	/**
	 * Null until the first LoadRecommendTask succeeds; each full reload replaces it with a new
	 * adapter.
	 */
	FriendsRecommendAdapter adapter;
	
	/**
	 * Inflates the list layout through resource-name lookups and sets up the empty view to show
	 * the recommendation-specific text instead of the generic no-friends layout.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ListActivity", "onCreate");
		layout = getLayoutInflater().inflate(getResources().getIdentifier("nomad_friends_list_main", "layout", getPackageName()),null);
		layout.setFadingEdgeLength(0);
		setContentView(layout);
		// 101 is the only long-click type that onItemLongClick turns into the recommendation menu.
		setLongClickType(101);
		listView = (ListView)layout.findViewWithTag("nomadFriendsList");
		listView.setFadingEdgeLength(0);
		LinearLayout lay = (LinearLayout)layout.findViewWithTag("nomadFriendsNotExist");
		lay.findViewWithTag("nomadFriendsNotExistLayout").setVisibility(View.GONE);
		lay.findViewWithTag("nomadFriendsRecommendNotExistText").setVisibility(View.VISIBLE);

		listView.setEmptyView(lay);
	}
	
	/**
	 * Closes any dialog the adapter left open, then starts a full load on first display or when
	 * reloadNeeded is set.
	 */
	protected void onResume() {
		super.onResume();
		if(this.adapter != null && adapter.getAlretDialog() != null) {
			if(adapter.getAlretDialog().isShowing())
				adapter.getAlretDialog().dismiss();	
		}
		try{
			// The item listeners stay on the ListView, so they are attached only before the first
			// load.
			if (loaded == false || reloadNeeded == true) {
				if (loaded == false) {
					listView.setTextFilterEnabled(true);
					listView.setOnItemClickListener(this);
					listView.setOnItemLongClickListener(this);
				}

				new LoadRecommendTask().execute();
				// The flags are updated as soon as the task is queued, so another onResume does
				// not start a second load unless reloadNeeded is set again.
				loaded = true;
				reloadNeeded = false;
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage(), e);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this); 
			alertDialog.setTitle( StringUtil.getFormatString(getApplicationContext(), "nomad_friends_title_alert"));
			if(e.getMessage() != null)
				alertDialog.setMessage(e.getMessage());
			else{
				alertDialog.setMessage(NomadConstants.ERROR_MSG_SENDDATA);
			}
			alertDialog.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_button_ok"), new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					RecommendFriendsActivity.this.finish();
				}
		    });
			// A failure to show this alert is swallowed and leaves popupDialog unchanged.
			try {
				popupDialog = alertDialog.show();					
			} catch(Exception ex) {
			}			
		}
	}
	
	/**
	 * Closes the adapter's dialog so it is not left open while the activity is in the background.
	 */
	protected void onPause(){
		super.onPause();
		if(this.adapter != null && adapter.getAlretDialog() != null) {
			if(adapter.getAlretDialog().isShowing())
				adapter.getAlretDialog().dismiss();	
		}
	    
	}
    
	/**
	 * Refreshes the rows on return; any exception is ignored, which also covers an adapter that is
	 * still null before the first load has finished.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			adapter.notifyDataSetChanged();
		}catch(Exception e){
		}
	}
	/**
	 * 더보기 버튼 유무처리.
	 */
    protected void addListBottomButton(ListView listView){
    	// A first page of 24 items removes the button and one of 25 keeps it, so a page under 25
    	// is treated as the last one.
    	if(mItemList == null || mItemList.size() < 25){ 
    		removeMoreButton();
    	}
    }
    /**
     * 더보기 버튼 클릭 이벤트.
     */
	public void onMoreButtonClick( View v ){
		Log.d(TAG, "onMoreButtonClick ");
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			popupDialog = AlertUtil.openAlert(RecommendFriendsActivity.this, NomadConstants.ERROR_MSG_SENDDATA);
		} else {
            showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_msg_progress_load_recommend"));
			new LoadMoreTask().execute();	
		}	
	}
	
	/**
	 * Fetches the page after the items already loaded in the background, then appends it on the UI
	 * thread.
	 */
	final class LoadMoreTask extends AsyncTask<Void, Void, Void>{
		private RecommendFriendsActivity activity;
		/**
		 * Size of the fetched page; it stays 0 when nothing was returned.
		 */
		private int cnt = 0;
		private ArrayList<Friend> page = null;
		private Exception error = null;
		
		LoadMoreTask(){
			this.activity = RecommendFriendsActivity.this;
		}
		
		protected final Void doInBackground(Void... arg0) {
			
			Void v = null;
			FriendsProvider p = activity.provider;
			try{
				ArrayList<Friend> l = null;
				try{
					// The offset is the current item count, so with 25 items loaded the request
					// starts at 25.
					l = p.getRecommendList(activity.gameNo, activity.mItemList.size());
				}catch(Exception e){
					Log.e(TAG, e.getMessage(), e);
					error = e;
				}
				
				if (l != null) {
					cnt = l.size();
					page = l;
				}
				
				// Waits two seconds after the fetch before finishing; an interrupt only cuts the
				// wait short.
				Thread.sleep(2*1000);
			}catch (InterruptedException ignored) {
			}
			return v;
		}

		protected final void onPostExecute(final Void result) {
			activity.hideProgress();
			// On a fetch error only the message alert is shown, and the list and more button are
			// left as they are.
			if (error != null) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity); 
				alertDialog.setMessage(error.getMessage());
				alertDialog.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_button_ok"), new DismissListener());
				popupDialog = alertDialog.show();
				super.onPostExecute(result);
				return;
			}
			if (page != null)
				activity.mItemList.addAll(page);
			activity.adapter.notifyDataSetChanged();
			// A page of 10 items removes the button; a null page without an error leaves cnt at 0
			// and removes it too.
			if( cnt < 25){
				activity.removeMoreButton();
			}
			super.onPostExecute(result);
		}

		protected final void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Performs a full reload. doInBackground returns any exception instead of throwing it, so
	 * onPostExecute can report it on the UI thread.
	 */
	final class LoadRecommendTask extends AsyncTask<Void, Void, Exception> {
		
		private int count;
        private RecommendFriendsActivity activity;
		
		LoadRecommendTask(){
			this.activity = RecommendFriendsActivity.this;
		}
		
		/**
		 * Empties the current list and notifies the adapter so the old rows disappear while the
		 * new page loads.
		 */
		protected final void onPreExecute() {
			activity.showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_msg_progress_load_recommend"));
			if (mItemList != null) {
				mItemList.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	
		@Override
		protected Exception doInBackground(Void... params) {
			Exception retExcpt = null;
			try {
				// Replaces mItemList with the first page, at offset 0; the adapter built in
				// onPostExecute wraps this new list.
				mItemList = activity.provider.getRecommendList(activity.gameNo,0);
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(),e);
				retExcpt = e;
			}
			return retExcpt;
		}

		protected final void onPostExecute(final Exception e) {
			// On failure the progress is hidden and the exception goes to processException.
			if(e != null){
		        activity.hideProgress();
				activity.processException(e);
			}else{
				try {
			        // Decides whether the more button stays, based on the size of this first page.
			        activity.addListBottomButton(activity.listView);
					adapter = new FriendsRecommendAdapter( activity,
									getResources().getIdentifier("nomad_friends_list_recommend_row", "layout", getPackageName()),						 
									mItemList,
									activity );
					listView.setAdapter(adapter);
					listView.setDivider(getResources().getDrawable(getResources().getIdentifier("nomad_line_default", "drawable", getPackageName())));
				}catch(Exception ie){
					Log.e(TAG, ie.getLocalizedMessage(), ie);
					activity.processException(ie);
				}
				// The progress is hidden whether or not building the adapter threw.
				activity.hideProgress();
				super.onPostExecute(e);
			}
		}

		/**
		 * Hides the progress that onPreExecute showed when the task is cancelled.
		 */
		protected final void onCancelled() {
			super.onCancelled();
			activity.hideProgress();
		}
	}

	/**
	 * A tap opens user info for the row's member number, which overwrites the id argument. It also
	 * sets reloadNeeded, so the list reloads when the screen resumes.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			popupDialog = AlertUtil.openAlert(RecommendFriendsActivity.this, NomadConstants.ERROR_MSG_SENDDATA);
		} else {
			this.reloadNeeded = true;
			selectedPosition = position;
			id = adapter.getItem(selectedPosition).getMemberNo();
			callUserInfoClick(null, id);
		}
	}
	
	/**
	 * Indices of the entries in the nomad_friends_items_recommend_alert array, compared with which
	 * in ItemMenuClickListener.
	 */
	final private static int RECOMMEND_CLICK_USER_INFO		= 0;
	final private static int RECOMMEND_CLICK_ADD			= 1;
	final private static int RECOMMEND_CLICK_USER_MESSAGE		= 2;
	final private static int RECOMMEND_CLICK_BLOCK			= 3;
	
	/**
	 * Returns false, leaving the event unconsumed, when offline or when longClickType is not 101.
	 * Otherwise it stores the position and opens the menu titled with the member's nickname.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean consumed = true;
		Log.d(TAG, "onItemLongClick : (" + position + ")");
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			popupDialog = AlertUtil.openAlert(RecommendFriendsActivity.this, NomadConstants.ERROR_MSG_SENDDATA);
			consumed = false;
		} else {
			selectedPosition = position;
			switch (longClickType) {
			case 101:
				
				
				String nick = adapter.getItem(selectedPosition).getNickname();
				
				Log.d(TAG, "RECOMMEND_LONG_CLICK Long Click User : " + nick);
				
				popupDialog = new AlertDialog.Builder(RecommendFriendsActivity.this)
								.setTitle(nick)
								.setItems(getResources().getIdentifier("nomad_friends_items_recommend_alert", "array", getPackageName()), new ItemMenuClickListener())
								.show();

				break;
			default:
				consumed = false;
				break;
			}
		}
		return consumed;
	}
	public void onSearchButtonClick( View v){
		
	}
	/**
	 * A row button passes its view, whose tag holds the row position; the menu passes null, so
	 * selectedPosition is used instead. The actual add happens in the confirmation's OK handler.
	 */
	public void onAddFriend(final View v){
		Log.d(TAG, "Add Friend Recommend!!!!");
		if(adding == false) {
			adding = true;
			popupDialog = new AlertDialog.Builder(this)
							.setTitle(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_title_alert"))
							.setMessage(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_msg_alert_add_friends"))
							.setPositiveButton(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_button_ok"), new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									try {
										Vector<Long> memberNos = new Vector<Long>();
										// The tag is cast to Integer and used as the adapter
										// position.
										if(v != null)
											memberNos.add(RecommendFriendsActivity.this.adapter.getItem((Integer) v.getTag()).getMemberNo() );
										else
											memberNos.add(RecommendFriendsActivity.this.adapter.getItem(selectedPosition).getMemberNo() );
										FriendsProvider provider = new FriendsProvider();	
										// At exactly 500 friends the limit alert is shown and the
										// method returns without reloading; with 499 friends the
										// add goes ahead.
										if(provider.getAllFriendsList().size() == 500) {
											AlertDialog.Builder builder = new AlertDialog.Builder(RecommendFriendsActivity.this);
											builder.setTitle( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_title_alert") );
											
											builder.setMessage( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_msg_alert_friends_max", 500) );
											builder.setPositiveButton( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_button_ok"), null );
											RecommendFriendsActivity.this.popupDialog = builder.show();
											
											return;
										}
										// Relation type 1 requests an add. The returned status is
										// only logged before the success alert is shown.
										AnsAddInRelationList result = provider.addRelation((byte) 1, memberNos);
										Log.d(TAG, "RECOMMEND_LONG_CLICK(1):"+ result.header.status);
										
										AlertDialog.Builder builder = new AlertDialog.Builder(RecommendFriendsActivity.this);
										builder.setTitle( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_title_alert") );
										
										builder.setMessage( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_msg_alert_add_friends_ok") );
										builder.setPositiveButton( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_button_ok"), null );
										RecommendFriendsActivity.this.popupDialog = builder.show();
										
									} catch(Exception e) {
										// Any exception during the add shows the failure alert,
										// and the list is still reloaded afterwards.
										Log.e(TAG, e.getMessage(), e);
										AlertDialog.Builder builder = new AlertDialog.Builder(RecommendFriendsActivity.this);
										builder.setTitle( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_title_alert") );
										
										builder.setMessage( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_msg_alert_add_friends_fail") );
										builder.setPositiveButton( StringUtil.getFormatString(RecommendFriendsActivity.this.getApplicationContext(), "nomad_friends_button_ok"), null );
										RecommendFriendsActivity.this.popupDialog = builder.show();
									}
									// Runs after success or failure, but not after the
									// friend-limit return, and starts a full reload through
									// onResume.
									reloadNeeded = true;
									onResume();
								}
							})
							.setNegativeButton(StringUtil.getFormatString(getApplicationContext(), "nomad_friends_button_cancel"), null)
							.show();
			// Clears adding however the confirmation closes, whether by OK, Cancel or back, so
			// later adds are not blocked.
			popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public final void onDismiss(DialogInterface dialog) {
					adding = false;
				}
			});
		}
	}
}
