/*
 * Test screen. Its two handlers, onSuccess and onFail, replace the whole content view with a
 * tick-mark layout or a cross-mark layout.
 */
package com.zalnonia.mypass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }

    public void onSuccess(View view) {
        setContentView(R.layout.tick_mark);

    }

    public void onFail(View view) {
        setContentView(R.layout.cross_mark);
    }
}
