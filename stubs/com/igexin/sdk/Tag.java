// Stand-in for the Getui push SDK (no registry serves it): a tag the client subscribes to.
package com.igexin.sdk;

public class Tag {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
