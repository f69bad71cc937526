package com.ixrorio.nomad.util;

public class HangulUtils {
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	private static final char[] INITIAL_SOUNDS = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	/**
	 * The initial consonant of each Hangul syllable; other characters are kept as they are.
	 */
	public static String getHangulInitialSound(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c >= HANGUL_BEGIN && c <= HANGUL_END) {
				sb.append(INITIAL_SOUNDS[(c - HANGUL_BEGIN) / (21 * 28)]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
