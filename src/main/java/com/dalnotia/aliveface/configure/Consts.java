package com.dalnotia.aliveface.configure;

/**
 * 活体检测的提示时间（毫秒）。
 */
public class Consts {
    /** 一个动作通过后，播放下一个动作提示前的等待 */
    public static final int PLAYE_ALIVE = 1500;
    /** 重复播放当前动作提示前的等待 */
    public static final int PLAYE_REPEAT_ALIVE = 5000;
}
