/*
 * An empty Serializable type holding no fields but its serial version.
 */
package com.bellenor.myclass.model;

import java.io.Serializable;

/**
 * 帐户明细列表中的一条记录
 */
public class BillDetail implements Serializable {
	private static final long serialVersionUID = 1L;
}
