package com.dream.makerspace.personal;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class HelpActivity extends Activity {
}
