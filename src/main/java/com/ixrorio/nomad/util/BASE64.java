package com.ixrorio.nomad.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class BASE64 {

	/** The UTF-8 text encoded in the given Base64 string. */
	public String decodeAsString(String encoded) {
		return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
