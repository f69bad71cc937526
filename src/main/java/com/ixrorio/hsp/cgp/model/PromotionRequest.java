package com.ixrorio.hsp.cgp.model;

import java.util.Map;

/**
 * One CGP server request: its URL and query parameters.
 */
public class PromotionRequest {
	public String url;
	public Map<String, String> parameterMap;

	public PromotionRequest(String url, Map<String, String> parameterMap) {
		this.url = url;
		this.parameterMap = parameterMap;
	}
}
