/*
 * Marker interface with no methods, implemented by ContactsProvider.
 */
package com.bellenor.myclass.module.notice.contact;

public interface ContactsProviderDao {
}
