/*
 * Stand-in for the framework's custom view bean home, which cannot be had; bound in JNDI as
 * TableViewManager.
 */
package com.adventnet.customview.ejb;

public class EJBRemoteCustomViewManagerHome {

	public EJBRemoteCustomViewManager create() {
		return new EJBRemoteCustomViewManager();
	}
}
