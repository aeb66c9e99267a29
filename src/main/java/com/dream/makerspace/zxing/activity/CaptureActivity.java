package com.dream.makerspace.zxing.activity;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class CaptureActivity extends Activity {
}
