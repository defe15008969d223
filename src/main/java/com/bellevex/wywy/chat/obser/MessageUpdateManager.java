/*
 * Keeps the local chat tables in step and tells registered observers after each successful change.
 * Each public method writes through ChatManager's database handle, sets the shared object field to
 * true and notifies observers with it. If the write throws, the exception is printed and no
 * notification is sent.
 */
package com.bellevex.wywy.chat.obser;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.chat.bean.MessageForPush;
import com.bellevex.wywy.utils.LogUtils;

import java.util.Observable;
import java.util.Observer;

public class MessageUpdateManager extends Observable{

    public static MessageUpdateManager getInstance(){
        return NewInstance.INSTANCE;
    }
   //静态内部类:
    // 1.内部类不初始化，不会创建对象，所以也就不会类加载。
    private static class NewInstance{
        /**
         * Built when the holder class is first loaded, on the first getInstance call, so JVM class
         * initialisation creates it once.
         */
        private static MessageUpdateManager INSTANCE=new MessageUpdateManager();
    }
    private MessageUpdateManager () {
    }

    public void regObserver(Observer observer) {
        regObserver(observer, false);
    }

    private void regObserver(Observer observer, boolean first) {
        addObserver(observer);
        if (first)
            observer.update(this, object);
    }

    public void unregObserver(Observer observer) {
        deleteObserver(observer);
    }

    private void notifyStateChanged() {
        // setChanged must come first, because Observable.notifyObservers does nothing while the
        // changed flag is clear. An exception from one observer's update ends the loop and is only
        // logged, so the observers after it miss that round.
        setChanged();
        try {
            notifyObservers(object);// 自动调用所有观察者的update方法
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }
    private Object object;


    /**
     * Writes only the listed columns, and only on MessageForPush rows whose receiver column equals
     * where. For example, where "42" with the user-name column updates that column on every such
     * row for "42".
     */
    private void updateMsg(MessageForPush message,String where,String...fields ) {
        try{
            ChatManager.getDbUtils().update(message,
                    WhereBuilder.b(MessageForPush.TAB_COLUNM_NAME_RECEIVER, "=", where), fields);
            object=true;
            notifyStateChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes changeContent as the user name into the history row and into the pushed messages for
     * SUId, so observers are notified twice, once per table.
     */
    public void updateMsgForMark(String SUId,String changeContent){
        //更新消息表
        MessageForHistory message=new MessageForHistory();
        message.user_name=changeContent;
        updateMsgForHistory(message, SUId, MessageForHistory.TAB_COLUNM_NAME_UNAME);
        //更新聊天表
        MessageForPush message1=new MessageForPush();
        message1.user_name=changeContent;
        updateMsg(message1,SUId,MessageForPush.TAB_COLUNM_NAME_USER_NAME);
    }
    private void updateMsgForHistory(MessageForHistory message, String where, String...fields ) {
        try{
            ChatManager.getDbUtils().update(message,
                    WhereBuilder.b(MessageForPush.TAB_COLUNM_NAME_ID, "=", where), fields);
            object=true;
            notifyStateChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 主要用在删除对话时使用
    public void deletMessage( String user_id) {
        try {
            // Removes the pushed messages for user_id and then the history row whose id is
            // user_id. If the first delete throws, the second is skipped and no notification is
            // sent.
            ChatManager.getDbUtils().delete(MessageForPush.class, WhereBuilder.b(MessageForPush.TAB_COLUNM_NAME_RECEIVER, "=", user_id));
            ChatManager.getDbUtils().deleteById(MessageForHistory.class, user_id);
            object=true;
            notifyStateChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //删除某条消息
    public void deletMessageContent(final String msg_id) {
        try {
            ChatManager.getDbUtils().delete(MessageForPush.class,WhereBuilder.b(MessageForPush.TAB_COLUNM_NAME_ID, "=", msg_id));
            object=true;
            notifyStateChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
