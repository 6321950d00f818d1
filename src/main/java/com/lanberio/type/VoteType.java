/*
 * Maps vote message type strings to integer codes through a shared static map filled once when the
 * class loads.
 */
package com.lanberio.type;

import android.support.v4.util.ArrayMap;

public final class VoteType {

    public static final String VSTART = "V_START"; // 开始投票
    public static final String VEND = "V_END";
    public static final String VOTE = "VOTE";

    public static final String VCLOSE = "V_CLOSE";

    /**
     * Looking up a string other than the four keys gives null from get.
     */
    public static ArrayMap<String, Integer> voteMap = new ArrayMap<>();

    static {
        voteMap.put(VSTART, 35);
        voteMap.put(VEND, 36);
        voteMap.put(VOTE, 38);

        voteMap.put(VCLOSE, 37);
    }
}
