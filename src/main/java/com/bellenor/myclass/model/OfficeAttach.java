/*
 * Reuses every field and accessor of NotificationAttach.Attach, adding none.
 */
package com.bellenor.myclass.model;

public class OfficeAttach extends NotificationAttach.Attach {
}
