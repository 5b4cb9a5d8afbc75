/*
 * Wraps a list of contact groups. The list is null until setContacts stores the caller's
 * reference, and getContacts returns that reference unchanged.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactBean extends BaseModel implements Serializable
{

    private ArrayList<ContactGroupBean> mContacts;

    public ArrayList<ContactGroupBean> getContacts()
    {
        return mContacts;
    }

    public void setContacts(ArrayList<ContactGroupBean> mContacts)
    {
        this.mContacts = mContacts;
    }
}
