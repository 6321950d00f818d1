/*
 * Shows a static screen: it only inflates the product layout and holds no state or logic.
 */
package com.example.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvatec.zhiyeyishi.Activity.R;

public class ProductActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
    }
}
