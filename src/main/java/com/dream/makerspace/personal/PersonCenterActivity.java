/*
 * Shows one of four role pages (user, maker, mentor and investment center, going by the titles it
 * sets) in a single fragment container and lets the user switch between them from a drop-down
 * menu. onCreate reads the user id and role tags from the userInfo preferences and opens the user
 * page. Tapping the switch button rebuilds and shows the popup, whose rows call prepareFragment;
 * that method replaces the fragment and, through changeTitle, records the current page in title.
 * The static stage keeps the last menu choice so that onRestart can reopen that page after
 * re-reading the preferences.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/*
 * 个人中心Activity
 * */
public class PersonCenterActivity extends Activity implements View.OnClickListener {
    /**
     * Page picked from the popup menu, 1 to 4, or 0 until one is picked; being static, it is
     * shared by every instance and survives the activity being recreated within the same process.
     */
    public static int stage = 0;
    private TextView iv_pc_change;// 切换界面选择按钮
    /**
     * Code of the page now shown, set only by changeTitle; initPopWindow reads it to choose which
     * row to highlight.
     */
    private int title = 0;// 当前标题
    private LayoutInflater inflater;
    private PopupWindow popupWindow;// 切换界面选择菜单
    private TextView tv_pc_title;
    private ImageView iv_pcpopmenu_user;
    private TextView tv_pcpopmenu_user;
    private ImageView iv_pcpopmenu_entrepreneur;
    private TextView tv_pcpopmenu_entrepreneur;
    private ImageView iv_pcpopmenu_teacher;
    private TextView tv_pcpopmenu_teacher;
    private ImageView iv_pcpopmenu_investor;
    private TextView tv_pcpopmenu_investor;

    FragmentManager fragmentManager;
    FragmentTransaction ft;

    /**
     * Each holds the last fragment built for its page; prepareFragment creates a fresh one on
     * every call.
     */
    PersonCenterUserActivity mPersonCenterUserActivity; // 用户中心Fragment
    PersonCenterEntrepreneurActivity mPersonCenterEntrepreneur; // 创客Fragment
    PersonCenterTeacherActivity mPeopleCenterTeacherActivity;// 导师Fragment
    PersonCenterInvestorActivity mPersonCenterInvestorActivity;// 投资人Fragment

    RelativeLayout rl_pcpopmenu_user, rl_pcpopmenu_entrepreneur, rl_pcpopmenu_teacher, rl_pcpopmenu_investor;
    /**
     * Roles are tested with String.contains on the digits 1 to 4, so tags "124" enable the user,
     * maker and investor rows; the value must be non-null.
     */
    private String userTags;
    private String userId;

