package com.adventnet.servicedesk.helpdesk;

/**
 * An id and a display name, as listed in option lists.
 */
public class CommonListForm {

	private String id = null;
	private String name = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
