/*
 * Builds each error code by packing a base into the upper 16 bits and a module number into the
 * lower 16, e.g. MAKE_ECODE(0x9, 0x0001) gives 0x90001.
 */
package com.ixrorio.hsp.cgp.constant;

/**
 * CGP에서 정의한 에러코드
 */
public class CGPErrorCode {

	public static final int MHG_ERR_CGPLAUNCHINGFAILED 	= MAKE_ECODE(0x9, 0x0001);
	public static final int MHG_ERR_HSPLOGINREQUIRED	= MAKE_ECODE(0x9, 0x0002);
	public static final int MHG_ERR_INVALIDGAMENO 		= MAKE_ECODE(0x9, 0x0003);
	public static final int MHG_ERR_INVALIDMEMBERNO 	= MAKE_ECODE(0x9, 0x0004);
	public static final int MHG_ERR_STATUSRECORDFAILED 	= MAKE_ECODE(0x9, 0x0005);
	public static final int MHG_ERR_INVALIDSTATUSREQUEST= MAKE_ECODE(0x9, 0x0006);

	/**
	 * A module above 0xFFFF would spill into the base bits.
	 */
	public static int MAKE_ECODE(int base, int module) {
		int value = base << 16;
		value |= module;
		
		return value;
	}
}
