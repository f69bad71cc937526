package com.ixrorio.hsp.nomad.connector;

import com.nhncorp.mrs.address.Address;

/**
 * Receives the messages the Nomad server sends without a request. Returning true stops the message
 * from going to the hookers after this one.
 */
public interface ResponseHooker {

	boolean hook(Address address, byte[] msg);
}
