/*
 * Read-only holder for a status code and a list of menu entries; nothing here sets the fields, so
 * getData may return null.
 */
package com.example.Bean;

import java.util.List;

/**
 * 功能点名称接口的返回：status 与功能点列表
 */
public class DataList {
    private int status;
    private List<MenuListBean> data;

    public int getStatus() {
        return status;
    }

    public List<MenuListBean> getData() {
        return data;
    }
}
