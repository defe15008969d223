/*
 * ChatManager is a process-wide singleton that stores chat messages and conversation summaries in
 * a per-user SQLite database through xUtils DbUtils, and exchanges messages with an MQTT broker.
 * createDB must run before any insert, query or update, because each database method works on the
 * static dbUtils that it sets. Incoming MQTT payloads on any topic except the heartbeat topic go
 * to PushMsgDeal. saveMessage turns a raw message string into a MessageForPush row and, in the
 * background, into a MessageForHistory row for the conversation list. Query results reach callers
 * through OnReslutForQuery on the Activity's UI thread, and inserts and history updates notify
 * registered Observers with the last queried messages list.
 */
package com.bellevex.wywy.chat.obser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.service.PushMsgDeal;
import com.bellevex.wywy.base.domain.MessageModel;
import com.bellevex.wywy.base.domain.UserInfo;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.chat.bean.MessageForPush;
import com.bellevex.wywy.chat.service.MqttAndroidClient;
import com.bellevex.wywy.chat.task.MyTask;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtilsHelp;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class ChatManager extends Observable {


    /**
     * Equality operator passed to every Selector and WhereBuilder condition in this class.
     */
    public static final String SELECT_TOBAR = "=";

    /**
     * Operator used only by findMsgHistoryLike for its fuzzy match on id and user name.
     */
    public static final String SELECT_LIKE = " like ";
    /**
     * 消息方向，发送者
     */
    public static String MSG_DIRECT_SENDER = "msg_direct_sender";
    /**
     * 消息方向，接收者
     */
    public static String MSG_DIRECT_RECEIVER = "msg_direct_receiver";

    public static final String DB_FILE_NAME = "db_message";
    /**
     * Prefix of the database name; createDB appends "_" and the user id, so user "42" gets the
     * database "db_message_42".
     */
    public static final String DB_NAME = "db_message";
    /**
     * Static handle set only by createDB and null until then; every use below sits inside a
     * try/catch for Exception, so an early call is swallowed and no callback fires.
     */
    private static DbUtils dbUtils;
    /**
     * Holds the result of the last findMsgUnReadNum, findMsg or findMsgForSendAndReceiverAll call,
     * each of which overwrites it; notifyStateChanged hands this list to observers, so they see
     * whatever query ran last, or null if none has run.
     */
    private List<MessageForPush> messages;

    public static DbUtils getDbUtils() {
        return dbUtils;
    }

    /**
     * Holder class whose static field is initialised on the first getInstance call, relying on JVM
     * class initialisation for a single lazily created instance.
     */
    private static class NewInstance {
        private static ChatManager INSTANCE = new ChatManager();
    }

    public static ChatManager getInstance() {
        return NewInstance.INSTANCE;
    }

    /**
     * Left public, so other instances can be built; they would share the static dbUtils but keep
     * their own messages list and MQTT client.
     */
    public ChatManager() {
    }

    /**
     * Registers without an immediate push, so the observer's first update arrives at the next
     * notifyStateChanged.
     */
    public void regObserver(Observer observer) {


        regObserver(observer, false);
    }

    /**
     * With sendNow true the observer gets the current messages list at once, which may still be
     * null.
     */
    private void regObserver(Observer observer, boolean sendNow) {
        addObserver(observer);
        if (sendNow)
            observer.update(this, messages);
    }

    public void unregObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Skips the call when connectMqtt never ran or the link is down; the client field stays
        // set afterwards, so publishMessage will not call connectMqtt again.
        if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            try {
                mqttAndroidClient.disconnect();
                System.out.println("断开连接++++++++++");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyStateChanged() {

        // Observable.notifyObservers does nothing unless the changed flag is set first, and it
        // clears the flag after notifying.
        setChanged();
        // An exception from an observer's update is caught and logged so the insert or update that
        // triggered it still returns normally; observers after the failing one are not notified
        // for that change.
        try {
            notifyObservers(messages);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public List<MessageForPush> getMessages() {
        return messages;
    }

    /**
     * 创建数据库
     *
     * @apiNote 只创建数据库不创建表
     */
    public void createDB(Context context) {
        try {
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
            // The user id from CacheUtils keeps each account in its own database file, so createDB
            // must be called again after the logged-in user changes.
            daoConfig.setDbName(DB_NAME + "_" + CacheUtils.getUserId(context));
            daoConfig.setDbVersion(1);
            // Replaces the shared static handle, redirecting every later read and write to this
            // database.
            dbUtils = DbUtils.create(daoConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存每一条消息
     *
     * @param context
     * @param massage
     */
    public void insetMessage(Context context, MessageForPush massage) {
        try {
            // The table is created lazily on the first insert, since createDB makes only the
            // database.
            dbUtils.createTableIfNotExist(MessageForPush.class);
            dbUtils.saveOrUpdate(massage);
            // Observers receive the messages field from the last query, not the message just
            // saved.
            notifyStateChanged();
            LogUtils.e("message----dbInsert---------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存消息的历史主要用户显示在会话列表
     *
     * @param context
     * @param id           这个id是对方用户的id不是自己的id
     * @param user_name
     * @param user_avatar
     * @param msg_content
     */
    public void saveMsgHistory(final Context context, final String id, String user_name, String user_avatar, final long msg_time,
                               final String msg_content, final String msg_type) {

        // The whole lookup and save runs through MyTask.runInBackground, so saveMsgHistory returns
        // before the history row is written.
        MyTask.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The user_name and user_avatar parameters are never read; the name and avatar
                // come from this user info or from CacheUtils.
                UserInfo userInfo = MyHttpUtilsHelp.getUserInfo(context, id, false);
                // Null-safe walk down the response, so a failed lookup leaves info null and falls
                // through to the cached values.
                UserInfo.Responses responses = userInfo == null ? null : userInfo.Response;
                UserInfo.Info info = responses == null ? null : responses.info;

                MessageForHistory msgForHistory = new MessageForHistory();
                msgForHistory.id = id;

                String userName = "";
                String userAvatar = "";

                if (info != null) {
                    String obtainName = info.nick_name;

                    // A non-empty mark name wins over the nick name; with mark_name "" and
                    // nick_name "Ann" the stored name is "Ann".
                    userName = TextUtils.isEmpty(info.mark_name) ? obtainName : info.mark_name;
                    userAvatar = TextUtils.isEmpty(info.avatar) ?
                            CacheUtils.getUserAvatar(context, id) : info.avatar;

                    // Pushes the nick name, not the mark name, and the chosen avatar into stored
                    // MessageForPush rows from this conversation partner.
                    updateUNameAndAvatar(id, obtainName, userAvatar);
                }
                // Covers both a null info and an info whose mark and nick names are both empty.
                if (TextUtils.isEmpty(userName)) {
                    userName = CacheUtils.getUserMark(context, id);
                }

                msgForHistory.user_name = userName;
                msgForHistory.user_avatar = userAvatar;
                msgForHistory.msg_time = msg_time;
                msgForHistory.msg_content = msg_content;
                // Tags the row with the logged-in account so findMsgForHistory can filter
                // conversations per account.
                msgForHistory.current_uid = CacheUtils.getUserId(BaseApplication.getContext());
                msgForHistory.msg_type = msg_type;
                insetMessageHistory(context, msgForHistory);
            }
        }, false);

    }

    /**
     * 保存消息的历史主要用户显示在会话列表
     *
     * @param context
     * @param massage
     */
    public void insetMessageHistory(Context context, MessageForHistory massage) {
        try {
            dbUtils.createTableIfNotExist(MessageForHistory.class);
            dbUtils.saveOrUpdate(massage);
            // Observers refresh the conversation list after each saved summary.
            notifyStateChanged();//通知会话列表刷新
            LogUtils.e("messageForHistory----dbInsert---------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询依据不用传id
     *
     * @param context
     * @param currentId         当前用户的id 中存储每个帐号 会话记录用于区分
     * @param onReslutForQuery
     */
    public void findMsgHistoryAll(Activity context, String currentId, OnReslutForQuery onReslutForQuery) {
        // The empty id is ignored because isAll is true, so every summary of currentId is returned
        // as a List.
        findMsgForHistory(context, currentId, "", true, onReslutForQuery);
    }

    public void findMsgHistoryLike(Activity context,
                                   String currentId,
                                   String id,
                                   String uName,
                                   OnReslutForQuery onReslutForQuery) {
        try {

            // The search pattern is uName placed between the select_like_left and
            // select_like_right string resources; the id pattern is built the same way.
            String uNameSelect = context.getResources().getString(R.string.select_like_left) + uName + context.getString(R.string.select_like_right);
            String idSelect = context.getResources().getString(R.string.select_like_left) + id + context.getString(R.string.select_like_right);

            // Matches rows whose id or user name fits the pattern, with no current_uid condition,
            // unlike findMsgForHistory.
            Selector selector = Selector.from(MessageForHistory.class)
                    .where(MessageForHistory.TAB_COLUNM_NAME_ID, SELECT_LIKE, idSelect)
                    .or(MessageForHistory.TAB_COLUNM_NAME_UNAME, SELECT_LIKE, uNameSelect);
            List<MessageForHistory> list = dbUtils.findAll(selector);


            // The callback gets currentId as uid and a List of MessageForHistory, possibly empty.
            runInUiThread(context, currentId, list, onReslutForQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 这里获取的是某个会话 id是指针对的那个会话
     *
     * @param context
     * @param currentId         当前用户的id 中存储每个帐号 会话记录用于区分
     * @param id                所谓id就是指，发给他的人的id
     * @param isAll
     * @param onReslutForQuery
     */
    public void findMsgForHistory(Activity context,
                                  String currentId,
                                  String id,
                                  boolean isAll,
                                  OnReslutForQuery onReslutForQuery) {
        try {
            // isAll picks between a List of every summary for the account and a single summary for
            // one partner.
            if (isAll) {
                List<MessageForHistory> list = dbUtils
                        .findAll(Selector.from(MessageForHistory.class)
                                .where(MessageForHistory.TAB_COLUNM_NAME_CURRENT_ID, SELECT_TOBAR, currentId)
                        );
                runInUiThread(context, currentId, list, onReslutForQuery);
            } else {
                // findFirst yields null when this account has no summary for that partner, and the
                // callback then receives null.
                MessageForHistory messageForHistory = dbUtils.findFirst(Selector.from(MessageForHistory.class)
                        .where(MessageForHistory.TAB_COLUNM_NAME_CURRENT_ID, SELECT_TOBAR, currentId)
                        .and(MessageForHistory.TAB_COLUNM_NAME_ID, SELECT_TOBAR, id));

                runInUiThread(context, currentId, messageForHistory, onReslutForQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存信息必须要信息的发送者和接收着
     */
    public void saveMessage(Context context,
                            String objectMsg,
                            long msg_time,
                            String sender,
                            String receiver,
                            String msg_direct,
                            String msg_status,
                            String type) {
        // MessageModel parses objectMsg, and only the first notice in its list is used.
        MessageModel model = new MessageModel(objectMsg);

        List<MessageModel.NoticeListBean> listBeans = model.getNoticeListBeanList();
        // Null or empty notice lists leave listBean and optionBean null, so the matching fields
        // below keep their defaults.
        MessageModel.NoticeListBean listBean = listBeans == null || listBeans.isEmpty() ? null : listBeans.get(0);
        MessageModel.OptionBean optionBean = listBean == null ? null : listBean.optionBean;

        MessageForPush massage = new MessageForPush();


        if (listBean != null) {
            massage.messageAttribute = listBean.content;
            massage.id = listBean.msgId;
            massage.user_name = listBean.userName;
            massage.user_avator = listBean.userAvatar;
            massage.type = listBean.type;
        }

        if (optionBean != null) {
            massage.title = optionBean.title;
            massage.cover = optionBean.cover;
            massage.summary = optionBean.summary;
            massage.h5Url = optionBean.h5Url;

            massage.publish_time = optionBean.publish_time;
            massage.title_transmit = optionBean.title_transmit;
            massage.content_transmit = optionBean.content_transmit;
            massage.url_transmit =optionBean.url_transmit;
            massage.img_url_transmit = optionBean.img_url_transmit;
            massage.isShowGetCoin = optionBean.isShowGetCoin;
        }
        // Sender, receiver, body, time, direction and status are set whether or not parsing found
        // a notice.
        massage.sender = sender;
        massage.receiver = receiver;
        massage.messageBody = objectMsg;
        massage.time = msg_time;
        massage.direct = msg_direct;
        massage.statuMsg = msg_status;

        // objectMsg must not be null, since equals is called on it; an empty body skips the
        // conversation summary but still inserts the message.
        if (!objectMsg.equals("")) {
            // The summary is keyed by the receiver as the conversation partner and carries
            // Utils.getMessage of the body as its preview; the two empty strings are ignored by
            // saveMsgHistory.
            saveMsgHistory(context, massage.receiver, "", "",
                    massage.time,
                    Utils.getMessage(objectMsg), massage.type);
        }


        // The insert runs on the caller's thread while the summary is saved in the background, so
        // the two writes finish in no fixed order.
        insetMessage(context, massage);//将保存的信息插入
    }

    /**
     * 根据uid查询消息
     */
    public void findMessageByToID(Activity context, String toID, OnReslutForQuery onReslutForQuery) {
        // The callback gets a List of every message whose receiver is toID.
        findMsg(context, true, toID, onReslutForQuery);
    }

    /**
     * 根据uid查询消息
     */
    public void findLastMsgByToID(Activity context, String toID, OnReslutForQuery onReslutForQuery) {
        // The callback gets only the newest message whose receiver is toID, or null when there is
        // none.
        findMsg(context, false, toID, onReslutForQuery);
    }

    /**
     * 获取所有的未读消息个数
     *
     * @param context
     * @param toID
     * @param onReslutForQuery
     */
    public void findMsgUnReadNumForAll(Activity context, String toID, OnReslutForQuery onReslutForQuery) {
        // Counts messages whose sender column equals toID.
        findMsgUnReadNum(context, toID, MessageForPush.TAB_COLUNM_NAME_SENDER, onReslutForQuery);
    }

    /**
     * 获取单次会话的未读消息个数
     *
     * @param context
     * @param toID
     * @param onReslutForQuery
     */
    public void findMsgUnReadNumForSingle(Activity context, String toID, OnReslutForQuery onReslutForQuery) {
        // Counts messages whose receiver column equals toID.
        findMsgUnReadNum(context, toID, MessageForPush.TAB_COLUNM_NAME_RECEIVER, onReslutForQuery);
    }

    /**
     * 返回结果的个数
     *
     * @param context
     * @param uid
     * @param onReslutForQuery
     */
    public void findMsgUnReadNum(Activity context, String uid, String colunmName, OnReslutForQuery onReslutForQuery) {
        try {
            // Counts only rows whose statuMsg is "msg_status_redding", the same value that
            // updateMsgToRead replaces; the result also overwrites the shared messages field.
            messages = dbUtils.findAll(Selector.from(MessageForPush.class)
                    .where(colunmName, SELECT_TOBAR, uid)
                    .and(MessageForPush.TAB_COLUNM_NAME_STATUMSG, SELECT_TOBAR, "msg_status_redding"));

            // The callback receives an Integer count, 0 when the query returns null.
            runInUiThread(context, uid, messages == null ? 0 : messages.size(), onReslutForQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按接收者查询消息，isAll 为 false 时只返回最新一条消息
     *
     * @param context
     * @param isAll
     * @param where
     * @param onReslutForQuery
     */
    private void findMsg(Activity context, boolean isAll, String where, OnReslutForQuery onReslutForQuery) {
        try {
            // Loads all messages for this receiver in no set order, also overwriting the shared
            // messages field.
            messages = dbUtils.findAll(Selector.from(MessageForPush.class)
                    .where(MessageForPush.TAB_COLUNM_NAME_RECEIVER, SELECT_TOBAR, where));

            if (messages == null || messages.isEmpty()) {
                // With no rows, isAll callers get the null or empty list and single-message
                // callers get null.
                runInUiThread(context, where, isAll ? messages : null, onReslutForQuery);
                return;
            }

            MessageForPush massage = null;


            // Always true once the empty case has returned; the second query orders by time
            // descending to get the newest message.
            if (messages.size() >= 1) {
                massage = dbUtils.findFirst(Selector.from(MessageForPush.class)
                        .where(MessageForPush.TAB_COLUNM_NAME_RECEIVER, SELECT_TOBAR, where)
                        .orderBy(MessageForPush.TAB_COLUNM_NAME_TIME, true));
            }

            if (isAll) {
                runInUiThread(context, where, messages, onReslutForQuery);
            } else {
                runInUiThread(context, where, massage, onReslutForQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据发送者和接收者分页查询所有消息
     *
     * @param context
     * @param uSendID
     * @param uReceiverID
     */
    public void findMsgForSendAndReceiverAll(Activity context, String uSendID, String uReceiverID, int page, int rows,
                                             OnReslutForQuery onReslutForQuery) {
        try {
            // page is zero-based: page 2 with rows 20 gives offset 40, that is the 41st to 60th
            // newest messages between this sender and receiver.
            messages = dbUtils.findAll(Selector.from(MessageForPush.class)
                    .where(MessageForPush.TAB_COLUNM_NAME_RECEIVER, SELECT_TOBAR, uReceiverID)
                    .and(MessageForPush.TAB_COLUNM_NAME_SENDER, SELECT_TOBAR, uSendID)
                    .orderBy(MessageForPush.TAB_COLUNM_NAME_TIME, true)
                    .limit(rows)
                    .offset(rows * page));
            // The callback's uid is the sender id.
            runInUiThread(context, uSendID, messages, onReslutForQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据发送者和接收者查询按时间倒序的第一条消息
     *
     * @param uSendID
     * @param uReceiverID
     */
    public MessageForPush findMsgForEnd(String uSendID, String uReceiverID) {
        MessageForPush message = null;
        try {
            // Newest message between the pair, ordered by time descending; null when there is none
            // or the query fails.
            message = dbUtils.findFirst(Selector.from(MessageForPush.class)
                    .where(MessageForPush.TAB_COLUNM_NAME_RECEIVER, SELECT_TOBAR, uReceiverID)
                    .and(MessageForPush.TAB_COLUNM_NAME_SENDER, SELECT_TOBAR, uSendID)
                    .orderBy(MessageForPush.TAB_COLUNM_NAME_TIME, true));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }


    /**
     * 根据什么查询可以更改指定内的数据，其他如果没有被更改时保持原样
     *
     * @param uID
     * @param messageForPush
     */
    public void updateMsgToRead(String uID, MessageForPush messageForPush) {
        // Mutates the passed message, then writes statuMsg to every row whose receiver is uID, not
        // just this message.
        messageForPush.statuMsg = "msg_status_reded";
        updateMsg(messageForPush, uID, MessageForPush.TAB_COLUNM_NAME_STATUMSG);
    }

    /**
     * 更新用户名称和用户头像信息
     *
     * @param uID
     * @param uName
     * @param uAvtor
     */
    public void updateUNameAndAvatar(String uID, String uName, String uAvtor) {
        // A fresh entity carrying only name and avatar; its other fields are not written because
        // only the two named columns are updated.
        MessageForPush message = new MessageForPush();
        message.user_name = uName;
        message.user_avator = uAvtor;
        updateUserInfos(message, uID,
                MessageForPush.TAB_COLUNM_NAME_USER_NAME,
                MessageForPush.TAB_COLUNM_NAME_USER_AVATAR);
    }

    /**
     * @param massage
     * @param uID
     * @param updateColumnName
     * @apiNote 只更新当前用户对应的信息，这样防止更新所有用户。
     * uID 指对话人的用户id
     */
    public void updateUserInfos(MessageForPush massage, String uID, String... updateColumnName) {
        try {
            // Limits the update to rows received from that partner, whose receiver column is uID
            // and whose direction is MSG_DIRECT_RECEIVER.
            WhereBuilder builder = WhereBuilder.b(MessageForPush.TAB_COLUNM_NAME_RECEIVER, SELECT_TOBAR, uID);
            builder = builder.and(MessageForPush.TAB_COLUNM_NAME_DIRECT, SELECT_TOBAR, MSG_DIRECT_RECEIVER);

            // No observer notification follows this update.
            dbUtils.update(massage, builder, updateColumnName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据什么查询可以更改指定内的数据，其他如果没有被更改时保持原样
     *
     * @param massage
     * @param updateColumnName
     */
    public void updateMsg(MessageForPush massage, String uID, String... updateColumnName) {
        try {
            // Every row whose receiver is uID gets the listed columns from massage; observers are
            // not notified.
            dbUtils.update(massage, WhereBuilder.b(MessageForPush.TAB_COLUNM_NAME_RECEIVER, SELECT_TOBAR, uID), updateColumnName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMsgHistoryForContent(String id, String massage) {
        // Only msg_content is set, and only the content column is written for the summary matching
        // id.
        MessageForHistory messageForHistory = new MessageForHistory();
        messageForHistory.msg_content = massage;

        updateMsgHistory(messageForHistory, MessageForHistory.TAB_COLUNM_NAME_ID, id,
                MessageForHistory.TAB_COLUNM_NAME_CONTENT
        );
    }

    /**
     * 更改历史记录
     *
     * @param massage
     * @param where
     * @param updateColumnName
     */
    public void updateMsgHistory(MessageForHistory massage, String columnName, String where, String... updateColumnName) {
        try {

            // A single equality condition, so every summary row matching it is updated.
            WhereBuilder builder = WhereBuilder.b(columnName, SELECT_TOBAR, where);

            dbUtils.update(massage, builder,
                    updateColumnName);

            // Notifies observers so the conversation list shows the new content.
            notifyStateChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在主线程回调查询结果
     *
     * @param context
     * @param uid
     * @param o
     * @param onReslutForQuery
     */
    private void runInUiThread(Activity context, final String uid, final Object o, final OnReslutForQuery onReslutForQuery) {
        // context must be a live Activity; the callback is posted to its UI thread and skipped
        // when null.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onReslutForQuery != null)
                    onReslutForQuery.onReslut(uid, o);
            }
        });
    }

    /**
     * 所有必要的mqtt 信息
     */


    public final int MQTT_QOS_2 = 2;
    /**
     * Created by connectMqtt and null until the first connect or publish.
     */
    private MqttAndroidClient mqttAndroidClient;

    private int MQTT_KEEP_ALIVE = 240000;
    private int MQTT_TIME_INTERVAL = 60;

    /**
     * Read once when the class initialises, so later changes to the broker host in BaseApplication
     * do not apply.
     */
    public static final String MQTT_BROKER = BaseApplication.getMqttUrl();

    /**
     * Filled with MQTT_BROKER and BaseApplication.getMqttPoint() to form the broker URI.
     */
    public static String MQTT_URL_FORMAT = "tcp://%s:%d";
    /**
     * 接收通知消息的主题
     */
    private String MQTT_TOPIC_1_FORAMT = "notice/+/u_%s";
    /**
     * 按 pid 和 cid 订阅的主题
     */
    private String MQTT_TOPIC_3_FORAMT = "push/p_%s/c_%s";

    /**
     * 推送消息的主题
     */
    private String MQTT_TOPIC_FOR_MSG = "msg/p_%s/u_%s";

    /**
     * 心跳主题，收到的消息不做处理
     */
    private String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "keepAlive/p_%s/u_%s";


    public void connectMqtt(final Context context) {

        try {
            // Locale.US keeps the port digits in ASCII whatever the device locale is.
            final String url = String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER, BaseApplication.getMqttPoint());
            // The user id serves as the MQTT client id, which the broker uses to find the
            // persistent session kept by setCleanSession(false).
            mqttAndroidClient = new MqttAndroidClient(context.getApplicationContext(), url, CacheUtils.getUserId(context));
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // The callback is set before connect so that connectComplete fires for the first
            // connection as well as reconnects.
            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean b, String s) {
                    LogUtils.e("mqtt--connectComplete to connect");

                    // Subscribes again on every completed connect, including automatic reconnects.
                    subscribeToTopic(mqttAndroidClient, context);
                }

                @Override
                public void connectionLost(Throwable throwable) {
                    // On a lost connection an intent asking for a reconnect to this server URI is
                    // handed straight to the client's onReceive.
                    Intent intent = new Intent();
                    intent.setAction("connectExtended");
                    intent.putExtra("MqttService.reconnect", true);
                    intent.putExtra("MqttService.serverURI", url);
                    mqttAndroidClient.onReceive(context.getApplicationContext(), intent);
                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {

                    try {

                        LogUtils.i("收到推送信息如下  " + "Topic: " + topic + "Message:" + new String(mqttMessage.getPayload())
                                + "QoS:" + mqttMessage.getQos());


                        // Messages on the heartbeat topic are dropped; it is rebuilt per message
                        // from the current pid and user id.
                        if (!TextUtils.isEmpty(topic)) {
                            String keepAliveTopic = String.format(MQTT_KEEP_ALIVE_TOPIC_FORAMT, BaseApplication.getPid(), CacheUtils.getUserId(context));
                            if (!topic.equals(keepAliveTopic)) {
                                // An inner try keeps a handler failure logged without reaching the
                                // outer catch block.
                                try {
                                    new PushMsgDeal().dealMsg(context, new String(mqttMessage.getPayload()), topic);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            LogUtils.i("Topic为空");
                        }
                    } catch (Exception e) {
                        LogUtils.myI("收到推送消息，出现异常\n" + e.getMessage() + e.getStackTrace().toString());
                        e.printStackTrace();
                    } finally {
                        // Clears the payload after handling, whether or not handling threw.
                        if (mqttMessage != null)
                            mqttMessage.clearPayload();
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                    Log.e("mqtt--", "deliveryComplete to connect");
                }
            });


            mqttConnectOptions.setAutomaticReconnect(true);

            // A persistent session keeps subscriptions and queued QoS 2 messages on the broker
            // across disconnects for this client id.
            mqttConnectOptions.setCleanSession(false);
            // Paho takes these values in seconds: a keep-alive of 20 and a connection timeout of
            // 10.
            mqttConnectOptions.setKeepAliveInterval(20);
            mqttConnectOptions.setUserName("admin");
            mqttConnectOptions.setPassword("MQTT_PASSWORD".toCharArray());
            mqttConnectOptions.setConnectionTimeout(10);
            mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

            // connect is asynchronous; subscriptions are made in connectComplete, not here.
            mqttAndroidClient.connect(mqttConnectOptions);

        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    private void subscribeToTopic(MqttAndroidClient mqttAndroidClient, Context context) {

        try {
            // Topics are built from the user id, pid and cid; topicForMsg matches the topic that
            // publishMessage builds for this user's id.
            String topic1 = String.format(MQTT_TOPIC_1_FORAMT, CacheUtils.getUserId(context));
            String topic3 = String.format(MQTT_TOPIC_3_FORAMT, BaseApplication.getPid(), BaseApplication.getCid());

            String topicForMsg = String.format(MQTT_TOPIC_FOR_MSG, BaseApplication.getPid(), CacheUtils.getUserId(context));
            String keepAliveTopic = String.format(MQTT_KEEP_ALIVE_TOPIC_FORAMT, BaseApplication.getPid(), CacheUtils.getUserId(context));
            LogUtils.i("mqtt--订阅主题1---->" + topic1 + "\n" +
                    "订阅主题2---->" + topic3 + "\n" +
                    "订阅主题3---->" + keepAliveTopic + "\n" +
                    "订阅主题msg---->" + topicForMsg);
            // topics and qos are matched by index, so all four subscriptions use QoS 2.
            String[] topics = new String[]{topic1, topic3, keepAliveTopic, topicForMsg};
            int[] qos = new int[]{MQTT_QOS_2, MQTT_QOS_2, MQTT_QOS_2, MQTT_QOS_2};
            // A failed subscription is only logged and is retried only on the next
            // connectComplete.
            mqttAndroidClient.subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken iMqttToken) {

                    Log.e("mqtt--", "Subscribed!");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {

                    Log.e("mqtt--", "Failed to subscribe");

                }
            });

        } catch (MqttException e) {
            e.printStackTrace();
        }


    }

    public void publishMessage(Context context, String toUid, String messageFrom) {

        try {
            MqttMessage message = new MqttMessage();
            // connectMqtt only starts an asynchronous connect, so the connection may not be up yet
            // when publish runs just below.
            if (mqttAndroidClient == null) {
                connectMqtt(context);
            }


            // Publishes to the recipient's msg topic, the one that recipient subscribes to with
            // its own user id.
            String topic = String.format(MQTT_TOPIC_FOR_MSG, BaseApplication.getPid(), toUid);
            message.setPayload(messageFrom.getBytes());
            mqttAndroidClient.publish(topic, message);
            // The toast is shown when the client is not connected after publish returns; an
            // MqttException leads to the same toast.
            if (!mqttAndroidClient.isConnected()) {
                Toast.makeText(context, "请重启软件进行聊天连接", Toast.LENGTH_SHORT).show();
            }
        } catch (MqttException e) {

            Toast.makeText(context, "请重启软件进行聊天连接", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }

    }

    /**
     * o depends on the query: a List, a single MessageForHistory or MessageForPush, null, or an
     * Integer unread count.
     */
    public interface OnReslutForQuery {
        void onReslut(String uid, Object o);
    }
}
