package com.dream.makerspace.base;

/**
 * 内页（有返回按钮的二级页面）的基类，与BaseActivity相同。
 */
public class BaseInsideActivity extends BaseActivity {
}
