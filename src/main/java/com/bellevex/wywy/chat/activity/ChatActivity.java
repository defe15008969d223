/*
 * Runs a one-to-one chat screen: it reads the other party from the launching intent, marks their
 * messages read, shows stored history in a pull-to-refresh list and sends typed text through
 * ChatManager. History arrives page by page through loadData, whose callback merges rows into
 * mDatas, the list the adapter shares; page and isSeekTo decide whether rows replace or are put in
 * front and whether the list jumps to the end. Notifications from ChatManager and
 * MessageUpdateManager come back through update and reload page 0. The keyboard, emoji pager, more
 * panel and optional menu row are toggled by click handlers that close each other.
 */
package com.bellevex.wywy.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.ChatAdapter;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.chat.bean.MessageForPush;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.chat.obser.MessageUpdateManager;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.myview.ChatMenuItem;
import com.bellevex.wywy.ui.widget.PasteEditText;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.Emoji.EmojiWidget1;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天主界面
 */
public class ChatActivity extends MyBaseActivity implements View.OnClickListener, Observer, XRecyclerView.LoadingListener, View.OnLayoutChangeListener {
    private String mUserName;
    private View buttonPressToSpeak;
    private Button btn_switch;
    private Button btnMore;
    private TextView recordingHint;
    private ImageView iv_emoticons_normal;
    private ImageView locationImgview;
    private LinearLayout btnContainer;
    private LinearLayout llEmoji;
    private View more;
    private PasteEditText mEditText;
    private Button mSenderBtn;
    private View recordingContainer;
    private ImageView micImage;
    private View buttonSetModeVoice;
    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private EmojiWidget1 emojiWidget;

    /**
     * ListView的加载中footer
     */
    private ProgressBar loadmorePB;
    public static final int REQUEST_CODE_MAP = 4;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    /**
     * Message code handed to EmojiWidget1 together with mUIHandler; handleMessage passes messages
     * with this code back to the widget's refreshWidgetUI.
     */
    private static final int ON_EMOJI_CHANGE = 193;//软键盘变化监听即将变化的消息
    private View mRootView;
    private ViewPager emoji_viewpage;
    LinearLayout emoji_cursor;
    /**
     * Set from the intent bean's id and used as the other party's id for read marking, history
     * queries, publishing, the profile screen and the user-type lookup.
     */
    private String mSendUid;
    private String mReceiverUid;
    /**
     * 粘贴
     */
    public static final int RESULT_CODE_COPY = 1;
    /**
     * 删除
     */
    public static final int RESULT_CODE_DELETE = 2;
    /**
     * 转发
     */
    public static final int RESULT_CODE_FORWARD = 3;
    /**
     * 打开
     */
    public static final int RESULT_CODE_OPEN = 4;
    /**
     * 下载
     */
    public static final int RESULT_CODE_DWONLOAD = 5;
    /**
     * 转为彩云文件
     */
    public static final int RESULT_CODE_TO_CLOUD = 6;
    /**
     * 语音电话点击事件
     */
    public static final int RESULT_CODE_CALL = 99;
    public static final String COPY_IMAGE = "EASEMOBIMG";
    private XRecyclerView mXRecyclerView;
    /**
     * Handed to ChatAdapter at creation; loadData edits this same list in place and passes it
     * again through setmDatas.
     */
    private List<MessageForPush> mDatas = new ArrayList<MessageForPush>();
    private ChatAdapter mAdapter;
    private InputMethodManager manager;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//软件盘弹起后所占高度
    /**
     * Zero-based page for loadData: 0 replaces the held rows, larger values put the new rows in
     * front. onRefresh increments it, while refresh and onLoadMore reset it to 0.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * When true, loadData scrolls to the end after merging; onRefresh clears it so that rows added
     * in front do not move the view.
     */
    private boolean isSeekTo = true;
    public static int resendPos;


    @Override
    public View getView() {
        // The intent must be read first because updateMessageRead uses mSendUid. Registering with
        // both managers makes update get called, and onDestroy undoes it.
        getIntentValue();//获取传过来的会话信息
        updateMessageRead();//更新为已读状态
        ChatManager.getInstance().regObserver(this);
        MessageUpdateManager.getInstance().regObserver(this);
        return View.inflate(context, R.layout.activity_chat_new, null);
    }

