/*
 * Opens a tapped profile photo in SaveUserProfileImageActivity, or shows an alert when there is no
 * network. On click it reads the slot number stored on the view and asks the outer activity's
 * photo client for that slot's URL. It then hands SaveUserProfileImageActivity a one-entry map,
 * set through MyInfoConstants and keyed by the current time in milliseconds. That same time value
 * goes into the "imagePointerValue" extra, so the two can be matched.
 */
package com.nhn.ixrorio.android.nomad.myinfo.activity;

import android.content.Intent;
import android.view.View;

import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.NetworkUtil;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 이미지 클릭 리스너
 * 
 */
final class PhotoClickListener implements View.OnClickListener {

    /** 프로필 데이터 가져오는 쓰레드 */
    private UserDetailInfoActivity.ProfileLoadTask loadTask;

    /**
     * 기본 생성자
     * 
     * @param loadTask Loader task
     */
    PhotoClickListener(UserDetailInfoActivity.ProfileLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (!NetworkUtil.isConnectNetwork(loadTask.outerActivity.getApplicationContext())) {
            loadTask.outerActivity.popupDialog = AlertUtil.openAlert(loadTask.outerActivity, NomadConstants.ERROR_MSG_SENDDATA);
        } else {

            long imagePointerValue = System.currentTimeMillis();
            // The tag key is the id of the nomad_myinfo_photo_view_slot string resource, and
            // showResult stores a 1-based slot number under it before attaching this listener.
            int slotNo = (Integer) v.getTag(loadTask.outerActivity.getResources().getIdentifier(
                    "nomad_myinfo_photo_view_slot", "string", loadTask.outerActivity.getPackageName()));
            String photoUrl = loadTask.outerActivity.photoClient.getUserPhotoUrl(loadTask.outerActivity.memberNo,
                    slotNo, false);

            Map<Long, String> saveImageStorage = new HashMap<Long, String>();
            saveImageStorage.put(imagePointerValue, photoUrl);
            MyInfoConstants.setSaveImageStorage(saveImageStorage);

            Intent intent = new Intent(loadTask.outerActivity.getApplicationContext(), SaveUserProfileImageActivity.class);
            intent.putExtra("imagePointerValue", imagePointerValue);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            loadTask.outerActivity.startActivity(intent);
        }
    }
}
