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
public class HeadPickPopup {
    // 不继承 PopupWindow：调用方把 findViewById(...) 直接传给 showAtLocation，继承时与 showAtLocation(IBinder, ...) 有歧义
    private final PopupWindow window;

    public HeadPickPopup(Activity context, View.OnClickListener itemsOnClick) {
        window = new PopupWindow(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_head_pick, null);
        menuView.findViewById(R.id.btn_head_camera).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_head_gallery).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_head_default).setOnClickListener(itemsOnClick);
        window.setContentView(menuView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
