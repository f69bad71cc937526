/*
 * Adds a first-login flag to the status kept by Response. It is built either from a bare status,
 * with the flag false, or from a decoded AnsLogin.
 */
package com.ixrorio.hsp.mhg.response;

import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;

/**
 * Answer of a Nomad login (resume).
 */
public class Login extends Response {
	public boolean firstLogin;

	public Login(int status) {
		super(status);
	}

	public Login(AnsLogin ansLogin) {
		super(ansLogin.header.status);
		this.firstLogin = ansLogin.firstLogin;
	}
}
