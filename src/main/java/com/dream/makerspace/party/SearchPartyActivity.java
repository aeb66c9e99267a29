package com.dream.makerspace.party;

import android.app.Activity;

// TODO phase 2: placeholder until its issue writes the screen
public class SearchPartyActivity extends Activity {
}
