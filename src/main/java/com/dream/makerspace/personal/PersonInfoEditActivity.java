package com.dream.makerspace.personal;

/**
 * 旧个人页（PersonalActivity）打开的资料编辑，即 PersonCenterUserEditActivity。
 */
public class PersonInfoEditActivity extends PersonCenterUserEditActivity {
}
