package com.example.Bean;

import com.c.a.a.c_2;

import java.io.Serializable;

/**
 * Serializable, so adding, removing or retyping fields breaks reading previously serialized
 * instances unless a serialVersionUID is pinned.
 */
public class OrderInfoPlans implements Serializable {
    @c_2(a = "appID")
    public int appID;
    @c_2(a = "appEName")
    public String appEName;
    @c_2(a = "dayType")
    public int dayType;
    @c_2(a = "userID")
    public String userID;
    @c_2(a = "userName")
    public String userName;
    @c_2(a = "appName")
    public String appName;
    @c_2(a = "orderID")
    public String orderID;
    /**
     * price is an int while plans_price is a String, so the two are not directly comparable
     * without parsing.
     */
    @c_2(a = "price")
    public int price;
    @c_2(a = "now")
    public String now;
    @c_2(a = "video")
    public boolean video;
    @c_2(a = "isOnline")
    public String isOnline;
    @c_2(a = "questionID")
    public int questionID;
    @c_2(a = "allTestID")
    public int allTestID;
    @c_2(a = "childTableID")
    public int childTableID;
    /**
     * The Java field name prepayId differs from its JSON key prepay_id; keep the annotation when
     * renaming.
     */
    @c_2(a = "prepay_id")
    public String prepayId;//预支付id，微信支付时使用
    @c_2(a = "plans_price")
    public String plans_price;//商品原价
    @c_2(a = "plans_appver")
    public String plans_appver;//应用最新版本
    @c_2(a = "wxPayType")
    public int wxPayType;//区分微信支付时用哪个card支付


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
