/*
 * A consent dialog for automatically adding friends from the address book, with text in Japanese
 * or Korean depending on the locale. Pressing its confirm button checks the agreement box in the
 * inflated layout. If the box is unticked, a notice pops up that can tick it and reopen this
 * dialog. If it is ticked, the dialog records consent, creates an InfoAgreementPhoneAuthDialog,
 * starts its phone check and hides itself. Afterwards checkLoadContact and closeDialog pass
 * through to that phone dialog. closeDialog also dismisses the notice and this dialog.
 */
package com.nhn.ixrorio.android.nomad.myinfo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixrorio.nomad.dialog.InfoAgreementPhoneAuthDialog;
import com.ixrorio.nomad.util.StringUtil;

/**
 * 약관동의용 공통 Dialog.
 */
public class InfoAgreementDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private Activity activity                         = null;
    /** 약관 동의 관련 layout */
    private View layoutView                           = null;
    /**
     * Passed on unchanged to the phone-auth dialog; it decides which of that dialog's constructors
     * is used.
     */
    private TextView contactView                      = null;
    /**
     * Handed on to the phone-auth dialog and not used here otherwise.
     */
    private Handler handler                           = null;
    /** 동의 체크 여부 */
    private boolean agreed                            = false;
    /**
     * Set only by the four-argument constructor and null otherwise.
     */
    private CheckBox checkBox                         = null;
    /**
     * The notice shown for an unticked box, kept so closeDialog can dismiss it.
     */
    private AlertDialog alertDialog                   = null;
    /**
     * Created only once the user confirms with the box ticked; the delegating methods skip it
     * while it is null.
     */
    private InfoAgreementPhoneAuthDialog phoneAuthDialog = null;
    private String titleText;
    private String confirmText;
    private String messageText;
    private String noticeText;
    private String agreeText;

    public InfoAgreementDialog(Activity activity, TextView contactView, Handler handler) {
        super(activity);
        this.activity = activity;
        this.contactView = contactView;
        this.handler = handler;

        // Japanese strings are used for a "ja" locale, and Korean strings for every other locale.
        if(StringUtil.checkLocale("ja"))
        {
            titleText = "個人情報活用同意";
            confirmText = "確認";
            messageText = "アドレス帳の友達を登録する機能は使いません。";
            noticeText = "お知らせ";
            agreeText = "再同意";
        }
        else
        {
            titleText = "주소록 친구 자동 추가";
            confirmText = "확인";
            messageText = "주소록 친구 자동 추가 기능을 사용하지 않습니다.";
            noticeText = "알림";
            agreeText = "다시동의";
        }


        setTitle(titleText);
        // The dialog is its own listener, so the confirm button runs onClick below.
        setButton(confirmText, this);

        this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The layout id is found by name in the activity's package, and the result is kept so
        // onClick can find the agreement checkbox by tag.
        this.layoutView = getLayoutInflater()
                .inflate(activity.getResources().getIdentifier("nomad_myinfo_info_agreement", "layout", activity.getPackageName()), null);

        // Zero spacing on all four sides, so the layout fills the dialog body without inner
        // padding.
        this.setView(this.layoutView, 0, 0, 0, 0);

    }

    /**
     * The same as the three-argument form, but it also stores a checkbox that is later passed to
     * the phone-auth dialog.
     */
    public InfoAgreementDialog(Activity activity, TextView contactView, CheckBox checkBox, Handler handler) {
        this(activity, contactView, handler);
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Nothing happens if the layout has no view with this tag.
        if (this.layoutView.findViewWithTag("nomadFriendsAgreecheck") != null) {
            final CheckBox agreeCheck = (CheckBox)this.layoutView.findViewWithTag("nomadFriendsAgreecheck");
            final InfoAgreementDialog dialogActivity = this;
            // An unticked box only opens the notice. It does not change agreed here unless the
            // notice's confirm button is pressed.
            if (!agreeCheck.isChecked()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle(noticeText);
                alert.setMessage(messageText);
                alert.setPositiveButton(agreeText, new DialogInterface.OnClickListener() {
                    // 체크 후 다시 표시
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The box is ticked before this dialog is shown again, so pressing confirm
                        // a second time takes the consent branch.
                        agreeCheck.setChecked(true);
                        dialogActivity.show();
                    }
                });
                alert.setNegativeButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogActivity.agreed = false;
                    }
                });
                // Any failure to show the notice is ignored, and alertDialog keeps its previous
                // value.
                try {
                    alertDialog = alert.show();
                } catch (Exception ignore) {
                }
            } else {
                this.agreed = true;
                // The contact-view-only constructor is chosen only when there is no checkbox and
                // there is a contact view. Every other case, even one where both are null, uses
                // the four-argument constructor.
                if (this.checkBox == null && this.contactView != null) {
                    this.phoneAuthDialog = new InfoAgreementPhoneAuthDialog(this.activity, this.contactView, this.handler);
                } else {
                    this.phoneAuthDialog = new InfoAgreementPhoneAuthDialog(this.activity, this.contactView, this.checkBox, this.handler);
                }

                // The phone check starts before this dialog hides itself.
                this.phoneAuthDialog.checkPhoneAuth();

                // hide keeps the dialog object alive, so show can bring it back and closeDialog
                // still sees it through isShowing.
                this.hide();
            }

        }
    }

    /**
     * Does nothing until consent has been given, because phoneAuthDialog is only created at that
     * point.
     */
    public void checkLoadContact() {
        if (this.phoneAuthDialog != null) {
            this.phoneAuthDialog.checkLoadContact();
        }
    }

    /**
     * Closes the phone-auth dialog first, then the notice, then this dialog, each only if it
     * exists or is showing.
     */
    public void closeDialog() {
        if (this.phoneAuthDialog != null) {
            this.phoneAuthDialog.closeDialog();
        }

        if (this.alertDialog != null && this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * False until confirm is pressed with the box ticked, and set back to false if the notice's
     * confirm button is chosen.
     */
    public boolean isAgree() {
        return this.agreed;
    }

}
