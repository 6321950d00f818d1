/*
 * Gson maps JSON shaped {"video":{"copy":[{"playurl":..,"quality":..}]}} onto these public fields.
 * A key missing from the JSON leaves its field null.
 */
package com.example.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CCVideoBean {

    @SerializedName(value = "video")
    public VideoBean video;

    public static class VideoBean {
        @SerializedName(value = "copy")
        public List<CopyBean> copy;

        public static class CopyBean {

            @SerializedName(value = "playurl")
            public String playurl;

            @SerializedName(value = "quality")
            public String quality;
        }
    }
}
