/*
 * Declares an empty public class with no fields or methods.
 */
package com.bellenor.myclass.util;

public class RecordUtils {
	
}
