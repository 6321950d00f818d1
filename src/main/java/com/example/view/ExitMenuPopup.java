/*
 * Builds a full-width, content-height popup from the exit-menu layout and sends clicks on its
 * three buttons to the one listener the caller passes in, so that listener must tell them apart by
 * view id.
 */
package com.example.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenvatec.zhiyeyishi.Activity.R;

/**
 * 返回键弹出的菜单：刷新、返回上一页、退出
 */
public class ExitMenuPopup extends PopupWindow {

    public ExitMenuPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent, so the layout's root size attributes are dropped; the width and
        // height set below decide the size instead.
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_exit_menu, null);
        menuView.findViewById(R.id.btn_main_refresh).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_goback).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_exit).setOnClickListener(itemsOnClick);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
