/*
 * Feeds a list of contact entries into a list view, one recycled row per contact showing the
 * cached nickname and the avatar image. It also recolours a separate root view whenever the list
 * is counted, so that view tracks whether there are any contacts.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ContactsList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;

import java.util.List;

public class FriendsAdapter2 extends MyBaseAdapter {
	
	private List<ContactsList.Info> adpterData;
	private Context context;
	/**
	 * Background target for the empty or non-empty state; it is changed from getCount, never from
	 * getView.
	 */
	private View viewRoot;
	
	public FriendsAdapter2(Context context, List<ContactsList.Info> adpterData, View viewRoot)
	{
		this.context = context;
		this.adpterData = adpterData;
		this.viewRoot = viewRoot;
	}
	
	/**
	 * Replacing the list and notifying makes the list view call getCount again, which also
	 * refreshes the root background.
	 */
	public void setAdpterData(List<ContactsList.Info> adpterData)
	{
		this.adpterData = adpterData;		
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		int result = 0;
		
		// Runs on every refresh, so the background follows the data: a null or empty list shows
		// the error drawable, otherwise the contacts colour. The second argument is always true
		// here, so the bg3 branch of setBackground is never reached from this class.
		if(CommonUtils.isEmpty(adpterData))
			setBackground(true, true);
		else
			setBackground(false, true);
		
		// A null list counts as zero rows.
		if(adpterData != null)
			result = adpterData.size();
		
		return result;
	}

	@Override
	public ContactsList.Info getItem(int position) {		
		return adpterData.get(position);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder caches the child lookups, so findViewById runs only when a row is first
			// inflated, not when it is reused.
			convertView = View.inflate(context, R.layout.row_contact, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.unreadMsgView = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		ContactsList.Info info = adpterData.get(position);
		// The name is read from the nickname cache by user id, not from a name field of the entry.
		holder.nameTextview.setText(CacheUtils.getUserNick(context, info.user_id));
		BaseApplication.getInstance().getImageLoader(true)
		.displayImage(info.avatar, holder.avatar, BaseApplication.getInstance().optionsHeader);
		
		// The unread badge is hidden on every bind; the null check covers a layout without that
		// id.
		if(holder.unreadMsgView != null)
			holder.unreadMsgView.setVisibility(View.GONE);	
		
		return convertView;
	}
	
	private void setBackground(boolean showError, boolean isContacts)
	{
		if(showError)
			viewRoot.setBackgroundResource(R.drawable.error);
		else
		{
			if(isContacts)
				viewRoot.setBackgroundResource(R.color.bg);
			else
				viewRoot.setBackgroundResource(R.color.bg3);
		}
	}
	
	private static class ViewHolder {
		ImageView avatar;
		TextView unreadMsgView;
		TextView nameTextview;
	}

}
