/*
 * Shows the default avatar pictures in a full-width popup list. The constructor builds one row for
 * each drawable in HEADS and binds it to the row's image view through SimpleAdapter. Row clicks go
 * to the caller's listener, whose position argument indexes HEADS.
 */
package com.example.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.fenvatec.zhiyeyishi.Activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认头像列表：第 0-8 行为 head1-head9
 */
public class AvatarListPopup extends PopupWindow {
    private static final int[] HEADS = {R.drawable.head1, R.drawable.head2, R.drawable.head3,
            R.drawable.head4, R.drawable.head5, R.drawable.head6,
            R.drawable.head7, R.drawable.head8, R.drawable.head9};

    public AvatarListPopup(Activity context, AdapterView.OnItemClickListener itemOnClick) {
        super(context);
        View listView = LayoutInflater.from(context).inflate(R.layout.popup_avatar_list, null);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int head : HEADS) {
            Map<String, Object> row = new HashMap<>();
            // SimpleAdapter sets an Integer bound to an ImageView as an image resource, so the
            // drawable id alone is enough.
            row.put("head", head);
            rows.add(row);
        }
        ListView avatars = (ListView) listView.findViewById(R.id.lv_avatar_list);
        avatars.setAdapter(new SimpleAdapter(context, rows, R.layout.item_avatar,
                new String[]{"head"}, new int[]{R.id.iv_avatar}));
        avatars.setOnItemClickListener(itemOnClick);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key events such as back, which dismiss it.
        setFocusable(true);
        // The transparent background leaves only the list rows visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
