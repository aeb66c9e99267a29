/*
 * Screen for a teacher to edit profile details; onCreate only sets the person_center_edit_teacher
 * layout and wires no views.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.os.Bundle;

import com.dream.makerspace.R;

/**
 * 老师编辑个人信息页面
 */
public class PersonCenterTeacherEditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.person_center_edit_teacher);

    }
}
