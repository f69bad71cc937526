package com.ixrorio.hsp.mhg;

/**
 * Error codes of the SDK core, in the form of CGPErrorCode.
 */
public class MHGErrorCode {

	public static final int MHG_ERR_REQUESTTIMEOUT = MAKE_ECODE(0x1, 0x0001);

	public static int MAKE_ECODE(int base, int module) {
		int value = base << 16;
		value |= module;

		return value;
	}
}
