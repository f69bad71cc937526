package com.ixrorio.nomad.util;

/**
 * An HTTP request that did not end in status 200, or did not end at all.
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
