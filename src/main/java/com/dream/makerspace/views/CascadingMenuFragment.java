package com.dream.makerspace.views;

import android.support.v4.app.Fragment;

/**
 * 省市区级联菜单的 Fragment 形式；各页面只留着它的字段，实际弹出的是 CascadingMenuPopWindow。
 */
public class CascadingMenuFragment extends Fragment {
}
