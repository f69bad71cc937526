package com.ixrorio.hsp.cgp.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the cached files whose names start with the given prefix.
 */
public class CustomFilenameFilter implements FilenameFilter {
	private final String prefix;

	public CustomFilenameFilter(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(prefix);
	}
}
