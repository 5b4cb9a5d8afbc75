// Stand-in for the Tencent map search SDK (no registry serves it): base of the search answers.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {

	/** 0 when the query succeeded. */
	public int status;
	public String message;
}
