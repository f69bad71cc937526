package com.ixrorio.hsp.mhg.impl;

/**
 * An inflow step report: where it goes and the step.
 */
public class ReportInflowStepRequest {
	public final String url;
	public final int step;

	public ReportInflowStepRequest(String url, int step) {
		this.url = url;
		this.step = step;
	}
}
