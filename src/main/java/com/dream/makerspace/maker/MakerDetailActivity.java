package com.dream.makerspace.maker;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class MakerDetailActivity extends Activity {
}
