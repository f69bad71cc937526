package com.ixrorio.hsp.util;

import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * JSON object text to a Map: numbers become Long (or Double), objects Map, booleans Boolean.
 */
public class SimpleJsonParser {

	@SuppressWarnings("unchecked")
	public static Map<String, Object> json2Map(String json) throws ParseException {
		return (Map<String, Object>) new JSONParser().parse(json);
	}
}
