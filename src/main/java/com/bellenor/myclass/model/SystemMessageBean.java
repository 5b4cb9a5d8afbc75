/*
 * Wraps a linked list of SystemMessage entries on top of BaseModel. The list stays null until
 * setSystemMsgList is called.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.LinkedList;

public class SystemMessageBean extends BaseModel implements Serializable {
	private LinkedList<SystemMessage> systemMsgList;

	public LinkedList<SystemMessage> getSystemMsgList() {
		return systemMsgList;
	}

	public void setSystemMsgList(LinkedList<SystemMessage> systemMsgList) {
		this.systemMsgList = systemMsgList;
	}
}
