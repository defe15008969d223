/*
 * Looks up a user by the text typed in the query box and shows the match as a row with avatar and
 * name. The lookup sends a findUser request on a background thread, then fetches that user's info
 * to decide whether the indicator button reads 已添加 or offers 添加. Pressing 添加 sends an add request
 * on another thread. Views are changed only inside runOnUiThread or UIUtils.runInMainThread.
 * searchUserInfo is shared by the worker threads and the click listeners, which read it when
 * clicked.
 */
package com.bellevex.wywy.ui.activity.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.SearchUserInfo;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.AlertDialog;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 搜索添加用户
 *
 */
public class AddContactSearchActivity extends MyBaseActivity {
	private View view;
	
	private EditText query;
	private Button indicator;
	private String toAddUsername;
	private LinearLayout ll;
	private TextView nameText;
	private ImageView avatar;
	private String userName;//用户昵称
	/**
	 * Holds the latest search result. Listeners read this field at click time, so a newer search
	 * changes which user they act on.
	 */
	private SearchUserInfo searchUserInfo;
	private TextView mTextView;
	
	@Override
	public View getView() {
		view = View.inflate(context, R.layout.activity_add_contact,null);
		return view;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initView() {
		tv_title.setText("添加好友");
		iv_back.setOnClickListener(backListener);
		query = (EditText) findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides the result row, so a row is never left beside text it no longer
				// matches.
				ll.setVisibility(View.GONE);
			}
		});
		String strUserName = getResources().getString(R.string.user_name);
		query.setHint(strUserName);
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every path returns true, so the editor's default action is always consumed. Only
				// the search action starts a lookup.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					toAddUsername = query.getText().toString();
					// Only a zero-length entry is rejected, with an AlertDialog screen. A string
					// of spaces is not empty and is still searched.
					if (TextUtils.isEmpty(toAddUsername)) {
						String st = getResources().getString(R.string.Please_enter_a_username);
						startActivity(new Intent(context, AlertDialog.class).putExtra("msg", st));
						return true;
					}
					else{
						//搜索
						startSearch(toAddUsername);
					}
					
					return true;
				}
				return true;
		}
		});
		
		ll = (LinearLayout) findViewById(R.id.ll);
		nameText = (TextView) findViewById(R.id.name);
		
		avatar = (ImageView) findViewById(R.id.avatar);
		indicator = (Button) findViewById(R.id.indicator);
		
	}

	/**
	 * 搜索
	 * @param toAddUsername2 要搜索的用户标识
	 */
	private void startSearch(final String toAddUsername2) {
		new Thread(){
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyHttpUtils.addParams(params, "cmd", "findUser");
				MyHttpUtils.addParams(params, "user_flag", toAddUsername2);
				// When the result is null, nothing on screen is changed.
				searchUserInfo = (SearchUserInfo) MyHttpUtils
						.getJsonBean(context, params, "api/",
								"userRelation", "searchuserinfo",
								SearchUserInfo.class, false, true, true, true);
				if (searchUserInfo != null) {

					try {
						// If user_info is null here, the NullPointerException is caught below and
						// the indicator is left as it was. The row block further down still runs
						// and hides the row.
						UserInfo userInfo = MyHttpUtilsHelp.getUserInfo(context, searchUserInfo.Response.user_info.user_id, false);
						// Counts as added only if info came back and status is none of "0", "4" or
						// "2". For example, status "1" gives 已添加, while status "2" or a null
						// userInfo gives 添加.
						final boolean added = userInfo != null
								&& !"0".equals(userInfo.Response.info.status)
								&& !"4".equals(userInfo.Response.info.status)
								&& !"2".equals(userInfo.Response.info.status);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						if (added) {
							indicator.setText("已添加");
							// Removing the listener makes pressing 已添加 do nothing.
							indicator.setOnClickListener(null);
						} else {
							indicator.setText("添加");
							indicator
									.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											new Thread(){
									    		
									    		public void run() {
									    			MyHttpUtilsHelp  help = new MyHttpUtilsHelp(context);
									    			// searchUserInfo is read when the button is pressed,
									    			// not when the listener was set.
									    			boolean addUser = help.startAddUser(searchUserInfo.Response.user_info.user_id);
									    			// On failure, the text and listener are left as they
									    			// are, so 添加 can be pressed again.
									    			if(addUser){
									    				runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																indicator.setText("已添加");
															}
														});
									    			}
									    		};
									    	}.start();
										}
									});

						}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					UIUtils.runInMainThread(new Runnable() {
						public void run() {

							// The row is hidden when user_info is null. It is also hidden when
							// user_id is empty, together with a 用户不存在 toast.
							if (searchUserInfo.Response.user_info == null) {
								ll.setVisibility(View.GONE);
							} else {

								if (TextUtils
										.isEmpty(searchUserInfo.Response.user_info.user_id)) {
									ll.setVisibility(View.GONE);
									ToastUtils.showToast(context, "用户不存在");
								} else {
									// An empty nickname falls back to user_id as the label shown.
									if (TextUtils
											.isEmpty(searchUserInfo.Response.user_info.nick_name)) {
										userName=searchUserInfo.Response.user_info.user_id;
									} else {
										userName=searchUserInfo.Response.user_info.nick_name;
									}
									BaseApplication.getInstance().getImageLoader(true).displayImage(searchUserInfo.Response.user_info.avatar, avatar,
											BaseApplication.getInstance().optionsHeader);
									nameText.setText(userName);
									ll.setVisibility(View.VISIBLE);
									// The tap opens TargetUserInforActivity with the user_id read
									// from searchUserInfo at tap time.
									ll.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											
											context.startActivity(new Intent(context,TargetUserInforActivity.class).putExtra("user_id", searchUserInfo.Response.user_info.user_id));
										}
									});

								}
							}

						}
					});

				}
			};
		}.start();
	
	}

	
}
