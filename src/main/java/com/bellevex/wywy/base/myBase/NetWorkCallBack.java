package com.bellevex.wywy.base.myBase;

import java.io.Serializable;

/**
 * 功能描述 网络回调抽象类，需要实现这里面的抽象方法<br>
 */
public abstract class NetWorkCallBack implements Serializable {
    /**
     * 请求成功回调处理
     */
    public abstract void onSuccess(String object);

    /**
     * 请求失败回调处理
     */
    public void onFailure(String msg) {

    }
}
