/*
 * Holds a Me2Day user's nickname; Me2Api makes an empty one for no linked user.
 */
package com.ixrorio.nomad.me2api.entry;

/**
 * A Me2Day user.
 */
public class Person {
	private String nickname;

	public Person(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
