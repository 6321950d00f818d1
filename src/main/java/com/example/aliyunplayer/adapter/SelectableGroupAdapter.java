/*
 * Backs an ExpandableListView of video groups and their child videos, with a selection mode. In
 * edit mode both row types show check boxes: selectedIds holds the chosen child ids, and
 * groupStates caches a per-group summary that drives the group box. Each selection change updates
 * both, calls notifyDataSetChanged to redraw, then tells the listener. Outside edit mode, tapping
 * a child plays the local file when it exists and per is 0; otherwise a toast is shown.
 */
package com.example.aliyunplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.ChildrenItem;
import com.example.Bean.GroupItem;
import com.example.aliyunplayer.ui.KnowledgeNextActivity;
import com.example.aliyunplayer.ui.PlayerVideoActivity;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级目录（组）与其视频（子项）的列表。编辑状态下组和子项都有勾选框，选中的是子项的id；
 * 组状态：0 初始，1 全选，2 部分选中，3 全不选。非编辑状态点击子项播放（文件存在且 per 为 0）。
 */
public class SelectableGroupAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<GroupItem> groups;
    /**
     * Gates playback: 0 plays, a positive value shows a recharge prompt, and a negative value
     * makes a tap do nothing.
     */
    private int per;
    private KnowledgeNextActivity.SelectionListener listener;
    private boolean editMode;
    /**
     * setSelectedIds replaces this list with the caller's, which the click handlers then edit in
     * place.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Keyed by GroupItem object. GroupItem defines no equals or hashCode, so a lookup matches only
     * the same instance held in groups; a group without an entry shows as not fully selected.
     */
    private Map<GroupItem, Integer> groupStates = new HashMap<>();

    public SelectableGroupAdapter(Context context, List<GroupItem> groups, int per, KnowledgeNextActivity.SelectionListener listener) {
        this.context = context;
        this.groups = groups;
        this.per = per;
        this.listener = listener;
    }

    /**
     * Changing the mode does not redraw by itself; the caller must call notifyDataSetChanged for
     * check boxes to appear or hide.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void setGroupState(GroupItem group, int state) {
        groupStates.put(group, state);
    }

    /**
     * Counts selected children and stores 3 for none, 1 for all and 2 for some. Example: 3
     * children with 2 selected gives 2, so the group box shows unchecked. An empty group gets 3
     * because the zero test comes before the size test.
     */
    private void updateGroupState(GroupItem group) {
        int n = 0;
        for (ChildrenItem child : group.getChildrenItems()) {
            if (selectedIds.contains(child.getId())) {
                n++;
            }
        }
        setGroupState(group, n == 0 ? 3 : n == group.getChildrenItems().size() ? 1 : 2);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildrenItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids and hasStableIds is false, so ids shift whenever the groups or
        // children change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view property, including the click listener, is set again on
        // each bind; no stale group carries over from a reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_knowledge_group, parent, false);
        }
        final GroupItem group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(group.getName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.group_checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        Integer state = groupStates.get(group);
        // Only state 1 checks the box; states 2 and 3 and a missing entry all show unchecked.
        checkBox.setChecked(state != null && state == 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles itself before onClick runs, so isChecked already holds the new
                // value.
                boolean checked = ((CheckBox) v).isChecked();
                for (ChildrenItem child : group.getChildrenItems()) {
                    // Removing each id before the optional add keeps an id from appearing twice
                    // when a group is checked again.
                    selectedIds.remove(child.getId());
                    if (checked) {
                        selectedIds.add(child.getId());
                    }
                }
                setGroupState(group, checked ? 1 : 3);
                notifyDataSetChanged();
                listener.onSelectionChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_downloading_item3, parent, false);
        }
        final GroupItem group = groups.get(groupPosition);
        final ChildrenItem child = group.getChildrenItems().get(childPosition);
        ((TextView) convertView.findViewById(R.id.show)).setText(child.getName());
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedIds.contains(child.getId()));
        // The child box only mirrors state; taps land on the row container below, which toggles
        // the selection.
        checkBox.setClickable(false);
        convertView.findViewById(R.id.layout_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // remove returns false when the id was absent, so one branch toggles: absent
                    // ids are added and present ones dropped.
                    if (!selectedIds.remove(child.getId())) {
                        selectedIds.add(child.getId());
                    }
                    updateGroupState(group);
                    notifyDataSetChanged();
                    listener.onSelectionChanged();
                } else if (!new File(child.getVideoEncryptPath() == null ? "" : child.getVideoEncryptPath()).exists()) {
                    ToastUtils.showShort("视频路径失效");
                } else if (per == 0) {
                    Intent intent = new Intent(context, PlayerVideoActivity.class);
                    intent.putExtra("url", child.getVideoEncryptPath());
                    intent.putExtra("vid", child.getVid());
                    intent.putExtra("name", child.getName());
                    context.startActivity(intent);
                } else if (per > 0) {
                    ToastUtils.showShort("充值后才能观看缓存视频");
                }
            }
        });
        return convertView;
    }
}
