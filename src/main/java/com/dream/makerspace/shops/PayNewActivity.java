package com.dream.makerspace.shops;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class PayNewActivity extends Activity {
}
