/*
 * Describes one menu entry: a function point's name and English name, an app's English name, an
 * image URL and two ints, nums and levelNum. Every field has a plain getter and setter, and no
 * setter checks or converts its input.
 */
package com.example.Bean;

public class MenuListBean {
    private String functionPointEName;
    private String functionPointName;
    private String appEName;
    private String imgUrl;
    private int nums;
    private int levelNum;

    public String getFunctionPointEName() {
        return functionPointEName;
    }

    public void setFunctionPointEName(String functionPointEName) {
        this.functionPointEName = functionPointEName;
    }

    public String getFunctionPointName() {
        return functionPointName;
    }

    public void setFunctionPointName(String functionPointName) {
        this.functionPointName = functionPointName;
    }

    public String getAppEName() {
        return appEName;
    }

    public void setAppEName(String appEName) {
        this.appEName = appEName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }
}
