/*
 * Generic BaseModel wrapper around one list of query results of type T; the list is null until
 * setQueryResultList is called.
 */
package com.bellenor.myclass.bean;

import com.bellenor.myclass.model.BaseModel;

import java.util.ArrayList;

public class QueryResult<T> extends BaseModel{
	private ArrayList<T> queryResultList;

	public ArrayList<T> getQueryResultList() {
		return queryResultList;
	}

	public void setQueryResultList(ArrayList<T> queryResultList) {
		this.queryResultList = queryResultList;
	}

}
