/*
 * Binds the user's own posts to a list view, with an optional header on the first row that shows
 * the user's profile and a banner for the latest cached match message. Each row shows the post
 * text, the zero-padded day and month of its creation time, a coloured status line and up to six
 * image thumbnails in a grid. Tapping a thumbnail opens a full-screen image pager; tapping the
 * banner opens a match screen or a post list, chosen by the cached message index. The header and
 * the pager both expect the context to be the main activity.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.have.HaveListActivity;
import com.bellevex.wywy.ui.activity.have.MatchMyHaveActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.view.myview.NoScrollGridView;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 类描述：我有信息列表-> ListView数据适配器
 */
public class HaveAdapter extends MyBaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private ArrayList<PostLists> dataList = null;
	/**
	 * When true, the row at position 0 also shows the profile header block (ll_tx) above its own
	 * post.
	 */
	private boolean isShowHeard = true;
	/**
	 * Reassigned on every bind, so it only holds the images of the row bound last; thumbnail
	 * clicks work from positions, not from this field.
	 */
	private ArrayList<String> imageUrls;

	public HaveAdapter(Context context, ArrayList<PostLists> itemEntities,
			boolean isShowHeard) {
		this.context = context;
		this.isShowHeard = isShowHeard;
		this.dataList = itemEntities;
		// The empty flag is written once, from the list passed in here, since this class has no
		// way to replace the list.
		if (CommonUtils.isEmpty(itemEntities)) {
			CacheUtils.saveConstantsCache(context, "haveIsEmpty", true);
		} else {
			CacheUtils.saveConstantsCache(context, "haveIsEmpty", false);
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.listview_item_pic_have, null);
			holder.tv_pic_num = (TextView) convertView
					.findViewById(R.id.tv_pic_num);
			holder.rl_new_num = (RelativeLayout) convertView
					.findViewById(R.id.rl_new_num);
			holder.rlrlrl = (RelativeLayout) convertView
					.findViewById(R.id.rlrlrl);
			holder.view= convertView.findViewById(R.id.view);
			// The count label and the grid are kept from taking focus so the enclosing list row
			// keeps its own focus and pressed handling.
			holder.tv_pic_num.setFocusable(false);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_day =(TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_month =(TextView) convertView.findViewById(R.id.tv_month);
			holder.tv_nikeName = (TextView) convertView
					.findViewById(R.id.tv_nikeName);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			holder.iv_list_item_tx = (ImageView) convertView
					.findViewById(R.id.iv_list_item_tx);
			holder.tv_new_num = (TextView) convertView
					.findViewById(R.id.tv_new_num);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.ll_tx = (LinearLayout) convertView.findViewById(R.id.ll_tx);
			// An empty listener still makes the header clickable, so taps on it are consumed by
			// the header instead of reaching the row.
			holder.ll_tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.gridview);
			holder.gridview.setFocusable(false);
			holder.gridview.setClickable(false);
			holder.gridview.setPressed(false);
			holder.gridview.setEnabled(false);
			holder.tv_pic_num.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 展示我有信息的头部
		if (isShowHeard && position == 0) {
			// The header always describes the signed-in user, taken from caches keyed by the
			// cached user id, not from the post at position 0.
			holder.tv_nikeName.setText(CacheUtils.getUserNick(context,
					CacheUtils.getUserId(context)));
			String autograph = CacheUtils.getConstantsCache(context,
					"autograph");
			holder.tv_description.setText(autograph);
			String avatar = CacheUtils.getUserAvatar(context,
					CacheUtils.getUserId(context), false);
			BaseApplication.getInstance().getImageLoader(true)
					.displayImage(avatar, holder.iv_list_item_tx, BaseApplication.getInstance().optionsHeader);
			holder.iv_list_item_tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.startActivity(new Intent(context,
							MyselfInforActivity.class));

				}
			});

			// The cached index is a string of single-character keys; each character c selects a
			// message cached under "match_have_message" + c.
			String have_message_index = CacheUtils.getConstantsCache(context,
					"have_message_index");
			LogUtils.myI("获取到have_message_index：" + have_message_index);
			if (!TextUtils.isEmpty(have_message_index)) {
				char[] chars = have_message_index.toCharArray();
				// 从最后一个索引往前找第一条有内容的消息
				for (int i = chars.length - 1; i >= 0; i--) {
					// For example an index "013" checks match_have_message3, then 1, then 0, and
					// the first non-empty message is shown.
					final char aChar = chars[i];
					final String message = CacheUtils.getConstantsCache(
							context, "match_have_message" + aChar);
					LogUtils.myI("获取到match_have_message："
							+ message);
					// The first non-empty message wins and the loop breaks; each empty one hides
					// the banner, so if none is found it stays hidden.
					if(!TextUtils.isEmpty(message)){
						holder.rl_new_num.setVisibility(View.VISIBLE);
						holder.tv_new_num.setText(message);
						// 我有信息页点击条目
						holder.rl_new_num.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										try {
											// Keys "0" and "1" open the match screen and "2" and
											// "3" open the post list; any other character makes
											// the tap do nothing.
											if (String.valueOf(aChar).equals(
													"0")
													|| String.valueOf(aChar)
															.equals("1")) {
												Intent intent = new Intent(
														context,
														MatchMyHaveActivity.class)
														.putExtra("cmd",
																"match_my_have")
														.putExtra("frag_title",
																"需求信息")
														.putExtra("index",
																aChar + "");
												context.startActivity(intent);
											} else if (String.valueOf(aChar)
													.equals("2")
													|| String.valueOf(aChar)
															.equals("3")) {
												try {
													String s = CacheUtils
															.getConstantsCache(
																	context,
																	"have_message_pids"
																			+ aChar);
													// The post ids are a JSON string array cached under
													// "have_message_pids" + c; a parse or start failure
													// is caught and printed, and no screen opens.
													ArrayList<String> pids = new Gson()
															.fromJson(
																	s,
																	new TypeToken<ArrayList<String>>() {
																	}.getType());
													context.startActivity(new Intent(
															context,
															HaveListActivity.class)
															.putExtra("title",
																	"我有信息")
															.putExtra(
																	"have_data_list",
																	pids)
															.putExtra("index",
																	aChar + ""));
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						break;
					}else{
						holder.rl_new_num.setVisibility(View.GONE);
					}
				}
			}else{
				// With no index cached at all the banner is hidden and the main activity is told
				// to update its unread marker, which relies on the context being MainActivity.
				holder.rl_new_num.setVisibility(View.GONE);
				((MainActivity)context).setUnreadHaveVisible();
			}
			holder.ll_tx.setVisibility(View.VISIBLE);
		} else {
			// Rows are recycled, so a view that once showed the header must hide it again when
			// bound to any other position.
			holder.ll_tx.setVisibility(View.GONE);
		}
		// 更新UI
		if (dataList.size() > 0) {
			PostLists itemBean = dataList.get(position);
			if (itemBean != null) {
				holder.rlrlrl.setVisibility(View.VISIBLE);
				holder.view.setVisibility(View.VISIBLE);
				holder.tv_content.setText(itemBean.content);
				// The creation time is parsed with a fixed pattern and split into day and month; a
				// day of 7 shows "07", while 12 shows "12".
				Date date = DateUtils.getMyDateParseByFormat(itemBean.create_time,"yyyy-MM-dd HH:mm:ss");
				Calendar calendar = GregorianCalendar.getInstance();
				calendar.setTime(date);
				if(calendar.get(Calendar.DAY_OF_MONTH)>9){
					holder.tv_day.setText(""+calendar.get(Calendar.DAY_OF_MONTH));
				}else{
					holder.tv_day.setText("0"+calendar.get(Calendar.DAY_OF_MONTH));
				}
				// The month index is zero-based, hence the +1; index 2 becomes "03".
				if(date.getMonth()+1>9){
					holder.tv_month.setText((date.getMonth()+1)+"");
				}else{
					holder.tv_month.setText("0"+(date.getMonth()+1));
				}
				// Status "3" shows the description in red, any other status in black5.
				if(("3").equals(itemBean.status)){
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
				}else {
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.black5));
				}
				holder.tv_status.setText(itemBean.desc);
				imageUrls = itemBean.img_url;
				if (imageUrls != null && imageUrls.size() != 0) {
					holder.gridview.setVisibility(View.VISIBLE);
					holder.gridview
							.setOnTouchInvalidPositionListener((new NoScrollGridView.OnTouchInvalidPositionListener() {
								@Override
								public boolean onTouchInvalidPosition(
										int motionEvent) {
									return false;
								}
							}));
					// The grid shape depends on the image count: one image gets a single 156.3dp
					// square cell, two or four get two columns with a width read from the pic
					// string as dp, and all other counts get three columns with wrap-content size.
					if (imageUrls.size() == 1) {
						holder.gridview.setNumColumns(1);
						RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams
								(DensityUtil.dip2px(context, 156.3f), DensityUtil.dip2px(context, 156.3f));
						holder.gridview.setLayoutParams(layoutParams);
					} else if (imageUrls.size() == 2 || imageUrls.size() == 4) {
						// The pic string resource must hold a plain integer, because
						// Integer.valueOf parses it here.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								DensityUtil.dip2px(
										context,
										Integer.valueOf(context.getResources()
												.getString(R.string.pic))),
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						holder.gridview.setNumColumns(2);
						holder.gridview.setLayoutParams(layoutParams);
					} else {
						holder.gridview.setNumColumns(3);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						holder.gridview.setLayoutParams(layoutParams);
					}
					// Only the first six images are shown, and the label shows the full count;
					// nine images give six thumbnails and the text "9".
					if (imageUrls.size() > 6) {
						ArrayList<String> imageUrList = new ArrayList<String>();
						for (int i = 0; i < 6; i++) {
							imageUrList.add(imageUrls.get(i));
						}
						holder.gridview
								.setAdapter(new NoScrollGridAdapter(
										context, imageUrList,true));
						holder.tv_pic_num.setVisibility(View.VISIBLE);
						holder.tv_pic_num.setText("" + imageUrls.size());
					} else {
						holder.tv_pic_num.setVisibility(View.GONE);
						holder.gridview.setAdapter(new NoScrollGridAdapter(
								context, imageUrls,true));
					}
					// The listener captures this row's list position, so the pager gets both the
					// thumbnail index and the post index.
					holder.gridview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int gridposition, long id) {
									imageBrower(gridposition, position);
								}
							});
				} else {
					holder.gridview.setVisibility(View.GONE);
				}
			}else {
				// A null entry hides the post area and its divider, but the header decision above
				// still applies.
				holder.rlrlrl.setVisibility(View.GONE);
				holder.view.setVisibility(View.GONE);
			}
		}else {
			holder.rlrlrl.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout rl_new_num,rlrlrl;
		private TextView tv_content, tv_day, tv_month,tv_nikeName, tv_description, tv_new_num, tv_pic_num, tv_status;
		public View view;
		private ImageView iv_list_item_tx;
		private NoScrollGridView gridview;
		private LinearLayout ll_tx;
	}

	/**
	 * Opens the full-screen pager with the whole post list, the tapped image index, the post index
	 * and fragment type 0, then plays the zoom transition; the cast means the context must be
	 * MainActivity.
	 */
	private void imageBrower(int positionGrid, int positionList) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("image_index", positionGrid);
		intent.putExtra("list_index", positionList);
		intent.putExtra("frag_type", 0);
		MainActivity activity = (MainActivity) context;
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
	}
}
