/*
 * Nomad stand-in handlers for the screens about other members: recommending the game by
 * SMS or e-mail. Each member may send RECOMMEND_LIMIT recommendations; past that the answer is the
 * limit status. The recommendations sent are kept per member.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendRecommendEmail;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSendRecommendSms;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendRecommendEmail;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSendRecommendSms;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NomadOtherMemberHandlers {
	public static final int RECOMMEND_LIMIT = 10;
	/** The client's NomadConstants.errorMaxSmsRecommend. */
	public static final int MAX_RECOMMEND = 0x0A000104;

	/** Member number to the phone numbers and addresses he recommended a game to, oldest first. */
	public static final Map<Long, List<String>> recommended = new ConcurrentHashMap<Long, List<String>>();

	static void register(NomadServer server) {
		server.register(ReqSendRecommendSms.nMsgID, (session, bytes) -> {
			ReqSendRecommendSms req = new ReqSendRecommendSms();
			req.Load(bytes, 0);
			AnsSendRecommendSms ans = new AnsSendRecommendSms();
			ans.header.status = recommend(session, req.gameNo, req.phoneNo);
			return ans;
		});

		server.register(ReqSendRecommendEmail.nMsgID, (session, bytes) -> {
			ReqSendRecommendEmail req = new ReqSendRecommendEmail();
			req.Load(bytes, 0);
			AnsSendRecommendEmail ans = new AnsSendRecommendEmail();
			ans.header.status = recommend(session, req.gameNo, req.toAddress);
			return ans;
		});
	}

	private static int recommend(NomadServer.Session session, int gameNo, String to) {
		int status = NomadCoreHandlers.loginStatus(session);
		if (status != NomadState.OK) {
			return status;
		}
		if (to == null || to.isEmpty()) {
			return NomadBaseHandlers.INVALID_VALUE;
		}
		List<String> sent = recommended.computeIfAbsent(session.memberNo, m -> new CopyOnWriteArrayList<String>());
		if (sent.size() >= RECOMMEND_LIMIT) {
			return MAX_RECOMMEND;
		}
		sent.add(gameNo + ":" + to);
		return NomadState.OK;
	}
}
