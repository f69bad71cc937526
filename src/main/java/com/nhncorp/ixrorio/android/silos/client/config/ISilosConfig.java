package com.nhncorp.ixrorio.android.silos.client.config;

/**
 * Where the SILOS server is.
 */
public interface ISilosConfig {
	String getSilosServerIp();

	int getSilosServerPort();
}
