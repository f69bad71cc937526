package com.ixrorio.nomad.provider;

import android.content.Context;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetGameBriefList;
import com.ixrorio.hsp.xdr.nomad_1_1.response.GameBrief;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameInfoProvider {
	
	private static final String TAG = "GameInfoProvider";
	
	/**
	 * Only one page is requested, offset 0 with up to this many entries.
	 */
	private static final int PAGE_SIZE = 500;
	
	/**
	 * Static, so the cache is shared by every instance for the life of the process.
	 */
	private static Map<Integer, GameBrief> briefCache = null;

	public Map<Integer, GameBrief> getGameListMap(Context context) {
		
		// 게임 목록을 전체 가져와서 캐싱하도록 함.

		Map<Integer, GameBrief> gameList = null;
		NomadConnector connector = NomadConnector.getInstance();

		// Fetched again only when the cache is missing or empty. A failed call leaves it empty, so
		// the next call retries.
		if (briefCache == null || briefCache.size() == 0) {

			// 리스트맵을 생성
			briefCache = new HashMap<Integer, GameBrief>();
			ReqGetGameBriefList request = new ReqGetGameBriefList();
			connector.makeHeader(request.header);

			// 페이징 정보 셋팅
			request.offset = 0;
			request.count = PAGE_SIZE;

			// 클라이언트 플랫폼 번호
			request.clientPlatformNo = 2;

			AnsGetGameBriefList answer = new AnsGetGameBriefList();

			try {
				// Runs synchronously on the calling thread.
				answer = (AnsGetGameBriefList) connector.syncCall(request, answer);
			} catch (Exception e) {

				Log.d(TAG, e.getMessage());
				return briefCache;
			}
			
			if(answer != null && answer.gameBriefList != null) {
				for (GameBrief g : answer.gameBriefList) {
					// A repeated gameNo overwrites the earlier entry.
					briefCache.put(g.gameNo, g);
				}
			}
		}
		// This is the cache map itself, so changes made by callers affect every later call.
		gameList = briefCache;
		
		return gameList;
	}
}
