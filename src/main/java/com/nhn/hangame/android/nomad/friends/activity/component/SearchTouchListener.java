/*
 * Makes a touch on the search field open the soft keyboard and select the field's text, so a new
 * query replaces the old one.
 */
package com.nhn.hangame.android.nomad.friends.activity.component;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

final class SearchTouchListener implements android.view.View.OnTouchListener {
	private View view = null;
	private AddFriendsSearchComponent component;
	
	SearchTouchListener(AddFriendsSearchComponent component, View searchView){
		this.component = component;
		this.view = searchView;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// 0 is the touch-down action. The cursor moves to the end, the keyboard is forced open,
		// focus passes through the search button back to the field, and the field's text is
		// selected.
		if (event.getAction() == 0) {
            ((EditText) this.view.findViewWithTag("nomadFriendsSearchText")).setSelection(((EditText) this.view.findViewWithTag("nomadFriendsSearchText")).length());
            ((android.view.inputmethod.InputMethodManager)this.component.activity.getSystemService("input_method")).
            toggleSoftInputFromWindow(this.view.getApplicationWindowToken(), android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
            ((Button) this.component.listView.findViewWithTag("nomadFriendsSearchButton")).requestFocusFromTouch();
            ((EditText) this.view.findViewWithTag("nomadFriendsSearchText")).requestFocus();
            ((EditText) this.view.findViewWithTag("nomadFriendsSearchText")).selectAll();
		}
		// Returning false leaves the touch to the field's own handling.
		return false;
	}
}
