/*
 * Holds integer codes for question kinds and a shared static map, filled once at class load, in
 * which each code maps to itself.
 */
package com.lanberio.type;

import android.support.v4.util.ArrayMap;

public final class QuestionType {
    public static final int TYPE_2 = 10;
    public static final int TYPE_3 = 11;
    public static final int TYPE_4 = 12;
    public static final int TYPE_5 = 13;
    public static final int TYPE_JUDGE = 30;
    /**
     * Lets callers test whether a code is a known question kind; an unknown key gives null from
     * get.
     */
    public static ArrayMap<Integer, Integer> questionMap = new ArrayMap<>();

    static {
        questionMap.put(TYPE_2, TYPE_2);
        questionMap.put(TYPE_3, TYPE_3);
        questionMap.put(TYPE_4, TYPE_4);
        questionMap.put(TYPE_5, TYPE_5);
        questionMap.put(TYPE_JUDGE, TYPE_JUDGE);
    }
}
