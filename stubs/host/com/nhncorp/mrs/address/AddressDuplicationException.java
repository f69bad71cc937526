/*
 * Stand-in for the MRS messaging library (not rebuilt here): thrown when an address is registered
 * twice.
 */
package com.nhncorp.mrs.address;

public class AddressDuplicationException extends Exception {
	private static final long serialVersionUID = 1L;

	public AddressDuplicationException(String message) {
		super(message);
	}
}
