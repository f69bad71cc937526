/*
 * Builds challenge and game-list data for the my-info screens from synchronous NomadConnector
 * requests. Every request is made the same way: fill the header with makeHeader, set the fields
 * (where the member number comes from the header, only after that call), and then call syncCall.
 * The list methods combine several calls. Challenge records join achievement definitions with
 * per-member achieved flags by index. Game lists join server game briefs with a package check on
 * the device and total-point lookups. The comparison game list runs one thread per game and waits
 * for all of them before returning.
 */
package com.nhn.ixrorio.android.nomad.myinfo.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAchieveInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqIsAchievedList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AchieveInfo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveInfoList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetAchieveTotalPoint;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsIsAchievedList;
import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.nhn.ixrorio.android.nomad.myinfo.MyInfoConstants;
import com.nhn.ixrorio.android.nomad.myinfo.model.ChallengeRecord;
import com.nhn.ixrorio.android.nomad.myinfo.model.InstalledGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * <pre>
 * Challenge를 수행하는 Business Class
 * </pre>
 */
public class ChallengeProvider {

    private int lastGameNo;

    /**
     * Always asks for the first 500 Android games from offset 0, so games beyond that count never
     * appear in either game list.
     */
    public AnsGetGameBriefList getGameBriefList() throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqGetGameBriefList reqObj = new ReqGetGameBriefList();
        AnsGetGameBriefList ansObj = new AnsGetGameBriefList();

        int clientPlatformNo = MyInfoConstants.PLATFORM_NUMBER_ANDROID;
        connector.makeHeader(reqObj.header);

        reqObj.offset = 0;

        reqObj.count = 500;

        reqObj.clientPlatformNo = clientPlatformNo;

        ansObj = (AnsGetGameBriefList)connector.syncCall(reqObj, ansObj);

