/*
 * Pairs an id with an int notifyOn value. The two-argument constructor and setNotifyOn both take
 * an Integer and unbox it, so passing null there throws NullPointerException.
 */
package com.bellenor.myclass.model;

public class MessageNotification
{
	private Long id;
	private int notifyOn;

	public MessageNotification()
	{
	}

	public MessageNotification(Long id)
	{
		this.id = id;
	}

	public MessageNotification(Long id, Integer notifyOn)
	{
		this.id = id;
		this.notifyOn = notifyOn;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public int getNotifyOn()
	{
		return notifyOn;
	}

	public void setNotifyOn(Integer notifyOn)
	{
		this.notifyOn = notifyOn;
	}
}
