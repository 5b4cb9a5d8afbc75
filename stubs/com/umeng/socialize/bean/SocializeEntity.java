// Stand-in for the Umeng share SDK (no registry serves it): the share controller's entity,
// named by the controller's descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
