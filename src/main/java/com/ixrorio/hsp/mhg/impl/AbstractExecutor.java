package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.nomad.connector.ConnectionManager;

/**
 * One queued SDK call: its request, the caller's context and the Nomad connection.
 */
public abstract class AbstractExecutor implements Runnable {
	protected final Object request;
	protected final Object context;
	protected final ConnectionManager connectionManager = ConnectionManager.getInstance();

	public AbstractExecutor(Object request, Object context) {
		this.request = request;
		this.context = context;
	}

	@Override
	public abstract void run();
}
