/*
 * Shows the message list for the current gameNo page by page and lets the user start a new
 * conversation. Each onResume clears the list and reloads the first page on an AsyncTask; the more
 * footer loads the next page from the lastMessageNo cursor. Both loads ask the MessageProvider for
 * pageSize + 1 records, where the extra record only signals that another page exists. The messages
 * list backs the CommonAdapter and is changed on the UI thread in onPostExecute. Package-private
 * fields such as messages, adapter and the dialog texts are read and changed by the item and
 * option listeners of the same package.
 */
package com.nhn.android.nomad.message.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.activity.MessageReceiverHolder;
import com.ixrorio.nomad.activity.NomadBaseActivity;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.DataModifyChecker;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.android.nomad.message.adapter.CommonAdapter;
import com.nhn.android.nomad.message.model.MessageRecord;
import com.ixrorio.nomad.provider.MessageProvider;

import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends NomadBaseActivity {

	private static String logTag = CommonActivity.class.getSimpleName();


	private View rootView;


	/**
	 * Inflated once in onCreate. It sits in the list as a footer only while lastMessageNo
	 * indicates a further page.
	 */
	RelativeLayout moreButtonLayout = null;
	
	/**
	 * The same list object is handed to CommonAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	List<MessageRecord> messages = new ArrayList<MessageRecord>();
	CommonAdapter adapter = null;
	
	ListView messageListView = null;
	TextView emptyMessageView = null;
	
	/**
	 * Paging cursor: -1 means no further page. Otherwise it holds the messageNo of the held-back
	 * 26th record, given as the start of the next getAllMessageList call.
	 */
	long lastMessageNo = -1;
	/**
	 * Rows shown per page. Queries request one more, 26, to learn whether a further page exists.
	 */
	private static int pageSize = 25;
	
	MessageProvider messageProvider = null;

	
	public CommonActivity() {
		messageProvider = new MessageProvider();
	}
	
	/**
	 * Built at field initialisation with this, so the listeners hold the activity before onCreate
	 * has run. They are attached to the list in onCreate.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

	private AdapterView.OnItemLongClickListener    itemLongClickListener    = new MessageLongClickListener(this);	

	
	private String loadingMessage=null;
	String okText=null;
	String cancelText=null;
	String emptyGameMessage=null;
	String deleteGameMessage=null;
	String checkGameMessage=null;
	String deleteSuccessMessage=null;
	String deleteFailMessage=null;
	private String loadMessageListText=null;
	
	String deleteHistoryMessage=null;
	String friendsTitleWarning=null;
	
	// 같은 패키지의 리스너가 보호된 isCreate 플래그를 해제할 수 있도록 한다.
	static void resetCreateFlag(CommonActivity activity) {
		activity.isCreate = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Message", logTag + " OnCreate");
		super.onCreate(savedInstanceState);

		// Texts are resolved by resource name once per creation and then read by the listeners,
		// for example okText and deleteSuccessMessage in the delete confirmation.
		loadingMessage = StringUtil.getFormatString(getApplicationContext(),"nomad_message_load_data");
		okText = StringUtil.getFormatString(getApplicationContext(),"nomad_message_ok");
		cancelText = StringUtil.getFormatString(getApplicationContext(),"nomad_message_cancel");
		emptyGameMessage = StringUtil.getFormatString(getApplicationContext(),"nomad_message_empty_game_message");
		deleteGameMessage = StringUtil.getFormatString(getApplicationContext(),"nomad_message_delete_game_message");
		checkGameMessage = StringUtil.getFormatString(getApplicationContext(),"nomad_message_check_game_message");
		deleteSuccessMessage = StringUtil.getFormatString(getApplicationContext(),"nomad_message_success_delete_message_history");
		deleteFailMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_message_fail_delete");
		loadMessageListText = StringUtil.getFormatString(getApplicationContext(), "nomad_message_load_message_list");
		
		deleteHistoryMessage = StringUtil.getFormatString(getApplicationContext(),"nomad_message_delete_user_message_history");
		friendsTitleWarning = StringUtil.getFormatString(getApplicationContext(),"nomad_friends_title_warning");

		// Resources are looked up by name, and getIdentifier returns 0 for a missing name, so
		// these layout, drawable and menu names must exist in the package.
		int rootLayoutId = getResources().getIdentifier("nomad_message_common_layout", "layout", getPackageName());
		rootView = this.getLayoutInflater().inflate(rootLayoutId, null);

		
		this.setCategory((ViewGroup) rootView, 3);
		this.setContentView(rootView);
		


		// top bar 세팅
		TextView titleText = (TextView)rootView.findViewWithTag("nomadTopbarTitle");
		titleText.setText(StringUtil.getFormatString(getApplicationContext(),"nomad_message_main_title"));
		View nomadTopbarCustomLayout = rootView.findViewWithTag("nomadTopbarCustomLayout");
		nomadTopbarCustomLayout.setVisibility(View.VISIBLE);
		View nomadTopbarWrite = rootView.findViewWithTag("nomadTopbarWrite");
		nomadTopbarWrite.setVisibility(View.VISIBLE);


		
		// Views are found by tag rather than by id, so the layout must carry these tags. A missing
		// tag gives null, and the following call throws.
		messageListView = (ListView) rootView.findViewWithTag("nomadMessageList");
		messageListView.setOnItemClickListener(itemClickListener);
		messageListView.setOnItemLongClickListener(itemLongClickListener);
		
		int dividerLineId = getResources().getIdentifier("nomad_line_default", "drawable", getPackageName());
		Drawable dividerLine = getResources().getDrawable(dividerLineId);
		messageListView.setDivider(dividerLine);

		emptyMessageView = (TextView) rootView.findViewWithTag("nomadMessageEmptyMessageTextView");
	
		
		int buttonLayoutId = getResources().getIdentifier("nomad_message_more_list_button", "layout", getPackageName());
		moreButtonLayout = (RelativeLayout) this.getLayoutInflater().inflate(buttonLayoutId, null);

		// Set here and cleared in onResume once the first load has been started.
		DataModifyChecker.setMessageModify(true);
	}
	

	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("Message", logTag + " OnStart");

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// A dialog still open from before the pause is dismissed before reloading.
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}

		MessageReceiverHolder.setNewMessage(false);

		Log.i("MESSAGE", logTag + " onResume");

		// 화면에 정보를 세팅한다.
		try {
			// Every resume reloads the first page, including the direct calls from refreshMessage
			// and after the last row is deleted. isCreate becomes true as soon as the task starts,
			// not when it finishes. An exception from starting the task goes to processException.
			showProgress(loadingMessage);
			MessageListLoadTask task = new MessageListLoadTask();
			task.execute();
			isCreate = true;
			DataModifyChecker.setMessageModify(false);
		} catch (Exception e) {
			processException(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int menuId = getResources().getIdentifier("nomad_message_write_menu", "menu", getPackageName());
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuId, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isShown = false;
		Log.d("MESSAGE", "Options Item : " + item.getAlphabeticShortcut());
		// Items are told apart by their alphabetic shortcut, so the menu resource must give them
		// 'c' or 'w' in either case. Anything else goes to the base class.
		switch (item.getAlphabeticShortcut()) {
			case 'C':
			case 'c':
				finishAll(); // 죽인다.
				isShown = true;
				break;
			case 'W':
			case 'w':
				messageWrite(null);
				// 새로운 메시지 작성한다.
				isShown = true;
				break;
			default:
				isShown = super.onOptionsItemSelected(item);
				break;
		}
		return isShown;
	}
	
	@SuppressWarnings("unused")
	public void onCloseHsp(View v) {
		finishAll(); // 죽인다.
	}
	
	public void messageWrite(View v) {
		// Also usable as a view click handler, where v is the clicked view; from the menu it is
		// null and unused. Request code 0 is matched in onActivityResult.
		if (NetworkUtil.isConnectNetwork(getApplicationContext())) {
			Intent toWriteFriend = new Intent();
			toWriteFriend.setPackage(getPackageName());
			toWriteFriend.setAction("ixrorio.nomad.myinfo.selectcomparefriend");
			toWriteFriend.addCategory("android.intent.category.DEFAULT");
			toWriteFriend.putExtra("category", 3);
			toWriteFriend.putExtra("hideGNB", this.hideGNB);
			startActivityForResult(toWriteFriend, 0);
		} else {
			popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
		}
	}

	
	public void onMoreButtonClick(View v) {
		long now = System.currentTimeMillis();
		// Clicks closer than 600 ms to the last accepted one are ignored, and dialogClickTime is
		// shared with the delete confirmation. For example, after a click accepted at 1000, a
		// click at 1500 is dropped and one at 1600 runs.
		if (now >= this.dialogClickTime + 600L) {
			this.dialogClickTime = now;
			Log.d("MYINFO", "onMoreButtonClick " + v.getTag());
			showProgress(loadMessageListText);
			MoreMessageLoadTask task = new MoreMessageLoadTask();
			task.execute();
		}
	}

	public void addListMoreButton() {
		// The footer count check keeps the footer from being added twice, and lastMessageNo > -1
		// adds it only when another page exists.
		if (messages != null && messageListView.getFooterViewsCount() == 0 && lastMessageNo > -1) {
			
			messageListView.addFooterView(moreButtonLayout);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// Only result code 301 from the friend picker opens a chat with the chosen member,
				// and memberNo is 0 when the extra is absent. FLAG_ACTIVITY_CLEAR_TOP reuses an
				// existing ChattingActivity in the task by clearing the activities above it.
				if (resultCode == 301) {
					long memberNo = data.getLongExtra("userMemberNo", 0);
					Log.i("Message", "onActivityResult >> RESULT_SELECT_FRIEND :: memberNo "+ memberNo);

					Intent intent = new Intent(getApplicationContext(), ChattingActivity.class);
					intent.setPackage(getPackageName());
					intent.putExtra("memberNo", memberNo);
					intent.putExtra("hideGNB", this.hideGNB);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
		}
	}

	
	/**
	 * Loads the first page and rebuilds the list. The activity reference is taken from the
	 * enclosing instance when the task is created.
	 */
	final class MessageListLoadTask extends AsyncTask<Void, Void, Exception> {

		private List<MessageRecord> loadedMessages = null;

		
		private CommonActivity activity;

		
		MessageListLoadTask() {
			this.activity = CommonActivity.this;
		}

		@Override
		protected void onPostExecute(Exception error) {

			// On failure the list is left as it was.
			if (error != null) {
				this.activity.hideProgress();
				this.activity.processException(error);
			} else {
				try {
					// Cleared first so that repeated resumes do not append the same records twice.
					this.activity.messages.clear();
					if (this.loadedMessages == null) {
						// 메시지가 없을 경우 정보 표시
						this.activity.emptyMessageView.setText(this.activity.emptyGameMessage);
						this.activity.emptyMessageView.setVisibility(View.VISIBLE);
						this.activity.messageListView.setVisibility(View.GONE);
					} else {
						this.activity.emptyMessageView.setVisibility((View.GONE));
						this.activity.messageListView.setVisibility((View.VISIBLE));

						// With 26 records, the first 25 are shown, the 26th's number becomes
						// lastMessageNo and the footer is added. With 10 records, all 10 are
						// shown, the footer is removed and the cursor becomes -1.
						if (this.loadedMessages.size() > CommonActivity.pageSize) {
							this.activity.messages.addAll(this.loadedMessages.subList(0, this.loadedMessages.size() - 1));
							this.activity.lastMessageNo = this.loadedMessages.get(this.loadedMessages.size() - 1).getMessageNo();
							this.activity.addListMoreButton();
						} else {
							this.activity.messages.addAll(this.loadedMessages.subList(0, this.loadedMessages.size()));
							this.activity.messageListView.removeFooterView(this.activity.moreButtonLayout);
							this.activity.lastMessageNo = -1;
						}

					}

					// The adapter is created only on the first load, with the logged-in member's
					// number. Without a logged-in member, an alert is shown and the activity
					// finishes, returning before hideProgress.
					if (this.activity.messageListView.getAdapter() == null) {
						long memberNo = 0;
						boolean loginFailed = true;
						
						MobileIxrorioImpl mhg = MHGContainer.getInstance().getMobileIxrorio();
						if(mhg != null && mhg.isLogined()){
							memberNo = mhg.getMemberNo();
							loginFailed = false;
						}
						

						if (loginFailed) {
							activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
							this.activity.finish();
							return;
						}

						this.activity.adapter = new CommonAdapter(this.activity, 0, this.activity.messages,this.activity.gameNo, memberNo);
						this.activity.messageListView.setAdapter(this.activity.adapter);
					} else {
						Log.d(CommonActivity.logTag, "Message Refresh");
						// Setting the same adapter again makes the list redraw from the refilled
						// messages.
						this.activity.messageListView.setAdapter(this.activity.adapter);
					}

					// Also covers a non-null but empty result, which passes the null check above.
					if (this.activity.messages.size() == 0) {
						// 메시지가 없을 경우 정보 표시
						this.activity.emptyMessageView.setText(this.activity.emptyGameMessage);
						this.activity.emptyMessageView.setVisibility(View.VISIBLE);
						this.activity.messageListView.setVisibility(View.GONE);
					} else {
						this.activity.emptyMessageView.setVisibility((View.GONE));
					}

				} catch (Exception e) {
					Log.e(CommonActivity.logTag, e.getLocalizedMessage(), e);
					this.activity.processException(e);
				}
				this.activity.hideProgress();
				super.onPostExecute(error);
			}
		}

		@Override
		protected Exception doInBackground(Void... params) {
			Exception result = null;
			try {
				// 지정된 게임번호에 대한 메시지 목록을 조회한다.
				this.loadedMessages = this.activity.messageProvider.getAllMessageList(Long.MAX_VALUE, CommonActivity.pageSize + 1,this.activity.gameNo);

			} catch (Exception e) {
				Log.e(CommonActivity.logTag, e.getLocalizedMessage(), e);
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.activity.hideProgress();
		}
	}

	/**
	 * Appends the page that starts at lastMessageNo to the shown list; started from
	 * onMoreButtonClick.
	 */
	final class MoreMessageLoadTask extends AsyncTask<Void, Void, Exception> {

		private CommonActivity activity;
		private int                 loadedCount = 0;
		private List<MessageRecord> loadedList = null;

		
		MoreMessageLoadTask() {
			this.activity = CommonActivity.this;
		}

		@Override
		protected void onPostExecute(Exception error) {
			if (this.activity.progressDialog != null) {
				this.activity.hideProgress();
			}
			// After an error, lastMessageNo is left unchanged, so another tap requests the same
			// page.
			if (error != null) {
				this.activity.popupDialog = AlertUtil.openAlert(this.activity, NomadConstants.ERROR_MSG_SENDDATA);
				super.onPostExecute(error);
				return;
			}
			// loadedCount is 26 when a further page exists: 25 records are appended and the 26th
			// becomes the cursor. With 0 to 25 records, all are appended and the cursor becomes
			// -1.
			if (this.loadedCount > pageSize) {
				this.activity.lastMessageNo = this.loadedList.get(this.loadedList.size() - 1).getMessageNo();
				this.activity.messages.addAll(this.loadedList.subList(0, this.loadedList.size() - 1));
			} else {
				this.activity.lastMessageNo = -1;
				this.activity.messages.addAll(this.loadedList.subList(0, this.loadedList.size()));
			}
			// messages is changed directly, so the adapter must be told to redraw.
			this.activity.adapter.notifyDataSetChanged();
			// 25 or fewer records means there is no further page. After an error, the footer
			// is kept so the page can be requested again.
			if (this.loadedCount <= pageSize) {
				this.activity.messageListView.removeFooterView(this.activity.moreButtonLayout);
			}
			super.onPostExecute(error);
		}

		@Override
		protected Exception doInBackground(Void... params) {
			Exception result = null;
			try {
				// Runs on the background thread and only fetches. The records are appended to
				// messages, the list behind the adapter, in onPostExecute.
				this.loadedList = this.activity.messageProvider.getAllMessageList(this.activity.lastMessageNo,pageSize + 1, this.activity.gameNo);
				// An empty page comes back as null.
				if (this.loadedList == null) this.loadedList = new ArrayList<MessageRecord>();
				this.loadedCount = this.loadedList.size();

			} catch (Exception e) {
				Log.e(CommonActivity.logTag, e.getLocalizedMessage(), e);
				result = e;
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	public void refreshMessage() {
		Log.i("Message", logTag + " refreshMessage");
		this.isCreate = false;
		onResume();
		MessageReceiverHolder.setNewMessage(false);
		MessageReceiverHolder.setRefreshMessage(true);
		showGnb();
	}

}
