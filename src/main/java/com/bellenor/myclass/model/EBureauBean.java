/*
 * Carries a linked list of EducationBureauMessage entries as one model object. The list is null
 * until setMessages is called, and toString prints it through the list's own toString.
 */
package com.bellenor.myclass.model;

import java.util.LinkedList;

public class EBureauBean extends BaseModel
{
    private LinkedList<EducationBureauMessage> messages;

    public LinkedList<EducationBureauMessage> getMessages()
    {
        return messages;
    }

    public void setMessages(LinkedList<EducationBureauMessage> messages)
    {
        this.messages = messages;
    }

    @Override
    public String toString()
    {
        return "EBureauBean{" + "messages=" + messages + '}';
    }
}