        return ansObj;

    }

    /**
     * Returns the achievement definitions for one game. The caller checks header.status.
     */
    public AnsGetAchieveInfoList getAchieveInfoList(int gameNo) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqGetAchieveInfoList reqObj = new ReqGetAchieveInfoList();
        AnsGetAchieveInfoList ansObj = new AnsGetAchieveInfoList();

        connector.makeHeader(reqObj.header);

        reqObj.gameNo = gameNo;

        ansObj = (AnsGetAchieveInfoList)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

    /**
     * The member is the one that makeHeader puts into the request header.
     */
    public AnsIsAchievedList isAchievedList(Vector<String> achievedId) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqIsAchievedList reqObj = new ReqIsAchievedList();
        AnsIsAchievedList ansObj = new AnsIsAchievedList();

        connector.makeHeader(reqObj.header);

        // Must follow makeHeader, which fills header.memberNo.
        reqObj.memberNo = reqObj.header.memberNo;
        reqObj.achieveIdList = achievedId;

        ansObj = (AnsIsAchievedList)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

    /**
     * Checks achievements for the given member instead of the header's member, for use in
     * comparisons.
     */
    public AnsIsAchievedList isAchievedList(long memberNo, Vector<String> achievedId) throws Exception {
        NomadConnector connector = NomadConnector.getInstance();
        ReqIsAchievedList reqObj = new ReqIsAchievedList();
        AnsIsAchievedList ansObj = new AnsIsAchievedList();

        connector.makeHeader(reqObj.header);

        reqObj.memberNo = memberNo;
        reqObj.achieveIdList = achievedId;

        ansObj = (AnsIsAchievedList)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

    /**
     * Gets the total points for the header's member in one game. The response status is not
     * checked here.
     */
    public AnsGetAchieveTotalPoint getAchieveTotalPoint(int gameNo) throws Exception {

        NomadConnector connector = NomadConnector.getInstance();
        ReqGetAchieveTotalPoint reqObj = new ReqGetAchieveTotalPoint();
        AnsGetAchieveTotalPoint ansObj = new AnsGetAchieveTotalPoint();

        connector.makeHeader(reqObj.header);

        reqObj.memberNo = reqObj.header.memberNo;
        reqObj.gameNo = gameNo;

        ansObj = (AnsGetAchieveTotalPoint)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

    public AnsGetAchieveTotalPoint getAchieveTotalPoint(long memberNo, int gameNo) throws Exception {

        NomadConnector connector = NomadConnector.getInstance();
        ReqGetAchieveTotalPoint reqObj = new ReqGetAchieveTotalPoint();
        AnsGetAchieveTotalPoint ansObj = new AnsGetAchieveTotalPoint();

        connector.makeHeader(reqObj.header);

        reqObj.memberNo = memberNo;
        reqObj.gameNo = gameNo;

        ansObj = (AnsGetAchieveTotalPoint)connector.syncCall(reqObj, ansObj);

        return ansObj;
    }

    /**
     * The same as getAchieveTotalPoint, but it also logs the response status.
     */
    public AnsGetAchieveTotalPoint getTotalScore(int gameNo) throws Exception {

        AnsGetAchieveTotalPoint ansObj = getAchieveTotalPoint(gameNo);
        Log.d("MyInfo", "ChallengeProvider >> getTotalScore(int gameNo) Header :: " + ansObj.header.status);

        return ansObj;
    }

    public AnsGetAchieveTotalPoint getTotalScore(long memberNo, int gameNo) throws Exception {

        AnsGetAchieveTotalPoint ansObj = getAchieveTotalPoint(memberNo, gameNo);
        Log.d("MyInfo", "ChallengeProvider >> getTotalScore(long memberNo, int gameNo) Header :: " + ansObj.header.status);

        return ansObj;
    }

    /**
     * Returns -1 when the response status is not zero, so callers must tell that apart from a real
     * count of 0.
     */
    public int getChallengeCount(int gameNo) throws Exception {

        AnsGetAchieveInfoList ansObj = getAchieveInfoList(gameNo);

        if (ansObj.header.status == 0) {
            return ansObj.achieveInfoList.size();
        } else {
            return -1;// 실패시 -1
        }

    }

    /**
     * Returns an empty list when either the definition call or the achieved call has a non-zero
     * status. Exceptions from either call reach the caller.
     */
    public List<ChallengeRecord> getChallengeRecordList(int gameNo) throws Exception {
        List<ChallengeRecord> challengeRecordList = new ArrayList<ChallengeRecord>();
        AnsGetAchieveInfoList listobj = getAchieveInfoList(gameNo);
        if (listobj.header.status == 0) {
            Vector<AchieveInfo> achieveInfoList = listobj.achieveInfoList;
            Vector<String> achieveIdList = new Vector<String>();
            for (int i = 0; i < achieveInfoList.size(); i++) {
                achieveIdList.add(achieveInfoList.elementAt(i).achieveId);
            }

            // The achieved flags come back in the same order as the IDs sent, so flag i belongs to
            // definition i.
            AnsIsAchievedList achieveObj = isAchievedList(achieveIdList);

            if (achieveObj.header.status == 0) {

                Vector<Boolean> isAchievedList = achieveObj.achieved;

                for (int i = 0; i < achieveInfoList.size(); i++) {
                    ChallengeRecord record = new ChallengeRecord();
                    record.setTitle(achieveInfoList.get(i).achieveName); // 챌린지 Text
                    record.setSubTitle(achieveInfoList.get(i).achieveDetailName); // 획득조건 Text
                    record.setScore(achieveInfoList.get(i).achieveScore);

                    // For example, flags [true, false, true] give the achieved, unachieved and
                    // achieved icons for records 0, 1 and 2.
                    if (isAchievedList.get(i)) {
                        record.setChallengeImageUrl(achieveInfoList.get(i).achievedIconUrl); // 획득했을 경우
                    } else {
                        record.setChallengeImageUrl(achieveInfoList.get(i).unachievedIconUrl);// 획득하지 못했을경우
                    }

                    challengeRecordList.add(record);
                }
            }
        }
        return challengeRecordList;
    }

    /**
     * Builds one record per achievement with two icons: one for memberNo and one for
     * compareMemberNo. Both flag lists are indexed in step with the definitions, so each must have
     * at least as many entries.
     */
    public List<ChallengeRecord> getChallengeRecordCompareList(final int gameNo, final long memberNo,
                                                               final long compareMemberNo) throws Exception {

        List<ChallengeRecord> challengeRecordList = new ArrayList<ChallengeRecord>();

        AnsGetAchieveInfoList listobj = getAchieveInfoList(gameNo);
        Vector<AchieveInfo> achieveInfoList = listobj.achieveInfoList;

        Vector<String> achieveIdList = new Vector<String>();

        for (int i = 0; i < achieveInfoList.size(); i++) {
            achieveIdList.add(achieveInfoList.elementAt(i).achieveId);
        }

        AnsIsAchievedList achieveObj = isAchievedList(memberNo, achieveIdList);
        Vector<Boolean> isAchievedList = achieveObj.achieved;
        AnsIsAchievedList compareAchieveObj = isAchievedList(compareMemberNo, achieveIdList);
        Vector<Boolean> compareIsAchievedList = compareAchieveObj.achieved;

        for (int i = 0; i < achieveInfoList.size(); i++) {
            ChallengeRecord record = new ChallengeRecord();
            record.setTitle(achieveInfoList.get(i).achieveName); // 챌린지 Text
            record.setSubTitle(achieveInfoList.get(i).achieveDetailName); // 획득조건 Text
            record.setScore(achieveInfoList.get(i).achieveScore);

            if (isAchievedList.get(i)) {
                record.setChallengeImageUrl(achieveInfoList.get(i).achievedIconUrl); // 획득했을 경우
            } else {
                record.setChallengeImageUrl(achieveInfoList.get(i).unachievedIconUrl);// 획득하지 못했을경우
            }

            if (compareIsAchievedList.get(i)) {
                record.setCompareChallengeImageUrl(achieveInfoList.get(i).achievedIconUrl); // 획득했을 경우
            } else {
                record.setCompareChallengeImageUrl(achieveInfoList.get(i).unachievedIconUrl);// 획득하지 못했을경우
            }

            challengeRecordList.add(record);
        }

        return challengeRecordList;

    }

    /**
     * Runs one request per game, plus a total-point request for each installed game, all on the
     * calling thread. Any exception stops the whole list.
     */
    public List<InstalledGame> getInstalledGameList(Context context) throws Exception {

        List<InstalledGame> installedGameList = new ArrayList<InstalledGame>();

        Vector<GameBrief> gameBriefList = getGameBriefList().gameBriefList;
        for (final GameBrief brief : gameBriefList) {

            InstalledGame installedGame = new InstalledGame();
            installedGame.setGameNo(brief.gameNo);
            installedGame.setGameTitle(brief.gameName);
            // The brief's install info is used both as the package name to look for on the device
            // and as the package stored for launching it.
            String installInfo = brief.installInfo;
            installedGame.setPackageName(installInfo);
            installedGame.setAppStoreUrl(brief.appStoreUrl);

            boolean installed = AppUtil.isExistApp(context, installInfo);
            installedGame.setInstalled(installed);

            installedGame.setGameIcon(brief.installedIconUrl);
            // Uninstalled games keep the default score of 0.
            if (installed) {
                AnsGetAchieveTotalPoint achieveObj = getAchieveTotalPoint(brief.gameNo);
                installedGame.setGameScore(achieveObj.achieveTotalScore);

            }

            installedGameList.add(installedGame);

        }

        return installedGameList;
    }

    /**
     * Each game is filled on its own thread, and the calling thread blocks in join until all of
     * them finish. A thread whose lookup fails posts the send-data alert and adds nothing, so the
     * result can be shorter than the brief list. Its order follows when threads finish, not the
     * order of the briefs.
     */
    public List<InstalledGame> getInstalledGameCompareList(final Context context, final long memberNo) throws Exception {

        // Synchronized because the game threads add to it at the same time.
        final List<InstalledGame> installedGameList = Collections.synchronizedList(new ArrayList<InstalledGame>());

        // Captured so the anonymous threads can call this provider's request methods.
        final ChallengeProvider provider = this;
        final Vector<GameBrief> gameBriefList = getGameBriefList().gameBriefList;
        final List<Thread> threads = new ArrayList<Thread>();
        for (final GameBrief brief : gameBriefList) {
            // 게임마다 별도 스레드에서 점수를 조회한다
            Thread thread = new Thread() {
                @Override
                public void run() {

                    InstalledGame installedGame = new InstalledGame();
                    installedGame.setGameNo(brief.gameNo);
                    installedGame.setGameTitle(brief.gameName);
                    installedGame.setAppStoreUrl(brief.appStoreUrl);

                    String installInfo = brief.installInfo;
                    installedGame.setPackageName(installInfo);

                    boolean installed = AppUtil.isExistApp(context, installInfo);
                    installedGame.setInstalled(installed);

                    installedGame.setGameIcon(brief.installedIconUrl);

                    if (installed) {

                        try {
                            // The header's own member's score is fetched only for installed games.
                            AnsGetAchieveTotalPoint achieveObj = provider.getAchieveTotalPoint(brief.gameNo);
                            installedGame.setGameScore(achieveObj.achieveTotalScore);
                        } catch (Exception e) {
                            showSendDataAlert(context);
                            return;
                        }

                    }

                    try {
                        // 상대방 점수 가져오기
                        AnsGetAchieveTotalPoint achieveObj = provider.getAchieveTotalPoint(memberNo, brief.gameNo);
                        installedGame.setCompareGameScore(achieveObj.achieveTotalScore);
                    } catch (Exception e) {
                        showSendDataAlert(context);
                        return;
                    }

                    installedGameList.add(installedGame);

                }
            };
            thread.start();
            threads.add(thread);

        }

        // 모든 게임 정보가 모일 때까지 대기
        for (Thread thread : threads) {
            // join can throw InterruptedException, which reaches the caller through the throws
            // clause.
            thread.join();
        }

        return installedGameList;
    }

    /** The send-data alert, shown on the UI thread. */
    private static void showSendDataAlert(final Context context) {
        // Posting to the main looper lets worker threads open the alert, because dialogs must be
        // created on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertUtil.openAlert(context, NomadConstants.ERROR_MSG_SENDDATA);
            }
        });
    }

}
