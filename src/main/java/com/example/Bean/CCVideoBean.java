package com.example.Bean;

import com.c.a.a.c_2;

import java.util.List;

/**
 * The annotation values give the JSON keys, so renaming the Java fields does not change parsing.
 */
public class CCVideoBean {

    @c_2(a = "video")
    public VideoBean video;

    public static class VideoBean {
        @c_2(a = "copy")
        public List<CopyBean> copy;

        public static class CopyBean {

            @c_2(a = "playurl")
            public String playurl;

            @c_2(a = "quality")
            public String quality;
        }
    }
}
