// Stand-in for the Aliyun VOD player SDK (not served by any registry): download settings.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
    private String secretImagePath;
    private String downloadDir;
    private int maxNums = 3;

    public void setSecretImagePath(String secretImagePath) {
        this.secretImagePath = secretImagePath;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void setMaxNums(int maxNums) {
        this.maxNums = maxNums;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public int getMaxNums() {
        return maxNums;
    }
}
