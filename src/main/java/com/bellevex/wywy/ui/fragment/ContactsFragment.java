/*
 * Lists the users the current user follows and opens a user's profile on tap. initView builds the
 * empty list and its adapter. initData registers the update receiver once and then loads the list.
 * Each load runs the request on a new thread and applies the reply on the main thread. The
 * receiver is unregistered in onDestroy, and the transient fields are left out when the fragment
 * is serialized.
 */
package com.bellevex.wywy.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ContactsAdapter;
import com.bellevex.wywy.base.domain.ContactsList;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 联系人（我关注的人），放在 BackActivity 中显示。关注、取消关注或拉黑后刷新。
 */
public class ContactsFragment extends BaseFragment implements Serializable {

    /**
     * Shared with the adapter: this list object is kept and refilled in place, so the adapter
     * shows changes after notifyDataSetChanged.
     */
    private transient List<ContactsList.Info> contacts;
    private transient ContactsAdapter adapter;
    /**
     * Null while no receiver is registered; initData checks it so repeated calls do not register
     * twice.
     */
    private transient BroadcastReceiver updateReceiver;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        contacts = new ArrayList<>();
        adapter = new ContactsAdapter(context, contacts);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes contacts directly, since no header rows are added to
                // this list view.
                startActivity(new Intent(context, TargetUserInforActivity.class)
                        .putExtra("user_id", contacts.get(position).user_id));
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // initData may run more than once; the null check keeps a single registration, which
        // onDestroy undoes.
        if (updateReceiver == null) {
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getContacts();
                }
            };
            IntentFilter filter = new IntentFilter("UPDATECONTACTS");
            filter.addAction("CONTACTS_3");
            // Registered on the host activity, so broadcasts are received until onDestroy, even
            // while the view is gone.
            mActivity.registerReceiver(updateReceiver, filter);
        }
        getContacts();
    }

    @Override
    public void onDestroy() {
        if (updateReceiver != null) {
            mActivity.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * cmd getFollowList（Action userRelation）→ ContactsList.Response.user_list
     */
    private void getContacts() {
        // Each call starts its own thread; two quick broadcasts can run two requests, and
        // whichever reply arrives last sets the list.
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getFollowList");
                MyHttpUtils.addParams(params, "user_id", CacheUtils.getUserId(context));
                // Blocking network call, hence the background thread; a null result is treated as
                // no data.
                final ContactsList contactsList = (ContactsList) MyHttpUtils.getJsonBean(context, params, "api/",
                        Urls.USERRELATION, Urls.FOLLOWLIST, ContactsList.class, false, true, false, true);
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached when the reply arrives; its views are then
                        // left alone.
                        if (!isAdded()) {
                            return;
                        }
                        // Only result code "0" replaces the list; otherwise the contacts already
                        // shown stay.
                        if (contactsList != null && "0".equals(contactsList.Response.result_code)) {
                            // Cleared before the refill, so a success with an empty or null
                            // user_list empties the screen.
                            contacts.clear();
                            if (!CommonUtils.isEmpty(contactsList.Response.user_list)) {
                                contacts.addAll(contactsList.Response.user_list);
                            }
                        }
                        // Switches to the empty-state background when no contacts remain after
                        // this load.
                        setBackground(CommonUtils.isEmpty(contacts), false);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }
}
