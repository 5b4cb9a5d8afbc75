/*
 * Plain holder linking a kid id to a class id under its own id. All three are boxed Long values
 * that stay null until a constructor or setter fills them.
 */
package com.bellenor.myclass.model;

public class ClsKidRelation
{
	private Long id;

	private Long kidid;

	private Long classid;

	public ClsKidRelation()
	{

	}

	public ClsKidRelation(Long id)
	{
		this.id = id;
	}

	public ClsKidRelation(Long id, Long kidid, Long classid)
	{
		this.id = id;
		this.kidid = kidid;
		this.classid = classid;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getKidid()
	{
		return kidid;
	}

	public void setKidid(Long kidid)
	{
		this.kidid = kidid;
	}

	public Long getClassid()
	{
		return classid;
	}

	public void setClassid(Long classid)
	{
		this.classid = classid;
	}

}
