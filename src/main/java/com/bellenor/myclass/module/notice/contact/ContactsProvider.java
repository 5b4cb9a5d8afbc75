/*
 * Builds the contact picker's grouped data and its selection state from a list of receivers whose
 * ids are underscore-joined paths. parseReceiverToList splits each receiver id, records it as
 * selected, and files it by segment count into one of five maps, keyed by the id's leading
 * segments. The putSelected* methods keep mSelectedContacts consistent when an id is checked or
 * unchecked: they prune selected ancestor ids (judgeIsTopGpData), selected descendant ids
 * (judgeIsTopNtData), or both. All maps and lists are live objects that callers read through the
 * getters, and reset empties them in place.
 */
package com.bellenor.myclass.module.notice.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：通讯录组织架构数据提供类<br>
 */
public class ContactsProvider implements ContactsProviderDao {
	// 学校通讯录成员的数据Map
	private HashMap<String, ArrayList<SchoolMebItem>> scMebItems = new HashMap<String, ArrayList<SchoolMebItem>>();
	// 学校通讯录分组的数据Map
	private HashMap<String, ArrayList<SchoolGroupItem>> scGpItems = new HashMap<String, ArrayList<SchoolGroupItem>>();
	// 班级通讯录成员的数据Map
	private HashMap<String, ArrayList<ClassMebItem>> csMebItems = new HashMap<String, ArrayList<ClassMebItem>>();
	// 常用联系人成员的数据Map
	private HashMap<String, ArrayList<FrequentMebItem>> fmMebItems = new HashMap<String, ArrayList<FrequentMebItem>>();
	// 班级通讯录分组的数据Map
	private HashMap<String, ClassGroupItem> csGpItems = new HashMap<String, ClassGroupItem>();
	// 消息收件人数据
	private ArrayList<Contact> receiverList = new ArrayList<Contact>();
	// 已选择数据集合
	private HashMap<String, Contact> mSelectedContacts = new HashMap<String, Contact>();
	/**
	 * Stored by the constructor; nothing in this class reads it.
	 */
	ContactsProviderFactory mFactory;

	public ContactsProvider(ContactsProviderFactory factory) {
		this.mFactory = factory;
	}

	/**
	 * 功能描述：处理发送给全校教师的分组<br>
	 *
	 * @param receiver 收件人ID
	 * @param strAry   分组后的根元素结构
	 */
	public void generateToSchoolGroupList(String receiver, String title, String[] strAry) {
		// Group items are created with STATUS_ALL, so a listed group starts fully selected.
		SchoolGroupItem mSchoolGroupItem = new SchoolGroupItem();
		mSchoolGroupItem.setKey(receiver);
		mSchoolGroupItem.setTitle(title);
		mSchoolGroupItem.setStatus(Status.STATUS_ALL);

		// School groups are bucketed by the first two segments, e.g. receiver "5_0_7" goes into
		// the list under "5_0"; several receivers can share one bucket.
		String key = strAry[0] + "_" + strAry[1];
		ArrayList<SchoolGroupItem> mItems = scGpItems.get(key);

		if (mItems == null) {
			mItems = new ArrayList<SchoolGroupItem>();
			mItems.add(mSchoolGroupItem);
			scGpItems.put(key, mItems);
		} else {
			mItems.add(mSchoolGroupItem);
		}
	}

	/**
	 * 功能描述：处理发送给常用联系人成员的分组<br>
	 *
	 * @param receiver 收件人ID
	 * @param title    收件人名称
	 * @param strAry   分组后的根元素结构
	 */
	public void generateToFrequentMemberList(String receiver, String title, String[] strAry) {
		// Member items start checked, because every receiver parsed here is already a chosen
		// recipient.
		FrequentMebItem mFrequentMebItem = new FrequentMebItem();
		mFrequentMebItem.setKey(receiver);
		mFrequentMebItem.setTitle(title);
		mFrequentMebItem.setChecked(true);

		// Keyed by the first three segments, so receiver "0_0_4_9" lands in the list under
		// "0_0_4".
		String key = strAry[0] + "_" + strAry[1] + "_" + strAry[2];
		ArrayList<FrequentMebItem> mItems = fmMebItems.get(key);

		if (mItems == null) {
			mItems = new ArrayList<FrequentMebItem>();
			mItems.add(mFrequentMebItem);
			fmMebItems.put(key, mItems);
		} else {
			mItems.add(mFrequentMebItem);
		}
	}

