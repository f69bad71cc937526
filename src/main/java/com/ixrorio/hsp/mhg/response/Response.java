package com.ixrorio.hsp.mhg.response;

/**
 * An answer that carries only a status (0 = success).
 */
public class Response {
	public int status;

	public Response(int status) {
		this.status = status;
	}
}
