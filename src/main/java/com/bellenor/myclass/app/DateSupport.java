/*
 * Empty class with no fields or methods.
 */
package com.bellenor.myclass.app;

public class DateSupport  {
}