	/**
	 * 功能描述：处理发送给学校教师成员的分组<br>
	 *
	 * @param receiver 收件人ID
	 * @param title    收件人名称
	 * @param strAry   分组后的根元素结构
	 */
	public void generateToSchoolMemberList(String receiver, String title, String[] strAry) {
		SchoolMebItem mSchoolMebItem = new SchoolMebItem();
		mSchoolMebItem.setKey(receiver);
		mSchoolMebItem.setTitle(title);
		mSchoolMebItem.setChecked(true);

		// Same three-segment bucketing as frequent members, e.g. "5_0_4_9" goes into the list
		// under "5_0_4".
		String key = strAry[0] + "_" + strAry[1] + "_" + strAry[2];
		ArrayList<SchoolMebItem> mItems = scMebItems.get(key);

		if (mItems == null) {
			mItems = new ArrayList<SchoolMebItem>();
			mItems.add(mSchoolMebItem);
			scMebItems.put(key, mItems);
		} else {
			mItems.add(mSchoolMebItem);
		}
	}

	/**
	 * 功能描述：处理发送给班级相关人员的分组<br>
	 *
	 * @param receiver 收件人ID
	 * @param title    收件人名称
	 */
	public void generateToClassGroupList(String receiver, String title) {
		// Class groups are not bucketed: the whole receiver id is the key, so a repeated id
		// replaces the earlier item.
		ClassGroupItem mClsGroupItem = new ClassGroupItem();
		mClsGroupItem.setKey(receiver);
		mClsGroupItem.setTitle(title);
		mClsGroupItem.setStatus(Status.STATUS_ALL);

		csGpItems.put(receiver, mClsGroupItem);
	}

	/**
	 * 功能描述：处理发送给班级相关人员的分组<br>
	 *
	 * @param receiver 收件人ID
	 * @param title    收件人名称
	 * @param strAry   分组后的根元素结构
	 * @param type     1表示为班级成员，2表示为班主任成员
	 */
	public void generateToClassList(int type, String receiver, String title, String[] strAry) {
		ClassMebItem mClsMebItem = new ClassMebItem();
		mClsMebItem.setKey(receiver);
		mClsMebItem.setTitle(title);
		mClsMebItem.setChecked(true);

		// Both class members (four segments) and head teachers (five segments) share this map and
		// this three-segment key, so "5_3_4_9" and "5_3_4_9_1" both go under "5_3_4"; type does
		// not change the stored item.
		String key = strAry[0] + "_" + strAry[1] + "_" + strAry[2];
		ArrayList<ClassMebItem> mItems = csMebItems.get(key);

		if (mItems == null) {
			mItems = new ArrayList<ClassMebItem>();
			mItems.add(mClsMebItem);
			csMebItems.put(key, mItems);
		} else {
			mItems.add(mClsMebItem);
		}
	}

	/*************************************************************************
	 * setter和getter方法
	 ************************************************************************/

	public HashMap<String, ArrayList<SchoolMebItem>> getScMebItems() {
		// These getters return the live maps, so changes a caller makes show up here and are lost
		// on reset.
		return scMebItems;
	}

	public void setScMebItems(HashMap<String, ArrayList<SchoolMebItem>> scMebItems) {
		this.scMebItems = scMebItems;
	}

	public HashMap<String, ArrayList<SchoolGroupItem>> getScGpItems() {
		return scGpItems;
	}

	public void setScGpItems(HashMap<String, ArrayList<SchoolGroupItem>> scGpItems) {
		this.scGpItems = scGpItems;
	}

	public HashMap<String, ArrayList<ClassMebItem>> getCsMebItems() {
		return csMebItems;
	}

	public HashMap<String, ClassGroupItem> getCsGpItems() {
		return csGpItems;
	}

	public void setCsMebItems(HashMap<String, ArrayList<ClassMebItem>> csMebItems) {
		this.csMebItems = csMebItems;
	}

	public void setCsGpItems(HashMap<String, ClassGroupItem> csGpItems) {
		this.csGpItems = csGpItems;
	}

	public HashMap<String, ArrayList<FrequentMebItem>> getFmMebItems() {
		return fmMebItems;
	}

	public void setFmMebItems(HashMap<String, ArrayList<FrequentMebItem>> fmMebItems) {
		this.fmMebItems = fmMebItems;
	}

	public ArrayList<Contact> getReceiverList() {
		return receiverList;
	}

	/**
	 * The list is stored by reference, so reset later clears the caller's own list too.
	 */
	public void setReceiverList(ArrayList<Contact> receiverList) {
		this.receiverList = receiverList;
	}

