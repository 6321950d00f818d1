/*
 * Builds a full-width, content-height popup from the avatar-pick layout; camera, gallery and
 * default-avatar clicks all reach the single listener passed in, which branches on the clicked
 * view's id.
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
 * 换头像的菜单：拍照、从相册选择、默认头像
 */
public class HeadPickPopup extends PopupWindow {
    public HeadPickPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // With a null parent the root's layout size attributes are lost, which is why width and
        // height are set explicitly further down.
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_head_pick, null);
        menuView.findViewById(R.id.btn_head_camera).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_head_gallery).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_head_default).setOnClickListener(itemsOnClick);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent ARGB colour gives the popup a background drawable without drawing
        // any colour of its own.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
