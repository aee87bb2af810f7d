package com.zalnonia.mypass;

import android.support.v7.app.AppCompatActivity;

public class FilterAttractionsActivity extends AppCompatActivity {
}
