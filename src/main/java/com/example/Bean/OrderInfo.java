/*
 * Order data for a purchase, serialisable, with each field bound to a JSON key by @SerializedName.
 * The 18 fields are public and read or written directly; only appName, orderID and price have
 * getters. toString prints every field for logging.
 */
package com.example.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    @SerializedName("appID")
    public int appID;
    @SerializedName("appEName")
    public String appEName;
    @SerializedName("dayType")
    public int dayType;
    @SerializedName("userID")
    public String userID;
    @SerializedName("userName")
    public String userName;
    @SerializedName("appName")
    public String appName;
    @SerializedName("orderID")
    public String orderID;
    @SerializedName("price")
    public int price;
    @SerializedName("now")
    public String now;
    @SerializedName("video")
    public boolean video;
    /**
     * Holds text, unlike the boolean video, so callers compare it as a string.
     */
    @SerializedName("isOnline")
    public String isOnline;
    @SerializedName("questionID")
    public int questionID;
    @SerializedName("allTestID")
    public int allTestID;
    @SerializedName("childTableID")
    public int childTableID;
    /**
     * This is the only field whose Java name differs from its JSON key: the key prepay_id fills
     * prepayId.
     */
    @SerializedName("prepay_id")
    public String prepayId;//预支付id，微信支付时使用
    /**
     * This is text while price is an int, so any arithmetic between them needs a parse first.
     */
    @SerializedName("plans_price")
    public String plans_price;//商品原价
    @SerializedName("plans_appver")
    public String plans_appver;//应用最新版本
    @SerializedName("wxPayType")
    public int wxPayType;//区分微信支付时用哪个card支付


    public String getAppName() {
        return appName;
    }

    public String getOrderID() {
        return orderID;
    }

    public int getPrice() {
        return price;
    }

    /**
     * All 18 fields are printed, and string fields are quoted, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "appID=" + appID +
                ", appEName='" + appEName + '\'' +
                ", dayType=" + dayType +
                ", userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                ", appName='" + appName + '\'' +
                ", orderID='" + orderID + '\'' +
                ", price=" + price +
                ", now='" + now + '\'' +
                ", video=" + video +
                ", isOnline='" + isOnline + '\'' +
                ", questionID=" + questionID +
                ", allTestID=" + allTestID +
                ", childTableID=" + childTableID +
                ", prepayId='" + prepayId + '\'' +
                ", plans_price='" + plans_price + '\'' +
                ", plans_appver='" + plans_appver + '\'' +
                ", wxPayType=" + wxPayType +
                '}';
    }
}
