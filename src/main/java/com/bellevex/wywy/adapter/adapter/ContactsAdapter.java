/*
 * Binds a list of contact entries to reusable rows, filling each row's name text and loading its
 * avatar through the shared image loader.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.ContactsList;

import java.util.List;

/**
 * Users as contact rows: avatar and remark name, or nick name when there is no remark.
 */
public class ContactsAdapter extends BaseAdapter {

    private final Context context;
    private final List<ContactsList.Info> list;

    public ContactsAdapter(Context context, List<ContactsList.Info> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem and getView
        // are not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; new rows come from row_contact, which must hold the
        // name and avatar views.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.row_contact, null);
        ContactsList.Info info = list.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(TextUtils.isEmpty(info.mark_name) ? info.nick_name : info.mark_name);
        // The loader must already be initialised, as BaseApplication.onCreate does, before any row
        // is shown.
        ImageLoader.getInstance().displayImage(info.avatar, (ImageView) view.findViewById(R.id.avatar));
        return view;
    }
}