    /**
     * The key "extra_bean" must match the one getIntentValue reads, and the bean must be
     * Serializable to travel in the intent.
     */
    public static void lanuch(Activity context, MessageForHistory bean) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("extra_bean", bean);
        context.startActivity(intent);
    }

    /**
     * 更新消息为已读状态
     */
    private void updateMessageRead() {
        // Only the status field is filled; ChatManager receives it together with mSendUid.
        MessageForPush messageForPush = new MessageForPush();
        messageForPush.statuMsg = "msg_status_reded";
        ChatManager.getInstance().updateMsgToRead(mSendUid, messageForPush);
    }

    /**
     * If the intent or the bean is missing, mSendUid, mReceiverUid and mUserName stay null.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            MessageForHistory bean = (MessageForHistory) intent.getSerializableExtra("extra_bean");
            if (bean != null) {
                mSendUid = bean.id;
                mReceiverUid = bean.current_uid;
                mUserName = bean.user_name;
            }

        }
    }


    @Override
    public void initView() {

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRootView = findViewById(R.id.root_layout);

        mSenderBtn = (Button) findViewById(R.id.btn_send);
        mEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        recordingContainer = findViewById(R.id.recording_container);
        iv_menu.setImageResource(R.drawable.touxiang);
        iv_menu.setVisibility(View.VISIBLE);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        locationImgview = (ImageView) findViewById(R.id.btn_location);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
        btnMore = (Button) findViewById(R.id.btn_more);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        more = findViewById(R.id.more);
        mEditText.setBackgroundResource(R.drawable.input2_bar_bg_normal);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.activity_chat_new_xrecycleview);
        initRecycleView();
        initPasteEditText();
        // setClickListener needs the buttons found above, and initEmoji runs last because it needs
        // mEditText and mUIHandler.
        setClickListener();
        loadData();
        initEmoji();
    }

    private void initMenu() {
        // Only when the cached user type for mSendUid equals "4" does the screen swap the text row
        // for a menu row and add a switch button; any other type leaves the layout unchanged. It
        // touches `more`, so initView must have run first.
        String user_type = CacheUtils.getUserType(context, mSendUid, false);
        if (TextUtils.equals("4", user_type)) {
            btn_switch = (Button) findViewById(R.id.btn_switch);
            ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
            ll_text = (LinearLayout) findViewById(R.id.ll_text);
            ll_menu.setVisibility(View.VISIBLE);
            ll_text.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            btn_switch.setBackgroundResource(R.drawable.mode_listtotext);
            btn_switch.setVisibility(View.VISIBLE);
            btn_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emoji panel and keyboard are closed first so that only one input area is
                    // open after switching.
                    llEmoji.setVisibility(View.GONE);
                    hideKeyboard();
                    // Each tap flips between the menu row and the text row and swaps the icon to
                    // show the other mode.
                    if (ll_menu.getVisibility() == View.GONE) {
                        ll_text.setVisibility(View.GONE);
                        ll_menu.setVisibility(View.VISIBLE);
                        btn_switch.setBackgroundResource(R.drawable.mode_listtotext);
                    } else {
                        ll_text.setVisibility(View.VISIBLE);
                        ll_menu.setVisibility(View.GONE);
                        btn_switch.setBackgroundResource(R.drawable.mode_texttolist);
                    }
                }
            });
            new ChatMenuItem(context, ll_menu, ll_text, btn_switch, mSendUid).getMenuItem();
        }
    }

    private LinearLayout ll_menu, ll_text;

    /**
     * 初始化emoji表情
     */
    private void initEmoji() {
        llEmoji = (LinearLayout) findViewById(R.id.ll_emoji);
        emoji_viewpage = (ViewPager) findViewById(R.id.emoji_viewpage);
        emoji_cursor = (LinearLayout) findViewById(R.id.emoji_cursor);
        // The widget is given ON_EMOJI_CHANGE and mUIHandler; handleMessage below forwards that
        // code back to it.
        emojiWidget = new EmojiWidget1(emoji_viewpage, emoji_cursor,
                getApplicationContext(), ON_EMOJI_CHANGE, mUIHandler, mEditText);

    }

    private void initRecycleView() {
        UIUtils.getXRecyclerView(this, mXRecyclerView, false);
        mAdapter = new ChatAdapter(this, mDatas);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(this);
        // Bottom load-more is disabled here, so further pages come through the pull-down
        // onRefresh.
        mXRecyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * 处理文字输入框相关状态改变
     */
    private void initPasteEditText() {
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Whichever way focus moves, the background is reset and the emoji panel closes.
                if (hasFocus) {
                    mEditText.setBackgroundResource(R.drawable.input2_bar_bg_normal);
                    llEmoji.setVisibility(View.GONE);
                } else {
                    mEditText.setBackgroundResource(R.drawable.input2_bar_bg_normal);
                    llEmoji.setVisibility(View.GONE);
                }

            }
        });


        mEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both branches show the send button and hide the more button, so the send button
                // stays visible even for empty text.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    mSenderBtn.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.GONE);
                    mSenderBtn.setVisibility(View.VISIBLE);
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // Nothing happens when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no
        // view has focus, since hiding needs the focused view's window token.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 点击文字输入框
    public void editClick(View v) {
        int count = mXRecyclerView.getChildCount();
        mXRecyclerView.scrollToPosition(count - 1);

        // Tapping the input closes the more panel and shows the emoji icon again.
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 显示或隐藏图标按钮页
     */
    public void toggleMore(View view) {
        // A null list counts as zero rows.
        int count = mDatas == null ? 0 : mDatas.size();
        mXRecyclerView.scrollToPosition(count);

        // Three cases: with more hidden, the keyboard and emoji close and the more panel and
        // buttons show; with more shown and emoji open, emoji closes and the buttons show;
        // otherwise the more panel hides.
        if (more.getVisibility() == View.GONE) {
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            llEmoji.setVisibility(View.GONE);

        } else {
            if (llEmoji.getVisibility() == View.VISIBLE) {
                llEmoji.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);

            } else {
                more.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 设置按钮点击监听
     */
    private void setClickListener() {
        mSenderBtn.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        iv_emoticons_normal.setOnClickListener(this);
    }

    /**
     * 加载聊天记录
     */
    private void loadData() {
        // Asks for page `page` of pageSize rows between the current user and mSendUid; the rows
        // arrive in the callback below.
        ChatManager.getInstance().findMsgForSendAndReceiverAll(this,
                CacheUtils.getUserId(this), mSendUid, page, pageSize, new ChatManager.OnReslutForQuery() {

                    @Override
                    public void onReslut(String reserveId, Object object) {
                        // Non-list results are ignored; an empty or null list only reports loading
                        // complete to the list view.
                        if (object instanceof List<?>) {
                            List<MessageForPush> currentList = (List<MessageForPush>) object;
                            if (currentList != null && !currentList.isEmpty()) {
                                // The query result is reversed before merging, so [x1,x2,x3]
                                // becomes [x3,x2,x1].
                                Collections.reverse(currentList);

                                // Page 0 replaces every held row.
                                if (page == 0) {
                                    mDatas.clear();
                                }
                                //加载更多时
                                if (page > 0) {
                                    // Reversing mDatas, undoing the reversal of the new rows,
                                    // appending and reversing again puts the new page in front.
                                    // Held [A,B,C] with query result [x1,x2] becomes [C,B,A,x1,x2]
                                    // and then [x2,x1,A,B,C].
                                    Collections.reverse(mDatas);
                                    Collections.reverse(currentList);
                                }
                                mDatas.addAll(currentList);

                                if (page > 0) {
                                    Collections.reverse(mDatas);
                                }

                                if (mAdapter != null)
                                    mAdapter.setmDatas(mDatas);
                                else
                                    mAdapter = new ChatAdapter(ChatActivity.this, mDatas);
                                mAdapter.notifyDataSetChanged();
                                // True after refresh or the first load; scrolling to the size
                                // index reaches the end of the list.
                                if (isSeekTo) {
                                    mXRecyclerView.scrollToPosition(mDatas.size());
                                }
                                // The flag is true while fewer than pageSize rows are held in
                                // total, so 12 rows give true and 20 or 40 give false. It counts
                                // all held rows, not only the page just loaded.
                                UIUtils.setLoadComplate(mXRecyclerView, !(mDatas.size() >= pageSize));
                            } else {
                                UIUtils.setLoadComplate(mXRecyclerView, true);
                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // keyHeight is a third of the display height; for example, 1920 px gives 640, the
        // threshold onLayoutChange uses to detect the keyboard.
        keyHeight = screenHeight / 3;
        iv_back.setOnClickListener(this);
        tv_title.setText(mUserName);
        // initMenu runs here because it needs `more`, which initView has already found.
        initMenu();
    }

    @Override
    public void onClick(View v) {
        // Row count used to scroll to the end when the emoji panel opens; it is zero for a null
        // list.
        int count = 0;
        if (mDatas != null)
            count = mDatas.size();
        switch (v.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.iv_menu://进入个人信息界面
                // Opens the profile screen for mSendUid under the key "user_id".
                Intent intent = new Intent(context, TargetUserInforActivity.class).putExtra("user_id", mSendUid);
                startActivity(intent);
                break;

            case R.id.btn_send: // 发送按钮
                sendMessage();
                break;
            case R.id.btn_more: // 更多
                ToastUtils.showToast(this, "敬请期待");

                break;
            case R.id.et_sendmessage:// 文字输入框
                // Tapping the input hides the more, emoji and button panels, leaving the keyboard
                // as the input area.
                more.setVisibility(View.GONE);
                llEmoji.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.GONE);

                break;
            case R.id.iv_emoticons_normal:

                mXRecyclerView.scrollToPosition(count);
                // The keyboard is hidden before toggling so that it and the emoji panel do not
                // both show; opening emoji also closes the more panel.
                hideKeyboard();
                if (llEmoji.getVisibility() == View.GONE) {

                    llEmoji.setVisibility(View.VISIBLE);
                    if (more.getVisibility() == View.VISIBLE) {
                        more.setVisibility(View.GONE);
                    }

                } else {
                    llEmoji.setVisibility(View.GONE);
                }
                break;


        }
    }

    private void sendMessage() {
        String content = mEditText.getText().toString();
        // Empty text sends nothing and leaves the box unchanged.
        if (!TextUtils.isEmpty(content)) {
            // The same millisecond time gives the message id and, formatted as yyyy-MM-dd
            // HH:mm:ss, the time text. The published and saved copies are built from identical
            // arguments, so they share id and time.
            long time = System.currentTimeMillis();
            String msgId = String.valueOf(time);
            String timeSt = DateUtils.getMyDate5(time, "yyyy-MM-dd HH:mm:ss");
            ChatManager.getInstance().publishMessage(this, mSendUid, Utils
                    .getSendMessage(this, content, msgId, CacheUtils
                            .getUserId(context), timeSt));
            // Stores the outgoing message locally with the sender direction, the read status
            // string and a fixed marker argument.
            ChatManager.getInstance().saveMessage(
                    this,
                    Utils.getSendMessage(this, content, msgId, CacheUtils
                            .getUserId(context), timeSt), time,
                    CacheUtils.getUserId(context), mSendUid,
                    ChatManager.MSG_DIRECT_SENDER, "msg_status_reded",
                    "#@*5u51serviceMSG#*&");

            // The box is cleared only after both the publish and save calls return.
            mEditText.setText("");
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // A ChatManager notification always reloads page 0; a MessageUpdateManager one reloads and
        // resets the title to the cached remark only when arg is Boolean true.
        if (o != null) {
            if (o instanceof ChatManager)
                refresh();
            if (o instanceof MessageUpdateManager) {
                if (arg instanceof Boolean) {
                    boolean b = (boolean) arg;
                    if (b) {
                        tv_title.setText(CacheUtils.getUserMark(this, mSendUid));
                        refresh();
                    }

                }
            }
        }
    }

    private void refresh() {
        // Back to page 0 with scrolling, so the held rows are replaced by the first page and the
        // view jumps to the end.
        isSeekTo = true;
        page = 0;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Pull-down fetches the next page, which loadData puts in front; clearing isSeekTo keeps
        // the view from jumping to the end.
        isSeekTo = false;
        page++;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Reloads from page 0 but leaves isSeekTo as it was.
        page = 0;
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Read marking runs on every back press. With the emoji panel open, the first press only
        // closes it; otherwise the activity finishes.
        updateMessageRead();//退出时更新消息为已读状态
        hideKeyboard();
        if (llEmoji.getVisibility() == View.VISIBLE) {
            llEmoji.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Listening on the root view lets onLayoutChange detect the keyboard from changes in the
        // layout's bottom edge.
        super.onResume();
        //聊天界面的键盘显示/隐藏的监听
        mRootView.addOnLayoutChangeListener(this);
    }

    /**
     * A zero bottom on either side (such as a first layout) is skipped. With keyHeight 640, bottom
     * going from 1800 to 1000 shrinks by 800 and counts as the keyboard opening, which scrolls to
     * the end; growth of more than 640 counts as it closing, and smaller changes do nothing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //判断是否显示或者隐藏软键盘
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            //弹起键盘
            int count = mDatas == null ? 0 : mDatas.size();
            mXRecyclerView.scrollToPosition(count);//定位到底部
            mEditText.setBackgroundResource(R.drawable.input2_bar_bg_normal);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            //隐藏键盘
            mEditText.setBackgroundResource(R.drawable.input2_bar_bg_normal);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from both managers that getView registered with, so neither calls update
        // after the activity is destroyed.
        ChatManager.getInstance().unregObserver(this);
        MessageUpdateManager.getInstance().unregObserver(this);
        super.onDestroy();
    }

    /**
     * Created as a field, it binds to the looper of the thread that builds the activity, the main
     * thread, so the emoji refresh runs there.
     */
    private Handler mUIHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case ON_EMOJI_CHANGE:
                    emojiWidget.refreshWidgetUI(msg);
                    break;
            }
        }
    };
}
