package com.ixrorio.hsp.mhg.impl;

import java.util.Map;

/**
 * A game meta info report: where it goes, its type and its values.
 */
public class ReportGameMetaInfoRequest {
	public final String url;
	public final String type;
	public final Map<String, String> parameterMap;

	public ReportGameMetaInfoRequest(String url, String type, Map<String, String> parameterMap) {
		this.url = url;
		this.type = type;
		this.parameterMap = parameterMap;
	}
}
