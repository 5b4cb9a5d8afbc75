/*
 * Feeds ClassAccount items to a list, one row per account showing its title and balance. Recycled
 * rows keep a ViewHolder in their tag, so the two findViewById lookups happen only when a row is
 * first inflated. Each row's id is the account id rather than its position.
 */
package com.bellenor.myclass.module.setting.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenor.myclass.BaseListViewAdapter;
import com.bellenor.myclass.model.ClassAccount;
import com.bellenor.myclass.yxt.R;

import java.util.List;

/**
 * 个人账户管理班级账户余额适配器
 *
 */
public class AccountManagerListAdapter extends BaseListViewAdapter<ClassAccount> {

	public AccountManagerListAdapter(List<ClassAccount> contents, LayoutInflater mInflater) {
		super(contents, mInflater);
	}
	
	public AccountManagerListAdapter(List<ClassAccount> contents, LayoutInflater mInflater, Context mContext) {
		super(contents, mInflater, mContext);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getAccountid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params from the XML are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.listview_item_classroom_account, null);
			holder = new ViewHolder();
			holder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tvAccountBalance = (TextView) convertView.findViewById(R.id.tv_classroom_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassAccount classAccount = getItem(position);
		holder.tvClassName.setText(classAccount.getTitle());
		// Concatenating with an empty string turns the balance into text before it reaches
		// setText.
		holder.tvAccountBalance.setText(classAccount.getBalance()+"");
		return convertView;
	}

	
	class ViewHolder {
		TextView tvClassName, tvAccountBalance;
	}
}
