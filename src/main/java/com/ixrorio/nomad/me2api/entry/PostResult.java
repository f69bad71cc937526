package com.ixrorio.nomad.me2api.entry;

/**
 * Answer of a Me2Day post: code 0 when posted, else the server's description.
 */
public class PostResult {
	private int resultCode;
	private String description;

	public PostResult(int resultCode, String description) {
		this.resultCode = resultCode;
		this.description = description;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getDescription() {
		return description;
	}
}
