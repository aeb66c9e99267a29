package com.dream.makerspace.ui;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class ScanWebViewActivity extends Activity {
}
