/*
 * Lazy process-wide singleton that creates one ContactsProvider and hands it out, so every screen
 * shares the same contact and selection state. getInstacne builds it under a class lock using a
 * double null check.
 */
package com.bellenor.myclass.module.notice.contact;

/**
 * 类描述：通讯录组织架构数据提供接口类<br>
 * 
 */
public class ContactsProviderFactory {
	private static ContactsProviderFactory mFactory = null;

	private ContactsProvider mProvider;

	private ContactsProviderFactory() {
		mProvider = new ContactsProvider(mFactory);
	}

	public static ContactsProviderFactory getInstacne() {

		if (mFactory == null) {
			synchronized (ContactsProviderFactory.class) {
				if (mFactory == null) {
					mFactory = new ContactsProviderFactory();
				}
			}
		}
		return mFactory;
	}

	public ContactsProvider getContactsProvider() {
		return mProvider;
	}

}
