/*
 * Stand-in for the framework's sign-in credential (com.adventnet.authentication.Credential), which
 * cannot be had: the signed-in login's user and role names.
 */
package com.adventnet.authentication;

import java.util.List;

public class Credential {

	private Long userId;
	private List roles;

	public Credential(Long userId, List roles) {
		this.userId = userId;
		this.roles = roles;
	}

	public Long getUserId() {
		return userId;
	}

	public List getRoles() {
		return roles;
	}

	public boolean containsRole(String roleName) {
		return roles.contains(roleName);
	}
}
