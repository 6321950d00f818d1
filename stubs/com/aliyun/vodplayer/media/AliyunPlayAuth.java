// Stand-in for the Aliyun VOD player SDK (not served by any registry): a play auth for one video.
package com.aliyun.vodplayer.media;

public class AliyunPlayAuth {
    private String playAuth;
    private String vid;
    private String title;
    private String quality;
    private String format;
    private int isEncripted;

    public String getPlayAuth() { return playAuth; }
    public String getVid() { return vid; }
    public String getTitle() { return title; }
    public String getQuality() { return quality; }
    public String getFormat() { return format; }
    public int getIsEncripted() { return isEncripted; }

    public static class AliyunPlayAuthBuilder {
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public void setPlayAuth(String playAuth) { auth.playAuth = playAuth; }
        public void setVid(String vid) { auth.vid = vid; }
        public void setTitle(String title) { auth.title = title; }
        public void setQuality(String quality) { auth.quality = quality; }
        public void setFormat(String format) { auth.format = format; }
        public void setIsEncripted(int isEncripted) { auth.isEncripted = isEncripted; }

        public AliyunPlayAuth build() {
            return auth;
        }
    }
}
