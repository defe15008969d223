/*
 * Returns the enabled action codes in random order. Shuffling a copy leaves the caller's list
 * unchanged, and an empty list gives an empty array.
 */
package com.dalnotia.aliveface.utils;

import java.util.ArrayList;
import java.util.Collections;

public class SoundAliveUtils {

    /**
     * 把打开的检测动作（0 眨眼 1 张嘴 2 摇头 3 低头）打乱顺序，作为本次要检测的动作。
     */
    public static int[] getAliveTypes(ArrayList<Integer> types) {
        ArrayList<Integer> list = new ArrayList<Integer>(types);
        Collections.shuffle(list);
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
