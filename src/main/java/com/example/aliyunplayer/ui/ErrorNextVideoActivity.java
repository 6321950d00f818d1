/*
 * Shows the locally downloaded videos for one book or one function as a list, plays a row's file
 * when it is tapped, and has an edit mode where rows can be ticked and deleted from the download
 * database. onCreate only reads the intent extras. onResume binds the views, reloads the rows
 * through loadBooks, builds a parallel list of tick flags and a new adapter, then restores the
 * mode held in editMode. The activity and its adapter share the same lastBooks and checkedStates
 * list objects, so a change made by one is seen by the other. The adapter reports tick changes
 * through SelectionListener, which keeps the delete count and the select-all label in step.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.LastBookBean;
import com.example.Views.ConfirmDialog;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地播放的选集界面
 */
public class ErrorNextVideoActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backLayout;

    private LinearLayout buttonLayout;

    /**
     * Read from the "name" extra and shown as the screen title.
     */
    private String bookTitle;

    /**
     * Chooses the query in loadBooks: 1 selects by function, and any other value (2 when the extra
     * is absent) selects by book.
     */
    private int level;

    private String oneBook="";//图书名字
    /**
     * Read from the "objectID" extra with a default of 0, and passed to both DAO queries.
     */
    private int objectId=0;
    private  int type=0;
    private TextView titleView;
    private DownloadDao downloadDao;
    private ListView listView;
    private String functionName;
    private VideoItemAdapter adapter;
    private TextView editButton;
    private TextView selectAllView;
    private TextView deleteView;
    /**
     * Rows on screen. The adapter holds this same list object as its books, so clearing and
     * refilling it here changes what the adapter draws.
     */
    private List<LastBookBean> lastBooks;
    /**
     * One tick flag per row, at the same index as lastBooks. The adapter keeps a reference to this
     * same list.
     */
    private List<Boolean> checkedStates;
    /**
     * Current edit-button label: 编辑 while browsing and 取消 while editing. onResume uses it to
     * restore the mode after the adapter is rebuilt.
     */
    private String editMode="编辑";
    /**
     * Read from the "per" extra with a default of 0. A row's video plays only when this is 0; a
     * positive value shows a recharge toast, and a negative value does nothing.
     */
    private int per=0;
    /**
     * Called by the adapter after it draws a row or a row's tick changes, so the activity can
     * refresh the delete and select-all controls.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Only stores the launch extras; views and data are set up in onResume, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_next_video);
        // One DAO per activity instance, used by loadBooks, by the delete dialog and by the
        // adapter's missing-file branch.
        downloadDao = new DownloadDao(this);
        Intent intent = getIntent();
        oneBook = getIntent().getStringExtra("oneBook");
        type=getIntent().getIntExtra("type", 0);
        functionName = getIntent().getStringExtra("functionName");
        bookTitle = getIntent().getStringExtra("name");
        objectId = getIntent().getIntExtra("objectID", 0);
        per = intent.getIntExtra("per", 0);
        level=intent.getIntExtra("level", 2);
    }

    /**
     * Runs on every return to the screen, so views are re-bound and rows are re-queried each time,
     * and every tick flag starts as false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bindViews();
        lastBooks = new ArrayList<>();
        lastBooks.clear();
        List<? extends LastBookBean> list = loadBooks();
        // With no rows the activity is closed. finish() does not return from this method, so the
        // remaining steps still run.
        if (null==list||list.size()==0){
            finish();
        }
        lastBooks.addAll(list);
        // Built after lastBooks is filled so that both lists have the same length; for example, 3
        // rows give [false, false, false].
        checkedStates = new ArrayList<>();
        for (int i = 0; i < lastBooks.size(); i++) {
            checkedStates.add(false);
        }
        adapter = new VideoItemAdapter(checkedStates, lastBooks, this, R.layout.knowledge_downloading_item3, selectionListener);
        // Re-applies the mode stored in editMode to the new adapter and controls, because
        // bindViews has just hidden the edit controls.
        switch (editMode){
            case "编辑":
                adapter.setEditMode(false);
                editButton.setText("编辑");
                editMode="编辑";
                buttonLayout.setVisibility(View.GONE);
                selectAllView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                break;
            case "取消":
                adapter.setEditMode(true);
                editButton.setText("取消");
                editMode="取消";
                buttonLayout.setVisibility(View.VISIBLE);
                selectAllView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
        listView.setAdapter(adapter);
    }

    /**
     * 获取lastBook的列表--数据库
     */
    private List<? extends LastBookBean> loadBooks() {
        // A raw list, so the DAO results can be added whatever their element type; callers treat
        // the items as LastBookBean.
        List books = new ArrayList<>();
        if (level==1){//根据objectId和功能名称查询
            books.addAll(downloadDao.queryByFunction(objectId, functionName));
        }else {
            // Any other level also narrows the query by the oneBook name.
            books.addAll(downloadDao.queryByBook(objectId, oneBook, functionName));
        }
        return books;
    }

    /**
     * Looks up the views and wires their listeners. It is called from every onResume, so the
     * listeners are replaced each time.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.show_list);
        editButton = (TextView) findViewById(R.id.edit);
        deleteView = (TextView) findViewById(R.id.delete_tv);
        selectAllView = (TextView) findViewById(R.id.select_all);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        titleView = (TextView) findViewById(R.id.jingjiang_title);

        // Edit controls start hidden; onResume shows them again if editMode says the screen was
        // editing.
        buttonLayout.setVisibility(View.GONE);
        selectAllView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        deleteView.setOnClickListener(this);
        // The pale colour together with setClickable(false) marks delete as disabled until
        // something is ticked.
        deleteView.setTextColor(Color.parseColor("#ff7575"));
        deleteView.setText("删除");
        selectAllView.setText("全选");
        // This must come after setOnClickListener, because setting a click listener makes a view
        // clickable.
        deleteView.setClickable(false);
        selectAllView.setOnClickListener(this);

        titleView.setText(bookTitle);

        editButton.setText(editMode);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Branches on the button's current text, so the label itself acts as the mode
                // flag. editMode is kept in step for onResume.
                switch ((String) editButton.getText()){
                    case "编辑":
                        adapter.setEditMode(true);
                        editButton.setText("取消");
                        editMode="取消";
                        buttonLayout.setVisibility(View.VISIBLE);
                        selectAllView.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.VISIBLE);
                        break;
                    case "取消":
                        adapter.setEditMode(false);
                        editButton.setText("编辑");
                        editMode="编辑";
                        buttonLayout.setVisibility(View.GONE);
                        selectAllView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.GONE);
                        break;
                }
                // setEditMode only stores the checkbox visibility, so the list must be redrawn
                // before rows show or hide their boxes.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Activity-side select-all flag. It decides whether a confirmed delete removes every loaded
     * row in one call or only the ticked rows.
     */
    private boolean allSelected=false;
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.select_all:
                String label="全选";
                // The label text is the state: 全选 selects everything and 全不选 clears everything.
                TextView textView=(TextView)view;
                String str=textView.getText().toString();
                if (str.equals("全选")){
                    label="全不选";
                    allSelected=true;
                    adapter.setAllSelected(true);
                    deleteView.setClickable(true);
                    deleteView.setTextColor(getResources().getColor(R.color.red));
                    // The count is the full row count; for example, 5 rows show 删除(5).
                    deleteView.setText("删除("+lastBooks.size()+")");
                }else if (str.equals("全不选")){
                    label="全选";
                    allSelected=false;
                    adapter.setAllSelected(false);
                    deleteView.setTextColor(Color.parseColor("#ff7575"));
                    deleteView.setText("删除");
                    deleteView.setClickable(false);
                }
                adapter.notifyDataSetChanged();
                textView.setText(label);
                break;
            case R.id.delete_tv:
                // The positions the adapter has recorded as ticked. An empty list means there is
                // nothing to delete.
                List<Integer> selectedPositions=adapter.getSelectedPositions();
                if (selectedPositions.size()>0){
                    deleteView.setTextColor(getResources().getColor(R.color.red));
                    new ConfirmDialog(this).builder().setTitle("温馨提示").setMsg("确定删除所选视频？").setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The select-all path removes every loaded row in one bulk call,
                            // passing the three lists in matching order: vids, ids, then the
                            // encrypted paths. The partial path deletes row by row and passes no
                            // path.
                            if (allSelected){//全选状态下的删除操作
                                List<String> videoEncryptPaths = new ArrayList<String>();
                                List<String> vids = new ArrayList<String>();
                                List<String> ids = new ArrayList<String>();

                                for (int i = 0; i < lastBooks.size(); i++) {
                                    videoEncryptPaths.add(lastBooks.get(i).getVideoEncryptPath());
                                    vids.add(lastBooks.get(i).getVId());
                                    ids.add(lastBooks.get(i).getId());
                                }
                                downloadDao.deleteVideos(vids,ids,videoEncryptPaths);
                            }else {
                                for (int i = 0; i < lastBooks.size(); i++) {
                                    // Flags are read by index, so they must still line up with
                                    // lastBooks when the dialog is confirmed.
                                    if (checkedStates.get(i)){
                                        downloadDao.deleteVideo(lastBooks.get(i).getVId(),lastBooks.get(i).getId());
                                    }
                                }

                            }
                            // Reloads from the database so the list matches what the deletes left.
                            // The adapter sees the change because it holds this same list.
                            lastBooks.clear();
                            List<? extends LastBookBean> list = loadBooks();
                            if (null==list||list.size()==0){
                                finish();
                            }
                            lastBooks.addAll(list);
                            // Clears the adapter's select-all flag and fills the old flags with
                            // false before the list is rebuilt to the new row count.
                            adapter.setAllSelected(false);
                            checkedStates.clear();
                            for (int i = 0; i < lastBooks.size(); i++) {
                                checkedStates.add(false);
                            }
                            // Rebuilds the adapter's selected positions from the new all-false
                            // flags, which leaves them empty.
                            adapter.setCheckedStates(checkedStates);
                            adapter.notifyDataSetChanged();
                            // The redraw requested above happens on the next layout pass, and by
                            // then editing is already off, so the boxes are hidden.
                            adapter.setEditMode(false);

                            editButton.setText("编辑");
                            editMode="编辑";
                            deleteView.setTextColor(Color.parseColor("#ff7575"));
                            deleteView.setText("删除");
                            deleteView.setClickable(false);
                            buttonLayout.setVisibility(View.GONE);
                            selectAllView.setVisibility(View.GONE);
                            deleteView.setVisibility(View.GONE);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    }).show();
                }else {
                    // With nothing ticked, delete keeps its disabled look.
                    deleteView.setTextColor(Color.parseColor("#ff7575"));
                    deleteView.setText("删除");
                    deleteView.setClickable(false);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Recounts from the adapter on each call. With 2 of 5 rows ticked, delete shows 删除(2) and the
     * label stays 全选; with 5 of 5, the label becomes 全不选 and allSelected is set.
     */
    private SelectionListener selectionListener=new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            List<Integer> selectedPositions=adapter.getSelectedPositions();
            int selectedNum=selectedPositions.size();
            if (selectedNum>0){
                deleteView.setClickable(true);
                deleteView.setTextColor(getResources().getColor(R.color.red));
                deleteView.setText("删除("+selectedNum+")");
                if (selectedNum==lastBooks.size()){
                    allSelected=true;
                    selectAllView.setText("全不选");
                }else {
                    allSelected=false;
                    selectAllView.setText("全选");
                }
            }else {
                deleteView.setTextColor(Color.parseColor("#ff7575"));
                deleteView.setText("删除");
                deleteView.setClickable(false);
            }
        }
    };

    /**
     * Draws one row per LastBookBean, with a checkbox shown only in edit mode. Ticks are tracked
     * both as a flag per position and as a list of ticked positions.
     */
    private class VideoItemAdapter extends BaseAdapter {
        /**
         * This field is separate from the activity's allSelected. While editing, getView uses it
         * to tick every visible row; unticking a row clears it.
         */
        private boolean allSelected=false;
        public boolean isAllSelected() {
            return allSelected;
        }

        /**
         * Writes the flag into every entry of the shared tick list, then rebuilds
         * selectedPositions from it. The caller must redraw the list afterwards.
         */
        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
            Collections.fill(checkedStates, allSelected);
            setCheckedStates(checkedStates);
        }
        /**
         * Returns the field itself, so the caller sees later changes made to it.
         */
        public List<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        public void setSelectedPositions(List<Integer> selectedPositions) {
            this.selectedPositions = selectedPositions;
        }

        public List<Boolean> getCheckedStates() {
            return checkedStates;
        }

        /**
         * Replaces the flag list and rebuilds the ticked positions in place, in ascending order;
         * for example, [true, false, true] gives [0, 2]. Clearing in place keeps lists obtained
         * earlier from getSelectedPositions current.
         */
        public void setCheckedStates(List<Boolean> checkedStates) {
            this.checkedStates = checkedStates;
            selectedPositions.clear();
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)&&!selectedPositions.contains(i)){
                    selectedPositions.add(i);
                }
            }
        }

        /**
         * Per-position flags; after construction this is the activity's checkedStates list.
         */
        private List<Boolean> checkedStates = new ArrayList<>();
        /**
         * Positions currently ticked. The contains checks keep a position from being added twice.
         */
        private List<Integer> selectedPositions = new ArrayList<>();
        private boolean editing=false;
        /**
         * Visibility applied to every row's checkbox in getView; it follows editing through
         * setEditMode.
         */
        private int checkVisibility = View.GONE;
        private Context context;
        private int layoutRes;
        private List<LastBookBean> books;
        private SelectionListener listener;
        /**
         * Keeps references to the lists passed in, and seeds selectedPositions from any flags that
         * are already true.
         */
        public VideoItemAdapter(List<Boolean> checkedStates,List<LastBookBean> books, Context context, int layoutRes,SelectionListener listener) {
            this.checkedStates=checkedStates;
            this.books = books;
            this.context = context;
            this.layoutRes = layoutRes;
            this.listener = listener;
            selectedPositions = new ArrayList<>();
            for (int i = 0; i < checkedStates.size(); i++) {
                if (checkedStates.get(i)&&!selectedPositions.contains(i)){
                    selectedPositions.add(i);
                }
            }
        }

        @Override
        public int getCount() {
            return books != null ? books.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return books != null ? books.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            // A row's position serves as its id.
            return pos;
        }

        /**
         * Holder for the row being drawn. It is kept as a field and reassigned on every getView
         * call.
         */
        private ViewHolder holder;

        @Override
        public View getView(final  int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given, and the holder travels
            // with the view as its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(layoutRes, null);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Child views are looked up again on every call, whether or not the holder was reused.
            holder.titleView=(TextView) convertView.findViewById(R.id.show);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
            holder.layoutView=(RelativeLayout) convertView.findViewById(R.id.layout_error);

            // Titles of up to 20 characters are shown as they are.
            if (null==books.get(position)||books.get(position).getTitle()==null||books.get(position).getTitle().length()<=20){//不超过20个字符
                holder.titleView.setText(books.get(position).getTitle());
            }else {
                final String title=books.get(position).getTitle();
                // Splits longer titles into 20-character lines. A 45-character title has remainder
                // 5 and 45/20 = 2 full lines, so lineCount becomes 3 and the pieces are 0-20,
                // 20-40 and 40-45.
                int remainder=title.length()%20;
                int lineCount=title.length()/20;
                if (remainder>0){
                    lineCount++;
                }
                StringBuffer lines=new StringBuffer();
                for (int i = 0; i < lineCount; i++) {
                    // The last piece runs to the end of the title and gets no trailing newline.
                    if (i==lineCount-1){
                        lines.append(title.substring(i*20, title.length()));//最后一段
                    }else {
                        lines.append(title.substring(i*20, (i+1)*20)+"\n");//其它段
                    }
                }
                holder.titleView.setText(lines.toString());
            }

            holder.checkBox.setVisibility(checkVisibility);
            // A recycled view still has the listener of the row it showed before; it is taken off
            // so the setChecked calls below cannot write to that row.
            holder.checkBox.setOnCheckedChangeListener(null);
            // In edit mode with select-all on, every drawn row is ticked, whatever its stored flag
            // says.
            if (this.editing&&allSelected){//编辑状态全选操作
                LogUtils.e("编辑状态下的全选");
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(checkedStates.get(position));
            }

            // The box now shows the row's own stored state (or select-all), so storing it back
            // keeps a tick made earlier when the row scrolls out of view and back.
            checkedStates.set(position,holder.checkBox.isChecked());
            // Keeps selectedPositions in step with the box just set, so the count the listener
            // reads matches what is drawn.
            if (holder.checkBox.isChecked()){
                if (!selectedPositions.contains(position)){
                    selectedPositions.add(position);
                }
            }else {
                if (selectedPositions.contains(position)){
                    // Removal goes through the index from indexOf, because on a List<Integer>
                    // remove(int) removes by index, not by value.
                    int index = selectedPositions.indexOf(position);
                    selectedPositions.remove(index);
                }
            }
            // The listener fires for every row drawn, so the delete label is refreshed during each
            // redraw.
            listener.onSelectionChanged();
            // The listener is attached only after the row's state has been recorded.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    // position is captured from this getView call, so the flag goes to the row
                    // this view now shows.
                    checkedStates.set(position,isChecked);
                    if (isChecked){
                        if (!selectedPositions.contains(position)){
                            selectedPositions.add(position);
                        }
                    }else {
                        // Any untick ends the adapter's select-all, so the next redraw uses the
                        // stored flags instead of ticking every row.
                        allSelected=false;
                        if (selectedPositions.contains(position)){
                            int index = selectedPositions.indexOf(position);
                            selectedPositions.remove(index);
                        }
                    }
                    listener.onSelectionChanged();
                }
            });

            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    LogUtils.e("data::item点击："+books.get(position).getTitle());
                    String videoEncryptPath=books.get(position).getVideoEncryptPath();
                    String vid=books.get(position).getVId();
                    String title=books.get(position).getTitle();
                    // The file is checked first, and a missing file is handled the same way in
                    // both modes.
                    File file=new File(videoEncryptPath);
                    if (file.exists()){
                        Intent intent = new Intent(context, PlayerVideoActivity.class);
                        intent.putExtra("url", videoEncryptPath);
                        intent.putExtra("vid", vid);
                        intent.putExtra("name", title);
                        // Outside edit mode a tap plays the file. Inside edit mode it flips the
                        // row's box, which runs the checked listener set above.
                        if (!editing){
                            if (per>-1){
                                if(per==0){
                                    context.startActivity(intent);
                                }else {
                                    ToastUtils.showShort("充值后才能观看缓存视频");
                                }
                            }
                        }else {//编辑状态下切换选中
                            // view.findViewById searches only the subtree of the clicked layout
                            // for the box.
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    }else {
                        ToastUtils.showShort("视频路径失效");
                        // Removes the record for this path from the database. The redraw below
                        // reuses the current books list, which this branch leaves unchanged.
                        downloadDao.deleteByPath(videoEncryptPath);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
        /*设置为可编辑状态*/
        public void setEditMode(boolean editing) {
            // Stores only the flag and the box visibility; rows change after the caller redraws
            // the list.
            this.editing=editing;
            if (editing){
                this.checkVisibility = View.VISIBLE;
            }else {
                this.checkVisibility = View.GONE;
            }
        }
        /**
         * Row views cached with the row as its tag.
         */
        private class ViewHolder {
            private CheckBox checkBox;
            private TextView titleView;
            private RelativeLayout layoutView;
        }
    }
}
