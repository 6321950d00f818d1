// Stand-in for the Aliyun VOD player SDK (not served by any registry): a play auth for one video.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    private String playAuth;
    private String vid;
    private String title;

    public String getPlayAuth() { return playAuth; }
    public String getVid() { return vid; }
    public String getTitle() { return title; }

    /** A download takes vid, title, quality, format and encryption from its task; a prepare takes vid and title from the auth. */
    public static class AliyunPlayAuthBuilder {
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setPlayAuth(String playAuth) { auth.playAuth = playAuth; }
        public void setVid(String vid) { auth.vid = vid; }
        public void setTitle(String title) { auth.title = title; }
        public void setQuality(String quality) { }
        public void setFormat(String format) { }
        public void setIsEncripted(int isEncripted) { }

        public AliyunPlayAuth build() {
            return auth;
        }
    }
}
