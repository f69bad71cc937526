/*
 * Stand-in for the MRS messaging library (not rebuilt here): thrown when an MRS object is used in
 * a state that does not allow it.
 */
package com.nhncorp.mrs;

public class IllegalMRSObjectException extends Exception {
	private static final long serialVersionUID = 1L;

	public IllegalMRSObjectException(String message) {
		super(message);
	}
}
