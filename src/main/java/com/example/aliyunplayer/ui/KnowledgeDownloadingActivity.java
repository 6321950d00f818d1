/*
 * Lists the top-level book names that have downloaded videos for the object and function passed in
 * the intent, and routes a tap to the next screen. onCreate only reads the extras, while onResume
 * rebuilds the views, the name list and the adapter on every resume, so returning from a screen
 * that deleted videos shows the current database state. loadCachedNames first asks DownloadDao
 * whether any download exists, then chooses the error query or the normal one-book query by level.
 * A tap opens ErrorNextVideoActivity for level 2, KnowledgeNextActivity for levels above 2, and
 * PlayerVideoActivity otherwise, forwarding the same extras.
 */
package com.example.aliyunplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.Bean.LastBookBean;
import com.example.aliyunplayer.db.dao.DownloadDao;
import com.fenvatec.zhiyeyishi.Activity.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.table.DbModel;

public class KnowledgeDownloadingActivity extends AppCompatActivity {

    private ListView listView ;
    private DownloadingAdapter adapter;
    private  TextView titleView;
    private RelativeLayout backLayout;
    private int objectId = 0;
    private int type = 0;
    private String title;
    private String functionName;
    private List<String> cachedNames;
    private DownloadDao dao;
    private int per = 0;
    private static List<DbModel> videoInfos;
    private RelativeLayout emptyLayout;
    /**
     * level decides both which name query loadCachedNames runs (2 means error books) and which
     * screen a tap opens; its default of 0 sends taps straight to the player.
     */
    private int level;
    private String lastBook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_knowledge_downloading);

        dao = new DownloadDao(this);

        Intent intent = getIntent();
        // Missing int extras fall back to 0 and missing string extras to null, and a null
        // functionName goes unchanged into every DAO query below.
        objectId = intent.getIntExtra("objectID", 0);
        type = intent.getIntExtra("type", 0);
        level = intent.getIntExtra("level", 0);
        functionName = intent.getStringExtra("functionName");
        title = intent.getStringExtra("name");
        per = intent.getIntExtra("per", 0);

        LogUtils.e("data::type:" + type + ";object:" + objectId + ";per:" + per);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are looked up and the listeners set again on each resume, and the title is
        // reset from the name extra.
        initViews();

        cachedNames = new ArrayList<>();

        cachedNames.clear();
        cachedNames.addAll(loadCachedNames());
        // When nothing is cached the activity closes, but finish() only schedules the close, so
        // the lines below still run and bind an empty adapter.
        if (cachedNames != null && cachedNames.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {

            ToastUtils.showShort("没有找到您缓存的视频哦");
            emptyLayout.setVisibility(View.VISIBLE);
            finish();
        }

        adapter = new DownloadingAdapter(cachedNames, KnowledgeDownloadingActivity.this, R.layout.knowledge_downloading_item0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils.e("type---" + type);

                // Level 2 and above open another list level for the tapped book; level 1 or below
                // plays a video directly.
                if (level > 1) {
                    Intent intent = null;
                    if (level == 2) {
                        intent = new Intent(KnowledgeDownloadingActivity.this, ErrorNextVideoActivity.class);
                    } else {
                        intent = new Intent(KnowledgeDownloadingActivity.this, KnowledgeNextActivity.class);
                    }
                    intent.putExtra("oneBook", cachedNames.get(position));
                    intent.putExtra("objectID", objectId);
                    intent.putExtra("functionName", functionName);
                    intent.putExtra("per", per);
                    intent.putExtra("type", type);
                    intent.putExtra("name", title);
                    startActivity(intent);
                } else {
                    // Only the first record returned for this book is played, so the query must
                    // return at least one row or get(0) throws.
                    Intent intent = new Intent(KnowledgeDownloadingActivity.this, PlayerVideoActivity.class);
                    // the player plays the book's saved video from its url, vid and name
                    LastBookBean video = dao.queryByBook(objectId, cachedNames.get(position), functionName).get(0);
                    intent.putExtra("url", video.getVideoEncryptPath());
                    intent.putExtra("vid", video.getVId());
                    intent.putExtra("name", video.getTitle());
                    intent.putExtra("oneBook", cachedNames.get(position));
                    intent.putExtra("objectID", objectId);
                    intent.putExtra("functionName", functionName);
                    intent.putExtra("per", per);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }


            }
        });
    }
    /**
     * Returns the top-level book names for the current object and function, or an empty list when
     * DownloadDao reports no downloads at all. The download query only gates the name query; its
     * entries are not added. Level 2 reads error-book names and any other level reads the normal
     * ones.
     */
    private List<String> loadCachedNames() {
        List<String> names = new ArrayList<>();
        List<String>  savedVids = dao.queryDownloads(functionName, objectId);
        if (savedVids != null && savedVids.size() > 0) {
            LogUtils.e("data考点精讲一级目录：" + savedVids.size());
            if(level == 2){
                names.addAll(dao.queryErrorOneBooks(objectId, functionName));
            }else{
                names.addAll(dao.queryOneBooks(objectId, functionName));
            }

        } else {
            LogUtils.e("Strings---ldd--" + savedVids);
        }
        LogUtils.e("Strings---ldd--" + names);
        for (int i = 0; i < names.size(); i++) {
            LogUtils.e("data考点精讲一级目录：" + names.get(i));
        }

        return names;
    }
    private DbModel getVideoInfo(int position) {

        LogUtils.e("videoinfo====" + videoInfos.get(position).getString("oneBook"));
        if (videoInfos != null && videoInfos.size() - 1 >= position) {
            return videoInfos.get(position);
        }
        return null;
    }

    /**
     * Resolves the views by id on each call and sets the title from the name extra, which may be
     * null.
     */
    private void initViews() {

        listView = (ListView) findViewById(R.id.downloading_list0);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        emptyLayout = (RelativeLayout) findViewById(R.id.video_empty);
        titleView = (TextView) findViewById(R.id.title_tv);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText(title);
    }


    /**
     * Adapter over the name list passed in, held by reference, so it shows whatever that list
     * contains when rows are drawn.
     */
    private class DownloadingAdapter extends BaseAdapter {

        private Context context;
        private List<String> names;
        private int itemLayout;
        /**
         * A single holder field is shared by all rows and reassigned on each getView call, so it
         * is valid only within that call.
         */
        private DownloadingAdapter.ViewHolder holder;

        public DownloadingAdapter(List<String> names, Context context, int itemLayout) {
            this.names = names;
            this.context = context;
            this.itemLayout = itemLayout;
        }

        @Override
        public int getCount() {
            return names != null ? names.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return names != null ? names.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view's tag, and a new row gets a new
            // holder that is tagged before use.
            if (convertView == null) {
                holder = new DownloadingAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(itemLayout, null);
                convertView.setTag(holder);
            } else {
                holder = (DownloadingAdapter.ViewHolder) convertView.getTag();
            }
            // The label is looked up again even for recycled rows, so the holder does not save the
            // findViewById call.
            holder.label = (TextView) convertView.findViewById(R.id.show);
            // Names longer than 20 characters are broken into 20-character lines; a name of
            // exactly 20 stays on one line.
            if (names.get(position) != null && names.get(position).length() > 20) {

                String str = names.get(position);


                int lineLength = 20;

                // The line count is the length divided by 20, rounded up: a 45-character name
                // gives 2 full lines plus a remainder of 5, so 3 lines.
                int remainder = str.length() % lineLength;
                int lineCount = str.length() / lineLength;

                if (remainder > 0) {
                    lineCount = lineCount + 1;
                }

                StringBuffer buffer = new StringBuffer();


                for (int i = 0; i < lineCount; i++) {
                    // The last line takes whatever is left (characters 40 to 45 in that example)
                    // and gets no trailing newline, while each earlier line ends with one.
                    if (i == lineCount - 1) {
                        buffer.append(str.substring(i * lineLength, str.length()));
                    } else {
                        String substring = str.substring(i * lineLength, (i + 1) * lineLength);
                        buffer.append(substring + "\n");

                    }
                }
                holder.label.setText(buffer.toString());

            } else {
                holder.label.setText(names.get(position));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView label;
        }
    }
}
