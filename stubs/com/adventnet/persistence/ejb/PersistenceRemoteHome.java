/*
 * Stand-in for the framework's persistence bean home (com.adventnet.persistence.ejb.PersistenceRemoteHome),
 * which cannot be had; bound in JNDI as Persistence and PurePersistenceLite.
 */
package com.adventnet.persistence.ejb;

public class PersistenceRemoteHome {

	public PersistenceRemote create() {
		return new PersistenceRemote();
	}
}
