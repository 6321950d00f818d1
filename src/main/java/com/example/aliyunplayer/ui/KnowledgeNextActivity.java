/*
 * Shows one top-level book's second-level titles as groups in an ExpandableListView, with the
 * downloaded videos under each title as children, and lets the user select and delete those
 * videos. onResume rebuilds the groups from DownloadDao and creates a new SelectableGroupAdapter,
 * then uses editState to restore edit or view mode, because initViews hides the selection
 * controls. In edit mode, the select-all button and the adapter's SelectionListener callback both
 * keep the delete button's count and enabled state in line with the adapter's selected ids.
 * Deleting goes through a confirmation dialog, removes each selected child through the DAO and
 * rebuilds the groups in place. It then finishes when no groups remain, or drops back to view
 * mode.
 */
package com.example.aliyunplayer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.example.Bean.ChildrenItem;
import com.example.Bean.GroupItem;
import com.example.Bean.LastBookBean;
import com.example.Views.ConfirmDialog;
import com.example.aliyunplayer.adapter.SelectableGroupAdapter;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeNextActivity extends AppCompatActivity implements View.OnClickListener {

    private ExpandableListView expandableList;

    private List<GroupItem> groups;
    private SelectableGroupAdapter adapter;
    private TextView titleView;
    private RelativeLayout backLayout;
    private String oneBook = "";
    private DownloadDao dao;
    private String title = "";
    private int objectId = 0;
    private int type = 0;
    private int per = 0;
    private String functionName;
    /**
     * Callback handed to the adapter in onResume; the implementation below reads the adapter's
     * selected ids to relabel the delete and select-all buttons.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Holds every child id built in buildGroups and serves as the full selection for select-all;
     * buildGroups rebuilds it from scratch.
     */
    private List<String> selectableIds = new ArrayList<>();

    private TextView editButton;

    private TextView selectAllButton;
    private TextView deleteButton;
    /**
     * Remembers the mode across resumes: '编辑' is the edit button's label in view mode and '取消' its
     * label in edit mode. The edit button listener switches on the button's text, so editState and
     * that text must be changed together.
     */
    private String editState = "编辑";
    private LinearLayout buttonLayout;
    /**
     * Compared with the selection size to pick the select-all label; buildGroups resets and
     * recomputes it.
     */
    int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_next);

        dao = new DownloadDao(this);
        Intent intent = getIntent();
        oneBook = getIntent().getStringExtra("oneBook");
        type = getIntent().getIntExtra("type", 0);
        objectId = getIntent().getIntExtra("objectID", 0);
        per = intent.getIntExtra("per", 0);
        functionName = intent.getStringExtra("functionName");
        title = intent.getStringExtra("name");


    }

    @Override
    protected void onResume() {
        super.onResume();

        initViews();

        groups = new ArrayList<>();
        groups.clear();
        groups.addAll(buildGroups());

        expandableList.setGroupIndicator(null);


        adapter = new SelectableGroupAdapter(KnowledgeNextActivity.this, groups, per, selectionListener);
        // Restores the mode saved in editState, since initViews has just hidden the selection
        // controls; re-entering edit mode starts with an empty selection and state 0 for every
        // group.
        switch (editState) {
            case "取消":
                adapter.setEditMode(true);
                List<String> ls = new ArrayList<>();
                adapter.setSelectedIds(ls);
                for (int i = 0; i < groups.size(); i++) {
                    adapter.setGroupState(groups.get(i), 0);
                }
                editButton.setText("取消");
                selectAllButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                break;
            case "编辑":
                adapter.setEditMode(false);
                editButton.setText("编辑");

                buttonLayout.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                break;
        }

        expandableList.setAdapter(adapter);
    }

    /**
     * Builds one group per second-level title of oneBook, keyed by its index j, with one child per
     * downloaded video keyed 'j*i'. Because these ids are positions, they change whenever the list
     * is rebuilt, and a selection made before a rebuild no longer matches. totalCount counts every
     * child plus one for each group with no videos: a first group with 3 videos and a second with
     * none give a totalCount of 4 but only 3 selectable ids.
     */
    private List<? extends GroupItem> buildGroups() {
        List<ChildrenItem> children;
        List<GroupItem> groups = new ArrayList<>();
        selectableIds = new ArrayList<>();
        totalCount = 0;

        List<String> twoBooks = dao.queryTwoBooks(objectId, oneBook, functionName);

        for (int j = 0; j < twoBooks.size(); j++) {
            String twoBook = twoBooks.get(j);
            LogUtils.e("data二级目录：" + twoBook);

            children = new ArrayList<>();

            List<LastBookBean> threeBooks = dao.queryLastBooks(objectId, oneBook, twoBook, functionName);

            // A title with no videos still becomes a group, with an empty child list.
            if (threeBooks != null && threeBooks.size() != 0) {
                LogUtils.e("data---三级1：：" + threeBooks.size());
                for (int i = 0; i < threeBooks.size(); i++) {
                    selectableIds.add(j + "*" + i);
                    totalCount = totalCount + 1;
                    children.add(new ChildrenItem(j + "*" + i, threeBooks.get(i).getTitle(), threeBooks.get(i).getVideoEncryptPath(), threeBooks.get(i).getId(), threeBooks.get(i).getVId()));
                }
                groups.add(new GroupItem(j + "", twoBook, children));
            } else {
                totalCount = totalCount + 1;
                groups.add(new GroupItem(j + "", twoBook, children));
                LogUtils.e("data---三级：：" + threeBooks.size());
            }

        }

        return groups;
    }

    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            // Raw List from the adapter; only its size is used here.
            List selectedIds = adapter.getSelectedIds();
            int size = selectedIds.size();

            // Any selection enables the delete button and shows the count, such as '删除(2)'. The
            // select-all label becomes '全不选' only when the size equals totalCount. An empty
            // selection disables deletion and leaves the select-all label as it was.
            if (size > 0) {
                deleteButton.setClickable(true);
                deleteButton.setTextColor(getResources().getColor(R.color.red));
                deleteButton.setText("删除(" + size + ")");

                if (size < totalCount) {
                    selectAllButton.setText("全选");
                } else if (size == totalCount) {
                    selectAllButton.setText("全不选");
                }


            } else {
                deleteButton.setTextColor(Color.parseColor("#ff7575"));
                deleteButton.setText("删除");
                deleteButton.setClickable(false);
            }
        }
    };


    /**
     * Hides the select-all, delete and button bar, disables delete and labels the edit button from
     * editState, then wires the listeners. It runs before the adapter is created, so the listeners
     * read adapter only when clicked.
     */
    private void initViews() {
        expandableList = (ExpandableListView) findViewById(R.id.show_lists);

        editButton = (TextView) findViewById(R.id.edit);

        selectAllButton = (TextView) findViewById(R.id.select_kall);

        deleteButton = (TextView) findViewById(R.id.delete_ktv);

        titleView = (TextView) findViewById(R.id.title);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

        selectAllButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        deleteButton.setTextColor(Color.parseColor("#ff7575"));
        deleteButton.setClickable(false);

        editButton.setText(editState);
        selectAllButton.setText("全选");
        titleView.setText(title);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches on the label currently shown rather than on editState. Entering edit
                // mode installs a new empty selection and sets state 0 on each group, while
                // leaving it does not clear the selection.
                switch (editButton.getText().toString()) {
                    case "编辑":
                        adapter.setEditMode(true);
                        List<String> ls1 = new ArrayList<>();
                        adapter.setSelectedIds(ls1);
                        for (int i = 0; i < groups.size(); i++) {
                            adapter.setGroupState(groups.get(i), 0);
                        }
                        editButton.setText("取消");
                        editState = "取消";
                        selectAllButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        break;
                    case "取消":
                        adapter.setEditMode(false);
                        editButton.setText("编辑");
                        editState = "编辑";
                        buttonLayout.setVisibility(View.GONE);

                        selectAllButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        break;
                }
                // Redraws the rows so they reflect the new mode.
                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Joins the selected ids with commas, adding a comma only before the second and later ids, so
     * ['0*1', '1*0'] gives '0*1,1*0'.
     */
    private void joinSelectedIds() {
        String idStr = "";

        List<String> ids = adapter.getSelectedIds();

        if (ids != null && !ids.isEmpty()) {
            for (String id : ids) {
                if (idStr.length() > 0) {
                    idStr += ",";
                }
                idStr += id;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_kall:
                LogUtils.e("全选---" + selectableIds.size());
                // The clicked label decides the action: '全选' selects every id in selectableIds and
                // sets state 1 on each group, and '全不选' installs an empty list and sets state 3.
                // Any other text selects nothing and resets the label to '全选'.
                String nextLabel = "全选";
                List<String> ls = new ArrayList<>();
                String label = ((TextView) v).getText().toString();
                if (label.equals("全选")) {
                    ls.addAll(selectableIds);
                    adapter.setSelectedIds(ls);
                    for (int i = 0; i < groups.size(); i++) {
                        adapter.setGroupState(groups.get(i), 1);
                    }
                    nextLabel = "全不选";
                } else if (label.equals("全不选")) {
                    adapter.setSelectedIds(ls);

                    for (int i = 0; i < groups.size(); i++) {
                        adapter.setGroupState(groups.get(i), 3);
                    }
                    nextLabel = "全选";
                }
                adapter.notifyDataSetChanged();
                ((TextView) v).setText(nextLabel);
                // Updates the delete button from the adapter's selection the same way the
                // SelectionListener does, without touching the select-all label set just above.
                List ls2 = adapter.getSelectedIds();
                int size = ls2.size();
                if (size > 0) {
                    deleteButton.setClickable(true);
                    deleteButton.setTextColor(getResources().getColor(R.color.red));
                    deleteButton.setText("删除(" + size + ")");
                } else {
                    deleteButton.setTextColor(Color.parseColor("#ff7575"));
                    deleteButton.setText("删除");
                    deleteButton.setClickable(false);
                }
                break;
            // Nothing happens on a click with no selection; otherwise the user must confirm before
            // anything is deleted.
            case R.id.delete_ktv:
                //  删除所选项
                if (adapter.getSelectedIds().size() > 0) {
                    new ConfirmDialog(KnowledgeNextActivity.this).builder().setTitle("温馨提示")
                            .setMsg("确定删除所选视频？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Each child whose 'j*i' id is in the selection is deleted by
                                    // its vid and video id; the ids only match while groups is
                                    // still the list they were built from.
                                    List<String> ls = adapter.getSelectedIds();
                                    for (int i = 0; i < groups.size(); i++) {
                                        List<ChildrenItem> childItems = groups.get(i).getChildrenItems();
                                        for (int j = 0; j < childItems.size(); j++) {
                                            String id = childItems.get(j).getId();
                                            LogUtils.e("删除1111" + childItems.get(j).getName());
                                            if (ls.contains(id)) {
                                                LogUtils.e("删除" + childItems.get(j).getName());
                                                dao.deleteVideo(childItems.get(j).getVid(), childItems.get(j).getVideoID());
                                            }
                                        }
                                    }
                                    // groups is cleared and refilled rather than replaced, so the
                                    // field keeps referring to the list that was passed to the
                                    // adapter; buildGroups also recomputes selectableIds and
                                    // totalCount.
                                    groups.clear();
                                    groups.addAll(buildGroups());
                                    // With no groups left the screen closes. Otherwise it returns
                                    // to view mode with an empty selection and resets editState
                                    // too, so a later resume does not reopen edit mode.
                                    if (groups == null || groups.size() == 0) {

                                        finish();
                                    } else {
                                        for (int i = 0; i < groups.size(); i++) {
                                            adapter.setGroupState(groups.get(i), 0);
                                        }
                                        adapter.setEditMode(false);
                                        List<String> ls2 = new ArrayList<>();
                                        adapter.setSelectedIds(ls2);
                                        deleteButton.setTextColor(Color.parseColor("#ff7575"));
                                        deleteButton.setText("删除");
                                        deleteButton.setClickable(false);
                                        editButton.setText("编辑");
                                        editState = "编辑";
                                        buttonLayout.setVisibility(View.GONE);
                                        selectAllButton.setVisibility(View.GONE);
                                        deleteButton.setVisibility(View.GONE);

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                // Cancel performs no action.
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                break;
        }
    }

}
