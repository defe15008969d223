/*
 * Builds the home screen: it inflates the layout, wires the shortcut tiles and buttons to their
 * activities, and fills a grid of hot donated gifts fetched on a background thread.
 * Pull-to-refresh clears mList and fetches again. The network callback appends to the same list on
 * the main thread and notifies firstgdAdapter, and the grid's click handler also reads that list.
 * A drag-reorderable shortcut grid (MyAdapter driven by ItemTouchHelper) saves its order as a
 * comma-separated index list under "first_index", which setModel reads back. Once the activity
 * exists, getHomeData keeps the h5Url of the "applyLoan" entry in urlStr.
 */
package com.bellevex.wywy.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.HomeAdapter;
import com.bellevex.wywy.base.domain.GiftModel1;
import com.bellevex.wywy.base.domain.HomeDataList;
import com.bellevex.wywy.base.domain.HomeParams;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.chat.adapter.FirstgdAdapter;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.ui.activity.BankNetMapActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity;
import com.bellevex.wywy.ui.activity.coins.CoinDetailActivity;
import com.bellevex.wywy.ui.activity.coins.MyCoinsActivity;
import com.bellevex.wywy.ui.activity.coins.ShakeCoinsActivity;
import com.bellevex.wywy.ui.activity.gift.AddGiftActivity3;
import com.bellevex.wywy.ui.activity.gift.MyGridView;
import com.bellevex.wywy.ui.activity.gift.SearchZPActivity;
import com.bellevex.wywy.ui.activity.gift.ZJBActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.dialog.GoToDo;
import com.bellevex.wywy.ui.view.listView.DividerGridItemDecoration;
import com.bellevex.wywy.ui.view.listView.helper.ItemTouchHelperAdapter;
import com.bellevex.wywy.ui.view.listView.helper.OnStartDragListener;
import com.bellevex.wywy.ui.view.listView.helper.SimpleItemTouchHelperCallback;
import com.bellevex.wywy.ui.view.photo.BadgeView;
import com.bellevex.wywy.utils.AdvertUtils;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.Constants;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//首页
public class FirstFragment extends BaseFragment implements View.OnClickListener , OnStartDragListener{
	/**
	 * Assigned by setListViewHeadView. setModel attaches the adapter and the touch helper to it,
	 * so setListViewHeadView has to run first.
	 */
	private RecyclerView recyclerView;
	private TextView tv_lingqian_num;
	private MyAdapter adapter;
	/**
	 * Holds the tile order read from "first_index". It stays null when that cache entry is empty,
	 * and setModel then falls back to the default order.
	 */
	private String[] split=null;
	/**
	 * The same list object is handed to MyAdapter, so swaps and removals made by the adapter also
	 * change this list. updateUnread reads it by position.
	 */
	private List<ViewItemBean> datas;
	private ItemTouchHelper mItemTouchHelper;
	MyGridView gd;
	private ScrollView sv;

	private PtrFrameLayout mPtrFrameLayout;
	private FirstgdAdapter firstgdAdapter;
	/**
	 * Backs firstgdAdapter and is indexed by the grid's click handler. It is only changed on the
	 * main thread, so the adapter never sees it half-updated.
	 */
	private List<GiftModel1.ResponseBean.DonateListBean> mList = new ArrayList<>();
	private int page = 0;
	private TextView more;
	private LinearLayout mycoins, szmx, yjb, zjb, wddt;
	private String urlStr;
	private HomeAdapter mAdapter;
	private List<HomeDataList.Info> infos;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Root view that every findViewById below searches.
		View view=inflater.inflate(R.layout.fragment_first1, container, false);
		gd=(MyGridView) view.findViewById(R.id.gd);
		sv = (ScrollView) view.findViewById(R.id.sv);

		mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.food_refreshLayout);
		// The refresh header stays visible for at least 1000 ms, even if the refresh finishes
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// After a 500 ms delay the grid is emptied and notified before refetching.
				// getGiftListData only starts a thread, so refreshComplete runs as soon as the
				// request is launched, not when its data arrives.
				mPtrFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						mList.clear();
						firstgdAdapter.notifyDataSetChanged();
						getGiftListData();
						mPtrFrameLayout.refreshComplete();
					}
				}, 500);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling down starts a refresh only when the content is already scrolled to its
				// top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		mPtrFrameLayout.addPtrUIHandler(header);
		mPtrFrameLayout.setHeaderView(header);

		gd.setFocusable(false);
		// The adapter wraps mList itself rather than a copy, so items appended later show up after
		// notifyDataSetChanged.
		firstgdAdapter = new FirstgdAdapter(mList,getActivity());
		more= (TextView) view.findViewById(R.id.more);
		more.setOnClickListener(this);
		
		mycoins = (LinearLayout)view.findViewById(R.id.mycoins);
		szmx = (LinearLayout)view.findViewById(R.id.szmx);
		yjb = (LinearLayout)view.findViewById(R.id.yjb);
		zjb = (LinearLayout)view.findViewById(R.id.zjb);
		wddt = (LinearLayout)view.findViewById(R.id.wddt);
		mycoins.setOnClickListener(this);
		szmx.setOnClickListener(this);
		yjb.setOnClickListener(this);
		zjb.setOnClickListener(this);
		wddt.setOnClickListener(this);
		
		// Starts the background fetch. Its results are appended to mList and the adapter is
		// notified from the main thread.
		getGiftListData();
		gd.setAdapter(firstgdAdapter);
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mList, the same list that backs firstgdAdapter. The detail
				// URL, image, share URL and name of the tapped gift are passed on to the web view.
				WebViewActivity.StartWebBrowse(context, mList.get(position).getDonate_info_url(),
						mList.get(position).getDonate_image(),
						mList.get(position).getGift_share_url(),
						mList.get(position).getName());
			}
		});
		
		// The four shortcut tiles reuse one item layout with iv_img and tv_text children. Each
		// tile's icon and label are set here, and taps go to onClick, which dispatches on the
		// tile's id.
		RelativeLayout layout_qr=(RelativeLayout) view.findViewById(R.id.layout_qr);
        layout_qr.setOnClickListener(this);
        ImageView iv_qr=(ImageView) layout_qr.findViewById(R.id.iv_img);
        iv_qr.setBackgroundResource(R.drawable.a11);
        TextView tv_qr=(TextView) layout_qr.findViewById(R.id.tv_text);
        tv_qr.setText("扫一扫");
        RelativeLayout layout_lingqian=(RelativeLayout) view.findViewById(R.id.layout_lingqian);
        layout_lingqian.setOnClickListener(this);
        ImageView iv_lingqian=(ImageView) layout_lingqian.findViewById(R.id.iv_img);
        iv_lingqian.setBackgroundResource(R.drawable.a22);
        TextView tv_lingqian=(TextView) layout_lingqian.findViewById(R.id.tv_text);
        tv_lingqian.setText("发布赠品");
        // onResume writes the cached pocket-money amount into this view.
        tv_lingqian_num = (TextView) layout_lingqian.findViewById(R.id.tv_text2);
        tv_lingqian_num.setVisibility(View.GONE);
        RelativeLayout layout_youhuiquan=(RelativeLayout) view.findViewById(R.id.layout_youhuiquan);
        layout_youhuiquan.setOnClickListener(this);
        ImageView iv_youhuiquan=(ImageView) layout_youhuiquan.findViewById(R.id.iv_img);
        iv_youhuiquan.setBackgroundResource(R.drawable.a55);
        TextView tv_youhuiquan=(TextView) layout_youhuiquan.findViewById(R.id.tv_text);
        tv_youhuiquan.setText("兑换券");
        RelativeLayout layout_youhuishangjia=(RelativeLayout) view.findViewById(R.id.layout_youhuishangjia);
        layout_youhuishangjia.setOnClickListener(this);
        ImageView iv_youhuishangjia=(ImageView) layout_youhuishangjia.findViewById(R.id.iv_img);
        iv_youhuishangjia.setBackgroundResource(R.drawable.a44);
        TextView tv_youhuishangjia=(TextView) layout_youhuishangjia.findViewById(R.id.tv_text);
        tv_youhuishangjia.setText("赠品");
        
        return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show. The scroll view is returned to the top only when it is not
		// already there.
		if (sv != null && sv.getScrollY() != 0) {
			sv.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Fetches the "hot_donate" list and appends the entries to mList. Each call adds to the list
	 * without clearing it, so callers that want a fresh list must clear mList first, as the
	 * refresh handler does.
	 */
	private void getGiftListData() {

		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				MyHttpUtils.addParams(params, "cmd", "hot_donate");

				MyHttpUtils.getJsonString(context, params, "api", "donate", "donate", false, false, false, true,
						new MyHttpUtils.MyRequestCallBack() {
							@Override
							public void onSuccess(String result) {
								System.out.println("测试hot_donate测试hot_donate" + result);
								Gson gson = new Gson();
								// The whole response is mapped onto GiftModel1. The result code,
								// the message and the donate list are all read from its response
								// object.
								final GiftModel1 model = gson.fromJson(result, GiftModel1.class);

								// mList is shared with the adapter, so changes to it and
								// notifications are posted to the main thread instead of being
								// done on the request's callback thread.
								UIUtils.runInMainThread(new Runnable() {
									@Override
									public void run() {
										// Result code "0" appends every returned entry. Any other
										// code shows the server's message and leaves the list as
										// it was. The adapter is notified in both cases.
										if ("0".equals(model.getResponse().getResult_code())) {
											for (int i = 0; i < model.getResponse().getDonate_list().size(); i++) {
												mList.add(model.getResponse().getDonate_list().get(i));
											}
										} else {
											Toast.makeText(context, model.getResponse().getMessage(), Toast.LENGTH_SHORT).show();
										}
										firstgdAdapter.notifyDataSetChanged();
									}
								});
							}

							@Override
							public void onError(String error) {
								// Failures are only logged. After a refresh this leaves the grid
								// empty, because it was cleared before the request.
								System.out.println("测试hot_donate测试hot_donate"+error);
							}
						});
			}
		}.start();
	}

	/**
	 * Configures the shortcut RecyclerView found in the given view: a five-column grid that does
	 * not scroll, has a fixed size, and uses a divider decoration and the default animator.
	 */
	private void setListViewHeadView(View heard_View) {
		//顶部快捷方式
		recyclerView = (RecyclerView) heard_View.findViewById(R.id.layout_first_recyclerview);
        MeasuredLinearLayoutManager layoutManager=new MeasuredLinearLayoutManager(context,5);
        // Vertical scrolling is turned off, so the grid does not consume scroll gestures. Its
        // height is forced instead in MeasuredLinearLayoutManager.onMeasure.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerGridItemDecoration itemDecoration=new DividerGridItemDecoration(context,1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
	}
	
    /**
     * Builds the five shortcut tiles in their saved order, then binds MyAdapter and drag support
     * to recyclerView.
     */
    private void setModel() {
    	
        datas = new ArrayList<>();

        int[] drawableId = new int[]{R.drawable.a1,R.drawable.a2,R.drawable.a3,R.drawable.a4,R.drawable.a5};
        String[] text = new String[5];
        text[0]="我的金币";
        text[1]="收支明细";
        text[2]="摇金币";
        text[3]="赚金币";
        text[4]="网点地图";
        // Example of a saved value: "2,0,1,4,3,". Java's split drops the trailing empty string,
        // which leaves five entries, matching the five labels.
        String first_index=CacheUtils.getConstantsCache(context,"first_index");
        if(!TextUtils.isEmpty(first_index)){
         split = first_index.split(",");
        }
        for (int i = 0;i<drawableId.length;i++) {
        	try {
				// The saved order is used only when it has exactly as many entries as there are
				// labels. Otherwise tile i uses the defaults at i.
				if (split==null||(split.length==0) || (split.length!=text.length)) {
				    datas.add(new ViewItemBean(drawableId[i], text[i],i));
				}else {
					// Tile i takes the icon and label at the saved index and keeps that index for
					// onItemMove to save again. A non-numeric or out-of-range entry throws, the
					// catch logs it, and that tile is skipped, so datas ends up shorter.
					Integer integer = Integer.valueOf(split[i]);
					datas.add(new ViewItemBean(drawableId[integer], text[integer],integer));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        adapter=new MyAdapter(this,datas);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tag is the drawable id set in onBindViewHolder. Dispatch therefore follows
                // the tile's icon, not its position, and keeps working after a reorder. Ids
                // without a case do nothing.
                int id = (Integer)view.getTag();//获取被点击项的图片资源id
                switch (id){
                    case R.drawable.a1:
                        startActivity(new Intent(context,MyCoinsActivity.class));
                        break;
                    case R.drawable.a2:
                        startActivity(new Intent(context, MyCoinsActivity.class));
                        break;
                    case R.drawable.a3:
                        startActivity(new Intent(context,ShakeCoinsActivity.class));
                        break;
                  
                    case R.drawable.a5:
                    	 Intent intent = new Intent();
                    	intent.setClass(context, BankNetMapActivity.class);
                         startActivity(intent);  
                        break;
                }
            }
        });
        
        // The adapter goes to SimpleItemTouchHelperCallback as an ItemTouchHelperAdapter, through
        // which drag gestures reach onItemMove and onItemDismiss.
        recyclerView.setAdapter(adapter);
        //moveitemhelp回调接口
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
	
	//礼品商城
	private void lipinShangCheng(){
		// Opens the gift mall in a web view. A cached mall_url opens at once. Without one, the
		// coin sum and the URL are fetched first. When not logged in, the login screen opens and
		// the host activity finishes.
		if (GoToDo.isMobileCheck(context) ){
			if (CacheUtils.getIsLogin(context)) {
				
				final String mall_url = CacheUtils.getConstantsCache(context, "mall_url");
				if(!TextUtils.isEmpty(mall_url)){
					
					WebViewActivity.StartWebBrowse(context, mall_url);
					
				}else{
					new Thread(){
						@Override
						public void run() {
							List<NameValuePair> params = new ArrayList<>();
							MyHttpUtils.addParams(params, "cmd","getCoinsSum");
							// This getJsonString overload returns the response as a string, which
							// is why it runs on its own worker thread.
							final String str = MyHttpUtils.getJsonString(context,params, "api/","coins","perfectUserDetail", false, false, true, true);
							String result_code = MyHttpUtils.getStringByStr(str, "result_code");
							if("0".equals(result_code)){
								final String stringByObj = MyHttpUtils.getStringByObj(MyHttpUtils.getObjectByStr(str, "coin_info"), "coin_sum");
								final String mall_url = MyHttpUtils.getStringByStr(str, "mall_url");
								
								UIUtils.runInMainThread(new Runnable() {
									
									@Override
									public void run() {
										// The mall opens only when a coin sum came back. Both
										// values are then cached, so the next call skips the
										// request unless the saved URL is empty.
										if(!TextUtils.isEmpty(stringByObj)){
											CacheUtils.saveConstantsCache(context, "gold_count",stringByObj);
											CacheUtils.saveConstantsCache(context, "mall_url",mall_url);
											WebViewActivity.StartWebBrowse(context, mall_url);
										}
									}
								});
							}
						}
					}.start();
					
				}
			}else{
					context.startActivity(new Intent(context, LoginActivity.class));
					mActivity.finish();
			}
		}
	}

	@Override
	public void initData() {
		AdvertUtils.setToastAdvert(mActivity, getView());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the cached amount with a ￥ prefix, for example "12.5" becomes "￥12.5". An empty
		// cache leaves the previous text in place.
		String str = CacheUtils.getConstantsCache(context, "get_pocket_money");
		if(!TextUtils.isEmpty(str)){
			tv_lingqian_num.setText("￥" + str);
		}
		// Pairs with onPageEnd in onPause, so each visible period of this page is reported as one
		// page view.
		MobclickAgent.onPageStart(getClass().getName()); // 统计Fragment页面
	}
	
	/**
	 * Walks the badge keys. Only keys starting with "coins" change anything, and they set the
	 * badge on whichever tile is currently at position 2 of datas.
	 */
	private void updateUnread() {
		boolean storeNumUpdated = false;
		boolean coinsNumUpdated = false;
		boolean walletNumUpdated = false;
		boolean cardsNumUpdated = false;
		boolean qrNumUpdated = false;
		boolean addressNumUpdated = false;
		boolean aboutNumUpdated = false;
		boolean settingNumUpdated = false;
		for (String key : BadgeViewNum.MainActivityKeys) {
			if (storeNumUpdated&& (key.startsWith("store"))) {
				continue;
			}
			if (coinsNumUpdated&& (key.startsWith("coins"))) {
				continue;
			}
			if (walletNumUpdated&& (key.startsWith("wallet"))) {
				continue;
			}
			if (cardsNumUpdated&& (key.startsWith("cards"))) {
				continue;
			}
			if (qrNumUpdated&& (key.startsWith("qr"))) {
				continue;
			}
			if (addressNumUpdated&& (key.startsWith("address"))) {
				continue;
			}
			if (aboutNumUpdated&& (key.startsWith("about"))) {
				continue;
			}
			if (settingNumUpdated&& (key.startsWith("setting"))) {
				continue;
			}
			
			// The first coins key with unread messages shows the badge, and later coins keys are
			// then skipped. A key with zero unread hides the badge, but a later key can show it
			// again. For keys coins_a=0, coins_b=3, coins_c=1, the badge is hidden, then shown,
			// and coins_c is skipped.
			if (!coinsNumUpdated&& (key.startsWith("coins"))) {
				long unreadNum = BadgeViewNum.getUnreadNum(context,key);
				if (unreadNum > 0) {
					datas.get(2).showBadge=true;
					coinsNumUpdated=true;
				}else{
					datas.get(2).showBadge=false;
				}
				continue;
			}
			
			
			
		}
		
		// One notify after the loop redraws every tile's badge state.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Ids with no case are ignored.
		switch (v.getId()) {
		case R.id.more:
			startActivity(new Intent(context, SearchZPActivity.class));
			break;
		case R.id.mycoins:
			startActivity(new Intent(context, MyCoinsActivity.class));
			break;
		case R.id.szmx:
			startActivity(new Intent(context, CoinDetailActivity.class));
			break;
		case R.id.yjb:
			startActivity(new Intent(context, ShakeCoinsActivity.class));
			break;
		case R.id.zjb:
			startActivity(new Intent(context, ZJBActivity.class));
			break;

		case R.id.wddt:
			Intent intent = new Intent();
		   	intent.setClass(context, BankNetMapActivity.class);
		     startActivity(intent);         
			break;
		case R.id.layout_qr:
			Intent openCameraIntent = new Intent();
			openCameraIntent.setClass(context, MipcaActivityCapture.class);
			openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The capture screen is started through the activity with request code Constants.SCANNIN_GREQUEST_CODE, so its
			// result goes to the hosting activity's onActivityResult, not to this fragment.
			mActivity.startActivityForResult(openCameraIntent, Constants.SCANNIN_GREQUEST_CODE);
			break;
			
		case R.id.layout_lingqian:
			// The gift-publishing screen receives the extra "mark" with value "sy".
			startActivity(new Intent(context, AddGiftActivity3.class).putExtra("mark","sy"));
			break;
			
		case R.id.layout_youhuiquan:
			Intent intent2 = new Intent(context, MyCouponActivity.class);
			startActivity(intent2);
			break;

		case R.id.layout_youhuishangjia:
			startActivity(new Intent(context, SearchZPActivity.class));
			break;
		}
	}
	

	/**
	 * Starts a manual drag of the holder through mItemTouchHelper, which is null until setModel
	 * has run.
	 */
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		 //开启拖拽
        mItemTouchHelper.startDrag(viewHolder);
	}
	
	//ViewItembean
    private class ViewItemBean{
        /**
         * Also the tile's tag and the click key in setModel's listener.
         */
        int drawableId;
        String text;
        boolean showBadge;
        /**
         * The tile's position in the default icon and label arrays. onItemMove writes it into
         * "first_index", and setModel reads it back.
         */
        int index;

        private ViewItemBean(int drawableId, String text,int index) {
            this.drawableId = drawableId;
            this.text = text;
			this.index=index;
        }

     
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //内部定义一个adapter
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener,ItemTouchHelperAdapter {
	    /**
	     * Only the most recently created holder is kept here, and getView reads its tag.
	     */
	    private ViewHolder vh;

	    private List<ViewItemBean> datas=null;//数据源
	
	    private View view;//子view
	
	    /**
	     * Set by setOnItemClickListener. onClick calls it without a null check, so it has to be
	     * set before any tile is tapped, as setModel does right after building the adapter.
	     */
	    private  OnRecyclerViewItemClickListener mOnItemClickListener=null;
	
	
	    public class ViewHolder extends RecyclerView.ViewHolder{
	        private View view;
	        private TextView tv_text,tv_text2;//ViewHolder中需要用到的子View
	        private ImageView iv_img;
	        private BadgeView badgeView;
	
	        public ViewHolder(View view){
	            super(view);
	            this.view=view;
	            iv_img= (ImageView) view.findViewById(R.id.iv_img);
	            tv_text= (TextView) view.findViewById(R.id.tv_text);
	            tv_text.setTextColor(mActivity.getResources().getColor(R.color.home_top_text_color));
	            tv_text2=(TextView) view.findViewById(R.id.tv_text2);
	            tv_text2.setTextColor(mActivity.getResources().getColor(R.color.home_top_text_color));
	            // A dot-only badge attached to the icon. onBindViewHolder shows or hides it from
	            // showBadge.
	            badgeView = new BadgeView(context,iv_img);
	            badgeView.setNoText(true);
	            badgeView.setBadgeMargin(0, 0);
	        }
	
	        public View getView() {
	            return view;
	        }
	    }

	    private final OnStartDragListener mDragStartListener;

	    private MyAdapter(OnStartDragListener mDragStartListener,List<ViewItemBean> datas) {
	        this.mDragStartListener = mDragStartListener;
	        this.datas=datas;
	    }
	
	    @Override
	    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	        // Inflated with a null parent, so the layout_* attributes of the item's root are not
	        // applied. The minimum height is 72 dp converted to pixels.
	        view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_first_item_second,null);
	        // One listener, the adapter itself, handles clicks for every item view and forwards
	        // them with the view.
	        view.setMinimumHeight(DensityUtil.dip2px(context, 72));
	        view.setBackgroundResource(R.drawable.btn_item_rev_bg);
	        vh=new ViewHolder(view);
	        view.setOnClickListener(this);
	        return vh;
	    }
	
	    @Override
	    public void onBindViewHolder(ViewHolder viewHolder, int position) {
	        ViewItemBean viewItemBean = datas.get(position);
	        viewHolder.tv_text.setText(viewItemBean.text);
	        viewHolder.iv_img.setImageResource(viewItemBean.drawableId);
	        //红点显示处理
	        if (viewItemBean.showBadge) {
	        	viewHolder.badgeView.show();
			}else{
				viewHolder.badgeView.hide();
			}
	        // The tag holds the drawable id, which both the click dispatch and getView read.
	        viewHolder.getView().setTag(viewItemBean.drawableId);
	    }
	
	    @Override
	    public int getItemCount() {
	        // Reports zero items when no list was given.
	        return datas==null?0:datas.size();
	    }
	
	
	    @Override
	    public void onClick(View v) {
	        mOnItemClickListener.onItemClick(v);
	    }
	
	    /**
	     * Compares the last created holder's tag, a drawable id, with the position. It returns
	     * that holder's view only when the two are equal, and null otherwise.
	     */
	    public View getView(int position) {
	        int pos = (Integer) vh.getView().getTag();
	        return pos==position?vh.getView():null;
	    }

	    @Override
	    public boolean onItemMove(int fromPosition, int toPosition) {
	        // Swaps two neighbouring entries, then saves the full order. Moving the tile from
	        // position 1 to 2 in the order 0,1,2,3,4 saves "0,2,1,3,4,".
	        Collections.swap(datas,fromPosition,toPosition);
		    String indexs="";
		    for (ViewItemBean item : datas) {
			    indexs+=item.index+",";
		    }
		    // The order is saved on every move step, so it persists even if the drag is abandoned
		    // partway.
		    CacheUtils.saveConstantsCache(context,"first_index",indexs);
	        notifyItemMoved(fromPosition,toPosition);
	        return true;
	    }

	    @Override
	    public void onItemDismiss(int position) {
	        // Removes from the list shared with the fragment, so datas shrinks as well.
	        datas.remove(position);
	        notifyItemRemoved(position);
	    }

	
	    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
	        this.mOnItemClickListener=listener;
        }
	
    }

    private interface OnRecyclerViewItemClickListener{
        void onItemClick(View view);
    }

    /**
     * A GridLayoutManager whose vertical scrolling can be switched off and whose height is forced
     * to fit two rows of the first item.
     */
    private static class MeasuredLinearLayoutManager extends GridLayoutManager {

        private boolean isScrollEnabled=true;

        private MeasuredLinearLayoutManager(Context context, int spanCount ) {
            super(context, spanCount);
        }

        private void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        /**
         * Returning false here stops the RecyclerView from scrolling vertically even when its
         * content is taller than the view.
         */
        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }

        private int maxHeight;

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            // Measures the first item once and caches the result. If the list is empty, maxHeight
            // stays 0 and the view is measured at exactly zero height.
            if (maxHeight == 0 && getItemCount() > 0) {
                View view = recycler.getViewForPosition(0);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // An UNSPECIFIED height spec lets the item report its natural height.
                view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = view.getMeasuredHeight()+ getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin;
                if (height > maxHeight){
                    // Two rows plus 8 px. For example, a 72 px item with no padding or margins
                    // gives 72*2+8 = 152. Since maxHeight is never reset, later changes to item
                    // height are ignored.
                    maxHeight = height*2+8;
                }
            }

            // Always measures at exactly maxHeight, whatever height the parent offered.
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getHomeData runs its callback through mActivity, so it starts only once the activity
		// exists.
		super.onActivityCreated(savedInstanceState);
		getHomeData();
	}
	
	/**
	 * Asks the server for home data described by a one-element parameter list and keeps the h5Url
	 * of the entry flagged "applyLoan".
	 */
	private void getHomeData(){
		BaseApplication.addRequest(new Runnable() {
			@Override
			public void run() {
				
				List<HomeParams> homeParamses = new ArrayList<>();
				HomeParams param = new HomeParams("applyLoan", null);
				Gson gson = new Gson();
				homeParamses.add(param);
				// Gson leaves out null fields by default, so the null second argument does not
				// appear in the JSON sent to the server.
				final String paramsStr = gson.toJson(homeParamses);
				List<NameValuePair> params = new ArrayList<>();
				MyHttpUtils.addParams(params, "cmd", "get_home_data");
				MyHttpUtils.addParams(params, "params", paramsStr);
				final String resultJson = MyHttpUtils.getJsonString(context, params,"api/","appHome","",
						false, false, false,true);
				
				// The response is parsed on the UI thread. An empty response is ignored, and a
				// JSONException is only logged.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						try {
							if(!TextUtils.isEmpty(resultJson)){
								JSONObject jsonObject = new JSONObject(resultJson);
								JSONObject json = Utils.getResponse(jsonObject);
								if(json != null){
									HomeDataList model = new HomeDataList(json);
									infos = model.data_list;
									if(infos != null && !infos.isEmpty()){
										for(HomeDataList.Info info : infos){
											if(info != null && !TextUtils.isEmpty(info.request_flag)){
												// Each matching entry overwrites urlStr, so the last
												// "applyLoan" entry wins. With no match, urlStr
												// keeps its earlier value, which starts out null.
												if(TextUtils.equals(info.request_flag,"applyLoan")){
													urlStr = info.h5Url;
												}
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

}