    private SharedPreferenceUtil mSharedPreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_center);
        // Preferences are read before prepareFragment, which checks userId and userTags to decide
        // whether the switch button is shown.
        mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
        userId = mSharedPreferenceUtil.getId();
        userTags = mSharedPreferenceUtil.getUserTags();
        iv_pc_change = (TextView) findViewById(R.id.iv_pc_change);
        tv_pc_title = (TextView) findViewById(R.id.tv_pc_title);
        // Opening the user page also sets title to 1, so the popup always has a row to highlight.
        prepareFragment("1");
        initEvents();
    }

    public void initEvents() {
        iv_pc_change.setOnClickListener(this);
    }

    // 改变标题
    public void changeTitle(int titleCode) {
        // Codes outside 1 to 4 change neither the text nor title.
        switch (titleCode) {
            case 1:
                tv_pc_title.setText("用户中心");
                title = 1;
                break;
            case 2:
                tv_pc_title.setText("创客中心");
                title = 2;
                break;
            case 3:
                tv_pc_title.setText("导师中心");
                title = 3;
                break;
            case 4:
                tv_pc_title.setText("投资中心");
                title = 4;
                break;
        }
    }

    private void initPopWindow() {
        // Runs on every tap of the switch button, so the popup and its row listeners are rebuilt
        // each time from the latest userTags and title.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.person_center_popmenu, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        /*
		 * 设置动画
		 */
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        popupWindow.update();

        /* 初始化控件和事件 */
        rl_pcpopmenu_user = (RelativeLayout) popView.findViewById(R.id.rl_pcpopmenu_user);
        rl_pcpopmenu_entrepreneur = (RelativeLayout) popView.findViewById(R.id.rl_pcpopmenu_entrepreneur);
        rl_pcpopmenu_teacher = (RelativeLayout) popView.findViewById(R.id.rl_pcpopmenu_teacher);
        rl_pcpopmenu_investor = (RelativeLayout) popView.findViewById(R.id.rl_pcpopmenu_investor);

        iv_pcpopmenu_user = (ImageView) popView.findViewById(R.id.iv_pcpopmenu_user);
        tv_pcpopmenu_user = (TextView) popView.findViewById(R.id.tv_pcpopmenu_user);
        iv_pcpopmenu_entrepreneur = (ImageView) popView.findViewById(R.id.iv_pcpopmenu_entrepreneur);
        tv_pcpopmenu_entrepreneur = (TextView) popView.findViewById(R.id.tv_pcpopmenu_entrepreneur);
        iv_pcpopmenu_teacher = (ImageView) popView.findViewById(R.id.iv_pcpopmenu_teacher);
        tv_pcpopmenu_teacher = (TextView) popView.findViewById(R.id.tv_pcpopmenu_teacher);
        iv_pcpopmenu_investor = (ImageView) popView.findViewById(R.id.iv_pcpopmenu_investor);
        tv_pcpopmenu_investor = (TextView) popView.findViewById(R.id.tv_pcpopmenu_investor);

        // Each row shows its page, stores the choice in stage for onRestart and closes the menu,
        // which fires the dismiss listener that restores window brightness.
        rl_pcpopmenu_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareFragment("1");
                stage = 1;
                popupWindow.dismiss();
            }
        });
        rl_pcpopmenu_entrepreneur.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareFragment("2");
                stage = 2;
                popupWindow.dismiss();
            }
        });
        rl_pcpopmenu_teacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareFragment("3");
                stage = 3;
                popupWindow.dismiss();
            }
        });
        rl_pcpopmenu_investor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareFragment("4");
                stage = 4;
                popupWindow.dismiss();
            }
        });

        // Rows are only made visible here, never hidden; a row whose digit is absent keeps the
        // visibility the layout gives it.
        if (userTags.contains("1"))
            rl_pcpopmenu_user.setVisibility(View.VISIBLE);
        if (userTags.contains("2"))
            rl_pcpopmenu_entrepreneur.setVisibility(View.VISIBLE);
        if (userTags.contains("3"))
            rl_pcpopmenu_teacher.setVisibility(View.VISIBLE);
        if (userTags.contains("4"))
            rl_pcpopmenu_investor.setVisibility(View.VISIBLE);

        // Highlights the current page's row and resets the other three. Example: after the mentor
        // row is picked, title is 3, so the mentor row gets the orange selected style.
        switch (title) {
            case 1:
                changeMenuToClicked(iv_pcpopmenu_user, tv_pcpopmenu_user, 1);
                changeMenuToUnclicked(iv_pcpopmenu_teacher, tv_pcpopmenu_teacher, 3);
                changeMenuToUnclicked(iv_pcpopmenu_investor, tv_pcpopmenu_investor, 4);
                changeMenuToUnclicked(iv_pcpopmenu_entrepreneur, tv_pcpopmenu_entrepreneur, 2);
                break;
            case 2:
                changeMenuToClicked(iv_pcpopmenu_entrepreneur, tv_pcpopmenu_entrepreneur, 2);
                changeMenuToUnclicked(iv_pcpopmenu_teacher, tv_pcpopmenu_teacher, 3);
                changeMenuToUnclicked(iv_pcpopmenu_investor, tv_pcpopmenu_investor, 4);
                changeMenuToUnclicked(iv_pcpopmenu_user, tv_pcpopmenu_user, 1);
                break;
            case 3:
                changeMenuToClicked(iv_pcpopmenu_teacher, tv_pcpopmenu_teacher, 3);
                changeMenuToUnclicked(iv_pcpopmenu_entrepreneur, tv_pcpopmenu_entrepreneur, 2);
                changeMenuToUnclicked(iv_pcpopmenu_investor, tv_pcpopmenu_investor, 4);
                changeMenuToUnclicked(iv_pcpopmenu_user, tv_pcpopmenu_user, 1);
                break;
            case 4:
                changeMenuToClicked(iv_pcpopmenu_investor, tv_pcpopmenu_investor, 4);
                changeMenuToUnclicked(iv_pcpopmenu_entrepreneur, tv_pcpopmenu_entrepreneur, 2);
                changeMenuToUnclicked(iv_pcpopmenu_teacher, tv_pcpopmenu_teacher, 3);
                changeMenuToUnclicked(iv_pcpopmenu_user, tv_pcpopmenu_user, 1);
                break;
        }

    }

    /*
     * 将选项菜单改变成选中时的样式
     */
    public void changeMenuToClicked(ImageView image, TextView text, int type) {
        // An unknown type keeps the current image, but the text still turns orange.
        switch (type) {
            case 1:
                image.setImageResource(R.drawable.personcenter_user_point);
                break;
            case 2:
                image.setImageResource(R.drawable.personcenter_entre_point);
                break;
            case 3:
                image.setImageResource(R.drawable.personcenter_teacher_point);
                break;
            case 4:
                image.setImageResource(R.drawable.personcenter_investe_point);
                break;
        }
        text.setTextColor(getResources().getColor(R.color.orange_background));
    }

    /*
     * 将选项菜单改变成非选中时的样式
     */
    public void changeMenuToUnclicked(ImageView image, TextView text, int type) {
        // The generic image is replaced for types 1 to 4, so it remains only for a type outside
        // that range.
        image.setImageResource(R.drawable.activity_type_img);
        switch (type) {
            case 1:
                image.setImageResource(R.drawable.personcenter_user_unpoint);
                break;
            case 2:
                image.setImageResource(R.drawable.personcenter_entre_unpoint);
                break;
            case 3:
                image.setImageResource(R.drawable.personcenter_teacher_unpoint);
                break;
            case 4:
                image.setImageResource(R.drawable.personcenter_investe_unpoint);
                break;
        }
        text.setTextColor(getResources().getColor(R.color.title_background));
    }

    private void showPopupWindow(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAsDropDown(parent);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity to 40% opacity while the menu is open; the dismiss listener sets
        // alpha back to 1.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        // Focus and outside touch are set after showing, so update() is needed to apply them to
        // the visible popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.isShowing();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }

        });

    }

    // 准备要切换的界面
    public void prepareFragment(String userType) {
        // "0" comes from onRestart when the id is "0" or stage is still 0 and is treated as the
        // user page; a value matching no branch leaves page and title unchanged.
        if ("1".equals(userType) || "0".equals(userType)) {
            mPersonCenterUserActivity = new PersonCenterUserActivity();
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            // Every switch adds a back-stack entry, and replace leaves only the new page in the
            // container.
            ft.addToBackStack(null);
            ft.replace(R.id.fragment_person_center, mPersonCenterUserActivity).commit();
            iv_pc_change.setVisibility(View.VISIBLE);
            changeTitle(1);
            // Hidden when the id is "0" or the tags include role 1 but none of 2, 3 and 4.
            // Example: tags "1" hide the button, while tags "13" keep it; the other pages always
            // show it.
            if("0".equals(userId) || (userTags.contains("1") && !userTags.contains("2") && !userTags.contains("3") && !userTags.contains("4"))) {
                iv_pc_change.setVisibility(View.GONE);
            }
        } else if ("2".equals(userType)) {
            mPersonCenterEntrepreneur = new PersonCenterEntrepreneurActivity();
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.fragment_person_center, mPersonCenterEntrepreneur).commit();
            iv_pc_change.setVisibility(View.VISIBLE);
            changeTitle(2);
        } else if ("3".equals(userType)) {
            mPeopleCenterTeacherActivity = new PersonCenterTeacherActivity();
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.fragment_person_center, mPeopleCenterTeacherActivity).commit();
            iv_pc_change.setVisibility(View.VISIBLE);
            changeTitle(3);
        } else if ("4".equals(userType)) {
            mPersonCenterInvestorActivity = new PersonCenterInvestorActivity();
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            ft.addToBackStack(null);
            ft.replace(R.id.fragment_person_center, mPersonCenterInvestorActivity).commit();
            iv_pc_change.setVisibility(View.VISIBLE);
            changeTitle(4);
        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    /**
     * 监听返回键，如果是两次点击返回键就退出程序。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t stores t. A second press at t+1500 ms is within 2000 ms
            // and exits, while one at t+2500 ms shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出亿蜂", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // The analytics agent is notified before System.exit ends the process.
                MobclickAgent.onKillProcess(getApplicationContext());
                System.exit(0);
            }
            // Back presses are consumed in both branches and never reach the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The id and tags are re-read so that changes stored while another screen was in front
        // decide which page is rebuilt.
        userId = mSharedPreferenceUtil.getId();
        userTags = mSharedPreferenceUtil.getUserTags();
        // An id of "0" forces the user page with the switch button hidden; otherwise the page last
        // picked from the menu is shown, and stage 0 also maps to the user page.
        if("0".equals(userId))
            prepareFragment(userId);
        else
            prepareFragment(stage + "");

    }

    @Override
    public void onClick(View v) {
        // initPopWindow has to run before showPopupWindow, because it creates the popup that
        // showPopupWindow displays.
        switch (v.getId()) {
            case R.id.iv_pc_change:
                initPopWindow();
                showPopupWindow(v);
                break;
        }
    }


}
