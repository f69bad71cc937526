/*
 * Nomad stand-in handlers for the my info screens: the player's sex and age, and
 * removing a member from a relation list. They write the profile and relation state that the
 * profile and relation answers read.
 */
package standin;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqRemoveInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAge;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetGender;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsRemoveInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAge;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetGender;

class NomadMyInfoHandlers {
	/** Answered for a sex other than 'M'/'F' or an age out of 0-120. */
	static final int INVALID_VALUE = 1101;

	static void register(NomadServer server) {
		server.register(ReqSetGender.nMsgID, (session, bytes) -> {
			ReqSetGender req = new ReqSetGender();
			req.Load(bytes, 0);
			AnsSetGender ans = new AnsSetGender();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				if (req.gender == 'M' || req.gender == 'F') {
					NomadBaseHandlers.profile(session.memberNo).gender = req.gender;
				} else {
					ans.header.status = INVALID_VALUE;
				}
			}
			return ans;
		});

		server.register(ReqSetAge.nMsgID, (session, bytes) -> {
			ReqSetAge req = new ReqSetAge();
			req.Load(bytes, 0);
			AnsSetAge ans = new AnsSetAge();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				if (req.age >= 0 && req.age <= 120) {
					NomadBaseHandlers.profile(session.memberNo).age = req.age;
				} else {
					ans.header.status = INVALID_VALUE;
				}
			}
			return ans;
		});

		server.register(ReqRemoveInRelationList.nMsgID, (session, bytes) -> {
			ReqRemoveInRelationList req = new ReqRemoveInRelationList();
			req.Load(bytes, 0);
			AnsRemoveInRelationList ans = new AnsRemoveInRelationList();
			ans.header.status = NomadCoreHandlers.loginStatus(session);
			if (ans.header.status == NomadState.OK) {
				for (long memberNo : req.memberNoList) {
					session.member().relations.remove(memberNo, req.relationType);
				}
			}
			return ans;
		});
	}
}
