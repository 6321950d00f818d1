// Stand-in for the Aliyun VOD player SDK (not served by any registry): a play auth for one video.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    private String playAuth;

    public String getPlayAuth() { return playAuth; }

    /** The downloader takes vid, title, quality, format and encryption from its task; the auth carries the play auth. */
    public static class AliyunPlayAuthBuilder {
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setPlayAuth(String playAuth) { auth.playAuth = playAuth; }
        public void setVid(String vid) { }
        public void setTitle(String title) { }
        public void setQuality(String quality) { }
        public void setFormat(String format) { }
        public void setIsEncripted(int isEncripted) { }

        public AliyunPlayAuth build() {
            return auth;
        }
    }
}