	/**
	 * Routes each receiver by how many "_" segments its id has. Example: "5_0_7" has 3 segments
	 * with segment 1 equal to "0", so it becomes a school group; "5_3_7" becomes a class group.
	 * With 4 segments, "0_0_…" is a frequent contact, "x_0_…" is a school member and anything else
	 * is a class member; 5 segments is a head teacher. Ids with any other count are still marked
	 * selected but are placed in no map. Empty or null ids are skipped.
	 */
	public void parseReceiverToList() {
		if (receiverList != null) {

			for (int i = 0; i < receiverList.size(); i++) {
				Contact contact = receiverList.get(i);
				String receiver = contact.getIds();

				if (!TextUtils.isEmpty(receiver)) {
					// A string that is only separators, such as "_", splits to an empty array,
					// which is why the length check below is needed before indexing.
					String[] strAry = receiver.split("_");

					// 初始化已经选中数据
					putSelectedData(receiver, contact, true);

					if (strAry.length >= 1) {
						switch (strAry.length) {
						// 发送给学校或者班级分组
						case 3:
							if (strAry[1].equals("0")) {
								generateToSchoolGroupList(receiver, contact.getTitle(), strAry);
							} else {
								generateToClassGroupList(receiver, contact.getTitle());
							}
							break;
						// 发送给学校或者班级成员
						case 4:
							String key = strAry[1];
							String key0 = strAry[0];
							if (key.equals("0") && key0.equals("0")) {
								generateToFrequentMemberList(receiver, contact.getTitle(), strAry);
							} else if (key.equals("0")) {
								generateToSchoolMemberList(receiver, contact.getTitle(), strAry);
							} else {
								generateToClassList(1, receiver, contact.getTitle(), strAry);
							}
							break;
						// 发送给班级班主任
						case 5:
							generateToClassList(2, receiver, contact.getTitle(), strAry);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 功能描述：已选择的数据放入容器中<br>
	 *
	 * @param key 已选择数据的唯一标识
	 *            <p>
	 *            1.移除关于当前点点击或者勾选的衍生相关数据 2.收集（勾选）、销毁（反选）当前所点击的数据
	 */
	public void putSelectedData(String key, Contact mContact, boolean isChecked) {
		// 1.收集（勾选）、销毁（反选）当前所点击的数据
		if (isChecked) {
			mSelectedContacts.put(key, mContact);
		}

		// 2.移除关于当前点击或者勾选的衍生相关数据
		Iterator<String> mIds = mSelectedContacts.keySet().iterator();

		while (mIds.hasNext()) {
			String mId = mIds.next();

			// 处理当前被点击的数据
			if (mId.equals(key)) {
				if (!isChecked) {
					mIds.remove();
				}
				continue;
			}

			// 处理该数据的顶层数据衍生
			if (judgeIsTopNtData(key, mId) && key.contains("_")) {
				mIds.remove();
			}
		}
	}

	/**
	 * 功能描述：已选择班级通讯录所在组别（包含班级组别）的数据集合<br>
	 *
	 * @param key 已选择数据的唯一标识
	 *            <p>
	 *            1.移除关于当前点点击或者勾选的衍生相关数据 2.收集（勾选）、销毁（反选）当前所点击的数据
	 */
	public void putSelectedClsGpData(String key, Contact mContact, boolean isChecked) {
		// 1.收集（勾选）、销毁（反选）当前所点击的数据
		if (isChecked) {
			mSelectedContacts.put(key, mContact);
		}

		// 2.移除关于当前点击或者勾选的衍生相关数据
		Iterator<String> mIds = mSelectedContacts.keySet().iterator();

		while (mIds.hasNext()) {
			String mId = mIds.next();

			// 处理当前被点击的数据
			if (mId.equals(key)) {
				if (!isChecked) {
					mIds.remove();
				}
				continue;
			}

			// 处理顶级数据衍生
			if (judgeIsTopGpData(key, mId)) {
				mIds.remove();
				continue;
			}

			// 处理该数据的顶层数据衍生
			if (judgeIsTopNtData(key, mId)) {
				mIds.remove();
			}

		}
	}

	/**
	 * 功能描述：已选择的分组数据集合<br>
	 *
	 * @param key 已选择数据的唯一标识
	 *            <p>
	 *            1.移除关于当前点点击或者勾选的衍生相关数据 2.收集（勾选）、销毁（反选）当前所点击的数据
	 */
	public void putSelectedGpData(String key, Contact mContact, boolean isChecked) {
		// 1.收集（勾选）、销毁（反选）当前所点击的数据
		if (isChecked) {
			mSelectedContacts.put(key, mContact);
		}

		// 2.移除关于当前点击或者勾选的衍生相关数据
		Iterator<String> mIds = mSelectedContacts.keySet().iterator();

		while (mIds.hasNext()) {
			String mId = mIds.next();

			// 处理当前被点击的数据
			if (mId.equals(key)) {
				if (!isChecked) {
					mIds.remove();
				}
				continue;
			}

			// 处理顶级数据衍生
			if (judgeIsTopGpData(key, mId)) {
				mIds.remove();
				continue;
			}

			// 处理该数据的顶层数据衍生
			if (judgeIsTopNtData(key, mId)) {
				mIds.remove();
			}
		}
	}

	/**
	 * 功能描述：已选择的成员数据集合<br>
	 *
	 * @param key 已选择数据的唯一标识
	 *            <p>
	 *            1.移除关于当前点点击或者勾选的衍生相关数据 2.收集（勾选）、销毁（反选）当前所点击的数据
	 */
	public void putSelectedMembers(String key, Contact mContact, boolean isChecked) {
		// 1.收集（勾选）、销毁（反选）当前所点击的数据
		if (isChecked) {
			mSelectedContacts.put(key, mContact);
		}

		// 2.移除关于当前点击或者勾选的衍生相关数据
		Iterator<String> mIds = mSelectedContacts.keySet().iterator();

		while (mIds.hasNext()) {
			String mId = mIds.next();

			// 处理当前被点击的数据
			if (mId.equals(key)) {
				if (!isChecked) {
					mIds.remove();
				}
				continue;
			}

			// 处理顶级数据衍生
			if (judgeIsTopGpData(key, mId)) {
				mIds.remove();
			}
		}
	}

	/**
	 * 功能描述：判断key所关联的顶级联系人分组的是否需要对其进行移除操作<br>
	 *
	 * @param currentKey 当前关联的key
	 * @param judgeKey   需要判断是否为顶级的分组key
	 * @return true表示删除该key所关联的内容，false则不准备删除操作
	 */
	private boolean judgeIsTopGpData(String currentKey, String judgeKey) {

		// True when judgeKey is a strict path prefix of currentKey. Example: current "5_3_4_9" and
		// judge "5_3" gives a prefix match and 4 > 2 segments, so true. The trailing "_" in the
		// test keeps "5_3" from matching "5_30_1".
		if (currentKey.startsWith(judgeKey + "_")) {
			int currentKeyLength = currentKey.split("_").length;
			int judgeKeyLength = judgeKey.split("_").length;

			return currentKeyLength > judgeKeyLength;
		} else {
			return false;
		}
	}

	/**
	 * 功能描述：判断key所关联的下层联系人的是否需要对其进行移除操作<br>
	 *
	 * @param currentKey 当前关联的key
	 * @param judgeKey   需要判断改联系人key是否为当前currenKey的次一等级联系人或成员
	 * @return true表示删除该key所关联的内容，false则不准备删除操作
	 */
	private boolean judgeIsTopNtData(String currentKey, String judgeKey) {

		// The reverse of judgeIsTopGpData: true when judgeKey lies under currentKey. Example:
		// current "5_3" and judge "5_3_4_9" give 2 < 4, so true.
		if (judgeKey.startsWith(currentKey + "_")) {
			int currentKeyLength = currentKey.split("_").length;
			int judgeKeyLength = judgeKey.split("_").length;

			return currentKeyLength < judgeKeyLength;
		} else {
			return false;
		}
	}

	/**
	 * 功能描述：获取当前通讯录选择的联系人数据<br>
	 */
	public ArrayList<Contact> getSelectCotnactList() {
		// Contacts come back in HashMap iteration order, not selection order. Null entries, which
		// putSelected* stores if handed a null contact, are left out.
		Set<Map.Entry<String, Contact>> mEntries = mSelectedContacts.entrySet();
		ArrayList<Contact> mContact = new ArrayList<Contact>();

		for (Map.Entry<String, Contact> mEntry : mEntries) {
			Contact bean = mEntry.getValue();

			if (bean != null) {
				mContact.add(bean);
			}
		}

		return mContact;
	}

	/**
	 * 功能描述：重置联系人数据<br>
	 *
	 */
	public void reset() {
		// The null checks guard against setters that were given null. Everything is cleared in
		// place, so maps and lists that callers obtained earlier are emptied as well.
		if (scMebItems != null) {
			scMebItems.clear();
		}

		if (scGpItems != null) {
			scGpItems.clear();
		}

		if (csMebItems != null) {
			csMebItems.clear();
		}

		if (csGpItems != null) {
			csGpItems.clear();
		}

		if (receiverList != null) {
			receiverList.clear();
		}

		if (mSelectedContacts != null) {
			mSelectedContacts.clear();
		}

		if (fmMebItems != null) {
			fmMebItems.clear();
		}
	}
}
