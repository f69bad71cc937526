/*
 * Stand-in for the MRS messaging library (not rebuilt here): the endpoint a message came from,
 * named by host and port.
 */
package com.nhncorp.mrs.address;

public class Address {
	private final String host;
	private final int port;

	public Address(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Address && ((Address) o).port == port && ((Address) o).host.equals(host);
	}

	@Override
	public int hashCode() {
		return host.hashCode() * 31 + port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
