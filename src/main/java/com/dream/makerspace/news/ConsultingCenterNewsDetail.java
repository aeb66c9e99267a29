package com.dream.makerspace.news;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class ConsultingCenterNewsDetail extends Activity {
}
