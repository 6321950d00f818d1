/*
 * Displays a push notification by copying the title and content string extras of the launching
 * intent into two text views. A missing extra gives null, which TextView shows as empty text.
 */
package com.example.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvatec.zhiyeyishi.Activity.R;

/**
 * 显示推送通知的标题和内容
 */
public class ShowPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_push);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_push_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_push_content)).setText(intent.getStringExtra("content"));
    }
}
