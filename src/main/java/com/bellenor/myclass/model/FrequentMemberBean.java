/*
 * Wraps a list of FrequentMember entries, which is null until setFrequentMembers stores the
 * caller's reference.
 */
package com.bellenor.myclass.model;

import java.util.ArrayList;

public class FrequentMemberBean extends BaseModel
{
	private ArrayList<FrequentMember> mFrequentMembers;

	public ArrayList<FrequentMember> getFrequentMembers()
	{
		return mFrequentMembers;
	}

	public void setFrequentMembers(ArrayList<FrequentMember> mFrequentMembers)
	{
		this.mFrequentMembers = mFrequentMembers;
	}

}
