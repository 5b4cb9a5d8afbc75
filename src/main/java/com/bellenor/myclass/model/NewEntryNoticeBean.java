/*
 * Carries a list of EntryNoticeMessage items. The list stays null until setMsgs stores one, and
 * getMsgs returns that same reference.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

/**
 *  新入班通知 返回示例
 */
public class NewEntryNoticeBean extends BaseModel
{
	private static final long serialVersionUID = 1L;

	private ArrayList<EntryNoticeMessage> msgs;
	
	public NewEntryNoticeBean(){super();}

	public ArrayList<EntryNoticeMessage> getMsgs()
	{
		return this.msgs;
	}

	public void setMsgs(ArrayList<EntryNoticeMessage> msgs)
	{
		this.msgs = msgs;
	}
}
