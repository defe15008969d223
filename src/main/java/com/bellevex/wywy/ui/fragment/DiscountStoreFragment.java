/*
 * Shows a grid of store categories and, under it, a paged list of discount stores for one store
 * type, mPageType, taken from the fragment arguments. setModel loads the categories once with
 * getDiscountStoreType and starts the list refresh, which runs onRefresh and then getDetail. Both
 * requests are queued through BaseApplication.addRequest, call MyHttpUtils.getJsonBean and apply
 * their results inside mActivity.runOnUiThread. getDetail captures pageIndex and refreshGeneration
 * when it starts, so a reply that comes back after a newer refresh is dropped and the page number
 * advances only when rows are stored. Tapping a category opens DiscountSearchActivity with the
 * store type and the category name, and when the host is DiscountStoreActivity it is given the tab
 * index from the category reply for page type 1.
 */
package com.bellevex.wywy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ListRecycleAdapter;
import com.bellevex.wywy.base.domain.DiscountStoreList;
import com.bellevex.wywy.base.domain.DiscountStoreTypeList;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.cardpackage.DiscountSearchActivity;
import com.bellevex.wywy.ui.activity.cardpackage.DiscountStoreActivity;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class DiscountStoreFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private OnTabSelectListener onTabSelectListener;
    private NoScrollGridView mGridView;
    /**
     * Used as the cell label and click tag when a category element in the list is null.
     */
    private String[] titles = new String[]{"餐饮", "百货", "娱乐", "服装", "电影", "运动健身",
            "旅游出行", "生活服务", "本地特色", "其他"};
    private View mView;
    private int mPageType;
    private GridViewAdapter gridViewAdapter;
    /**
     * The same list is handed to ListRecycleAdapter and is cleared and appended in place by the
     * getDetail reply.
     */
    private List<DiscountStoreList.Info> mDataLists = new ArrayList<>();
    private ListRecycleAdapter adapter;
    XRecyclerView xRecyclerView;
    /**
     * The next page to request; onRefresh resets it to 0 and only a successful reply with a
     * non-null store_list advances it.
     */
    private int pageIndex = 0;
    /**
     * Incremented on each refresh; any reply whose captured value differs from this one is
     * ignored.
     */
    private int refreshGeneration = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before the views are set up, so mPageType is set before setModel
        // fires the first requests.
        getBundleValue();
        mView = inflater
                .inflate(R.layout.fragment_discount_store, null);
        setUpView();
        return mView;
    }

    private void setUpView() {
        mGridView = (NoScrollGridView) mView
                .findViewById(R.id.fragment_discount_gridView);
        mGridView.setHorizontalSpacing(DensityUtil.dip2px(mActivity, 10));
        xRecyclerView = (XRecyclerView) mView.findViewById(R.id.xrecyclerview_main);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setRefreshProgressStyle(3);
        xRecyclerView.setLoadingMoreProgressStyle(4);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);

        setModel();
    }

    private void setModel() {
        gridViewAdapter = new GridViewAdapter(mActivity);
        mGridView.setAdapter(gridViewAdapter);
        getDiscountStoreType();
        adapter = new ListRecycleAdapter(mActivity, mDataLists);
        xRecyclerView.setAdapter(adapter);
        // Starts the pull-to-refresh through the library, which reaches onRefresh through the
        // loading listener registered in setUpView, so the first page load also resets pageIndex
        // and increments the generation.
        xRecyclerView.refresh();
    }

    private void getDetail(final boolean showDialog) {
        LogUtils.e("getDetail---" + mPageType);
        // The values are captured now and the reply is judged against them. Example: a refresh at
        // generation 1 asks for page 0, and the user refreshes again to generation 2 before the
        // reply arrives; the first reply then sees 1 != 2 and returns without touching the rows or
        // the spinners.
        final int requestPage = pageIndex;
        final int generation = refreshGeneration;
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_discount_store_list");
                MyHttpUtils.addParams(params, "page", requestPage + "");
                // The store type sent is the page type from the arguments.
                MyHttpUtils.addParams(params, "store_type",
                        String.valueOf(mPageType));
                final DiscountStoreList bean = (DiscountStoreList) MyHttpUtils
                        .getJsonBean(context, params, "api/", "store", "",
                                DiscountStoreList.class, false, false,
                                showDialog, false);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response started before a later refresh is dropped.
                        if (generation != refreshGeneration) {
                            return;
                        }
                        // On page 0 the old rows are dropped only once a successful response
                        // arrives.
                        if (bean != null
                                && "0".equals(bean.Response.result_code)) {
                            if (requestPage == 0) {
                                mDataLists.clear();
                            }
                            if (bean.Response.store_list != null) {
                                mDataLists.addAll(bean.Response.store_list);
                                // Example: after page 0 is stored pageIndex becomes 1, so the next
                                // onLoadMore asks for page 1; a failed or empty reply leaves it
                                // unchanged, so the same page is asked for again.
                                pageIndex++;
                                if (adapter != null) {
                                    adapter.setmDatas(mDataLists);
                                } else {
                                    adapter = new ListRecycleAdapter(mActivity, mDataLists);
                                }
                            }
                        }
                        // Runs for every current reply, failed or not, so both the load-more and
                        // the refresh spinners stop.
                        adapter.notifyDataSetChanged();
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                    }
                });
            }
        });

    }

    @Override
    public void initData() {
    }

    /**
     * The arguments are read back in getBundleValue, where only extra_type is kept, as mPageType.
     */
    public static DiscountStoreFragment newInstance(String name, int pageType
    ) {
        DiscountStoreFragment fragment = new DiscountStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", name);
        bundle.putInt("extra_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    /**
     * Implemented by the host to receive the tab index that the category reply carries.
     */
    public interface OnTabSelectListener {
        void OnTableListener(int index);
    }

    private void getBundleValue() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("extra_id");
            mPageType = arguments.getInt("extra_type");
        }
    }

    /**
     * Category grid that is empty until setInfos supplies a list. Each cell carries its category
     * name as a tag, and the adapter itself handles the cell clicks.
     */
    private class GridViewAdapter extends MyBaseAdapter implements
            android.view.View.OnClickListener {
        private Context mContext;
        private List<DiscountStoreTypeList.Info> infos;

        void setInfos(List<DiscountStoreTypeList.Info> infos) {
            this.infos = infos;
        }

        GridViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object getItem(int position) {
            if (infos == null || infos.isEmpty()) {
                return null;
            }
            return infos.get(position);
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero cells, so in that case getView and the title
            // fallback are never reached.
            return infos == null || infos.isEmpty() ? 0 : infos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its holder cached in the view tag; recycled cells read
            // the holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_distcount_grid, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.rootView = convertView
                        .findViewById(R.id.item_discount_rootview);
                holder.iv_img = (ImageView) convertView
                        .findViewById(R.id.item_discount_grid_iv);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_img
                        .getLayoutParams();
                // The image width is converted from 55 dp to pixels for the current screen.
                layoutParams.width = DensityUtil.dip2px(mContext, 55);
                layoutParams.width = DensityUtil.dip2px(mContext, 55);
                holder.iv_img.setLayoutParams(layoutParams);
                holder.tv_text = (TextView) convertView
                        .findViewById(R.id.item_discount_grid_tv);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            setViewData(holder, position);
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_img;
            private TextView tv_text;
            private View rootView;
        }

        /**
         * 界面填充
         */
        private void setViewData(ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            // Every cell root shares this adapter as its click listener; the tag under bean_id
            // carries the label that onClick reads.
            holder.rootView.setOnClickListener(this);
            if (infos == null || infos.isEmpty()) {
                holder.rootView.setTag(R.id.bean_id, titles[position]);
                holder.tv_text.setText(titles[position]);
                holder.tv_text.setTextColor(mActivity.getResources().getColor(R.color.black1));
            } else {
                DiscountStoreTypeList.Info info = (DiscountStoreTypeList.Info) getItem(position);
                if (info == null) {
                    holder.rootView.setTag(R.id.bean_id, titles[position]);
                    holder.tv_text.setText(titles[position]);
                    holder.tv_text.setTextColor(mActivity.getResources()
                            .getColor(R.color.black1));
                } else {
                    holder.rootView.setTag(R.id.bean_id, info.type_name);
                    ImageLoader.getInstance().displayImage(info.img_url, holder.iv_img);
                    holder.tv_text.setText(info.type_name);
                    holder.tv_text.setTextColor(mActivity.getResources()
                            .getColor(R.color.black1));
                }
            }
        }


        @Override
        public void onClick(View v) {
            // A missing or non-String tag leaves manageType as the empty string.
            Object tag = v.getTag(R.id.bean_id);
            String manageType = "";
            if (tag != null && tag instanceof String) {
                manageType = (String) tag;
            }
            switch (v.getId()) {
                case R.id.item_discount_rootview:
                    Intent intent = new Intent();
                    intent.setClass(mActivity, DiscountSearchActivity.class);
                    // The store type is sent as a String extra, although mPageType is an int.
                    intent.putExtra("extra_type", String.valueOf(mPageType));
                    intent.putExtra("extra_manage_range", manageType);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取商家类型列表
     */
    private void getDiscountStoreType() {
        LogUtils.e("getDiscountStoreType---" + mPageType);
        // Loads the categories with no dialog and applies them only when result_code is "0" and
        // store_type_list is non-null.
        BaseApplication.addRequest(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(params, "cmd", "get_store_type");

                final DiscountStoreTypeList bean = (DiscountStoreTypeList) MyHttpUtils
                        .getJsonBean(context, params, "api/", "store", "",
                                DiscountStoreTypeList.class, false, false,
                                false, false);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean != null
                                && "0".equals(bean.Response.result_code)) {
                            if (bean.Response.store_type_list != null) {
                                // The tab index goes to the host only for page type 1 and only
                                // while a listener is attached.
                                if (onTabSelectListener != null && mPageType == 1) {
                                    onTabSelectListener.OnTableListener(bean.Response.tab_index);
                                }
                                List<DiscountStoreTypeList.Info> infos = bean.Response.store_type_list;
                                if (infos == null) {
                                    return;
                                }
                                // setModel has already created the adapter, so the usual path is
                                // the else branch, which swaps in the new list and redraws the
                                // grid.
                                if (gridViewAdapter == null) {
                                    gridViewAdapter = new GridViewAdapter(mActivity);
                                    mGridView.setAdapter(gridViewAdapter);
                                } else {
                                    gridViewAdapter.setInfos(infos);
                                    gridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // DiscountStoreActivity is passed to setOnTabSelectListener, so it must implement
        // OnTabSelectListener.
        if (activity != null && activity instanceof DiscountStoreActivity) {
            setOnTabSelectListener((DiscountStoreActivity) activity);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means a category reply that arrives after detach skips the host
        // through the null check in getDiscountStoreType.
        if (onTabSelectListener != null) {
            onTabSelectListener = null;
        }
    }

    @Override
    public void onRefresh() {
        // The page is reset and the generation incremented before the request, so replies from
        // earlier requests are discarded.
        pageIndex = 0;
        refreshGeneration++;
        getDetail(false);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here; it advances only when the reply stores rows, so repeated
        // load-more calls before a reply ask for the same page.
        getDetail(false);
    }
}
