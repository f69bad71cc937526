package com.nhncorp.ixrorio.android.silos.api;

import java.util.HashMap;

/**
 * Called when a SILOS request ends, with the caller's parameters and the result in one map.
 */
public interface CompletionCallbackType {
	void callback(HashMap<String, Object> map);
}
