// Stand-in for the Aliyun VOD player SDK (not served by any registry): a local file to play.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
    private String source;

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            AliyunLocalSource s = new AliyunLocalSource();
            s.source = source;
            return s;
        }
    }
}
