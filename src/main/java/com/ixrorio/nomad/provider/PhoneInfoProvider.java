package com.ixrorio.nomad.provider;

import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetAllowPhoneBook;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqSetPhoneNo;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsSetAllowPhoneBook;
import com.ixrorio.hsp.xdr.nomad_1_1.response.AnsSetPhoneNo;
import com.ixrorio.nomad.connector.NomadConnector;

/**
 * The player's phone number and phone-book consent on the Nomad server.
 */
public class PhoneInfoProvider {

	public void setAllowPhoneBook(boolean allow) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetAllowPhoneBook request = new ReqSetAllowPhoneBook();
		connector.makeHeader(request.header);
		request.allowPhoneBook = allow;
		AnsSetAllowPhoneBook answer = (AnsSetAllowPhoneBook) connector.syncCall(request, new AnsSetAllowPhoneBook());
		if (answer.header.status != 0) {
			throw new Exception("SetAllowPhoneBook status " + answer.header.status);
		}
	}

	/**
	 * Sets the player's phone number, masked as the friends lists carry it.
	 */
	public void setPhoneNo(String maskedPhoneNo) throws Exception {
		NomadConnector connector = NomadConnector.getInstance();
		ReqSetPhoneNo request = new ReqSetPhoneNo();
		connector.makeHeader(request.header);
		request.phoneNo = maskedPhoneNo;
		AnsSetPhoneNo answer = (AnsSetPhoneNo) connector.syncCall(request, new AnsSetPhoneNo());
		if (answer.header.status != 0) {
			throw new Exception("SetPhoneNo status " + answer.header.status);
		}
	}
}
