/*
 * Shows a tutor listing as tabbed fragments in a ViewPager, with a full-screen popup for narrowing
 * it by several filters. On creation the activity builds the tab adapter with default filter
 * values and starts GetDataTask, which fetches the filter options in the background. When the
 * reply parses, it builds the popup from those options. Taps in the popup change the filter fields
 * and their highlights. Confirm rebuilds the tab adapter from the current fields, so nothing is
 * re-queried until confirm is pressed.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.OtherAdapter;
import com.dream.makerspace.adapter.RadioAdapter;
import com.dream.makerspace.adapter.TutorSpecialServiceAdapter;
import com.dream.makerspace.adapter.TutorTabAdapter;
import com.dream.makerspace.bean.CreaterSelectType;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.views.OtherGridView;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every plain view in the popup and dispatches by view
 * id in onClick; grid item taps go to the four inner listener classes instead.
 */
public class TutorActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context mContext = this;

    private TopBar mTopbar;
    private ViewPager makerViewPager;
    private TabPageIndicator mTabPageIndicator;

    private List<Fragment> mFragments;
    private TutorTabAdapter mAdapter;
    private Handler mHandler;
    OtherAdapter otherAdapter;

    /**
     * 弹出窗口
     */
    private PopupWindow popupWindow;
    LayoutInflater inflater = null;
    private LinearLayout ll_selector_bg;
    private TextView createrSelectCancel;
    private TextView createrSelectConfirm;
    private OtherGridView lingGridView;
    private OtherGridView cityGridView;
    private OtherGridView specialtyGridView;
    private OtherGridView classifyGridView;
    private TextView createrSelectClear;
    private TextView tv_male;
    private TextView tv_female;
    private TextView tv_online;
    private TextView tv_ondoor;


    /**
     * Filter options for each grid, filled by ParseData from the server reply. Each list is
     * replaced with a new object only when its matching JSON array is non-empty, so an empty array
     * leaves the previous contents in place.
     */
    private ArrayList<CreaterSelectType> lingType = new ArrayList<CreaterSelectType>();
    private ArrayList<CreaterSelectType> cityType = new ArrayList<CreaterSelectType>();
    private ArrayList<CreaterSelectType> specialtyType = new ArrayList<CreaterSelectType>();
    private ArrayList<CreaterSelectType> classifyType = new ArrayList<CreaterSelectType>();


    /**
     * Current filter values handed to TutorTabAdapter. "0" is the no-filter value each field is
     * reset to by the clear button; the others hold a ListID taken from the option lists.
     */
    private String Swheres = "";
    /**
     * Static, so the chosen value lives on the class rather than the instance and is still present
     * the next time this activity is created in the same process.
     */
    public static String SLingID = "0";
    private String SAddress = "0";
    private String SType = "0";
    private String SSex = "0";

    /**
     * Static like SLingID; derived from isSSpecialSelcet by getSSpecial rather than set directly
     * by a tap.
     */
    public static String SSpecial = "0";
    /**
     * Becomes true only at the end of initPopWindow, which runs after a successful fetch and
     * parse; until then the top bar's right button does nothing, because popupWindow is still
     * null.
     */
    private boolean initpopfinish = false;

    /**
     * Toggle states for the two sex buttons; onClick keeps at most one of them true.
     */
    private boolean isMealeSelect = false;
    private boolean isFemaleSelect = false;

    /**
     * Index 0 is the online toggle and index 1 the on-door toggle; getSSpecial reads both to
     * compute SSpecial.
     */
    private boolean[] isSSpecialSelcet = new boolean[2];

    /**
     * Order matters: initView needs the layout set first, and it starts the data task that later
     * builds the popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor);
        isSSpecialSelcet[0] = false;
        isSSpecialSelcet[1] = false;
        initTopBar();
        initView();
        initEvents();
    }

    /**
     * The Umeng analytics calls in onResume and onPause are paired so the library can time each
     * visit to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initTopBar() {

        mTopbar = (TopBar) findViewById(R.id.topBar);

        mTopbar.setTitleText("创业帮");
        // Puts the filter icon on the right button, which opens the popup once it has been built.
        mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.select_new));
        mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

            /**
             *   行业筛选
             */
            @Override
            public void rightClick() {
                if (initpopfinish == true) {
                    showPopupWindow(mTopbar);
                }
            }

            /**
             *   返回
             */
            @Override
            public void leftClick() {
                finish();
            }
        });

        // Makes both top bar buttons visible, index 0 and index 1.
        mTopbar.setButtonVisable(0, true);
        mTopbar.setButtonVisable(1, true);
    }

    /**
     * viewpager
     */
    private void initView() {
        // Builds the first adapter from the default filter values and binds the indicator to tab
        // 0, then fires the single options request.
        makerViewPager = (ViewPager) findViewById(R.id.maker_viewpager);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        mAdapter = new TutorTabAdapter(getSupportFragmentManager(), Swheres, SLingID, SAddress, SType, SSex, SSpecial);
        makerViewPager.setAdapter(mAdapter);
        mTabPageIndicator.setViewPager(makerViewPager, 0);

        // Both values of the task's flag lead to the same request, so the argument does not change
        // what is fetched.
        new GetDataTask(true).execute();
    }

    private void initEvents() {
    }


    /**
     * Stores a handler supplied from outside; nothing else in this class reads it.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }


    /**
     * 初始化弹出窗口
     */
    private void initPopWindow() {
        // Runs from GetDataTask.onPostExecute on the UI thread, only after ParseData has
        // succeeded. It inflates the popup, binds a grid adapter for each non-empty option list,
        // and wires every listener.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.pop_window_tutor_selector, null);
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A ColorDrawable of 0x000000 has alpha zero, so the background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x000000));// 不写这个，属性没用
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        popupWindow.update();

        ll_selector_bg = (LinearLayout) popView.findViewById(R.id.ll_selector_bg);
        createrSelectCancel = (TextView) popView.findViewById(R.id.creater_select_cancel);
        createrSelectConfirm = (TextView) popView.findViewById(R.id.creater_select_confirm);

        lingGridView = (OtherGridView) popView.findViewById(R.id.lingGridView);
        cityGridView = (OtherGridView) popView.findViewById(R.id.cityGridView);
        specialtyGridView = (OtherGridView) popView.findViewById(R.id.specialtyGridView);
        classifyGridView = (OtherGridView) popView.findViewById(R.id.classifyGridView);

        createrSelectClear = (TextView) popView.findViewById(R.id.creater_select_clear);

        tv_male = (TextView) popView.findViewById(R.id.tv_male);
        tv_female = (TextView) popView.findViewById(R.id.tv_female);

        tv_online = (TextView) popView.findViewById(R.id.tv_online);
        tv_ondoor = (TextView) popView.findViewById(R.id.tv_ondoor);

        // Each grid gets its own copy of the option list, so a later ParseData that swaps the
        // field list does not change what the adapter shows. An empty list leaves that grid
        // without an adapter, and its adapter field stays null.
        ArrayList<CreaterSelectType> tempPopLing = null;
        if (lingType.size() > 0) {
            tempPopLing = new ArrayList<CreaterSelectType>();
            for (int i = 0; i < lingType.size(); i++) {
                tempPopLing.add(lingType.get(i));
            }
            lingAdapter = new RadioAdapter(this, tempPopLing);
            lingGridView.setAdapter(lingAdapter);
        }

        ArrayList<CreaterSelectType> tempPopCity = null;
        if (cityType.size() > 0) {
            tempPopCity = new ArrayList<CreaterSelectType>();
            for (int i = 0; i < cityType.size(); i++) {
                tempPopCity.add(cityType.get(i));
            }
            cityAdapter = new RadioAdapter(this, tempPopCity);
            cityGridView.setAdapter(cityAdapter);
        }

        ArrayList<CreaterSelectType> tempPopSpecialty = null;
        if (specialtyType.size() > 0) {
            tempPopSpecialty = new ArrayList<CreaterSelectType>();
            for (int i = 0; i < specialtyType.size(); i++) {
                tempPopSpecialty.add(specialtyType.get(i));
            }
            // The boolean arrays are sized to match the option lists and are shared with the
            // specialty and service adapters to track per-item choice state.
            isChice = new boolean[tempPopSpecialty.size()];
            specialtyAdapter = new RadioAdapter(this, tempPopSpecialty, isChice);
            specialtyGridView.setAdapter(specialtyAdapter);
        }
        ArrayList<CreaterSelectType> tempPopClassify = null;
        if (classifyType.size() > 0 ) {
            tempPopClassify = new ArrayList<CreaterSelectType>();
            for (int i = 0; i < classifyType.size(); i++) {
                tempPopClassify.add(classifyType.get(i));
            }
            isChice2 = new boolean[tempPopClassify.size()];
            specialServiceAdapter = new TutorSpecialServiceAdapter(this, tempPopClassify, isChice2);
            classifyGridView.setAdapter(specialServiceAdapter);
        }
        ll_selector_bg.setOnClickListener(this);
        createrSelectCancel.setOnClickListener(this);
        createrSelectConfirm.setOnClickListener(this);
        createrSelectClear.setOnClickListener(this);
        lingGridView.setOnItemClickListener(new LingItemClickListener());
        cityGridView.setOnItemClickListener(new CityItemClickListener());
        specialtyGridView.setOnItemClickListener(new SpecialtyItemClickListener());
        classifyGridView.setOnItemClickListener(new ClassifyItemClickListener());
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_online.setOnClickListener(this);
        tv_ondoor.setOnClickListener(this);
        // Set last, so the popup can only be opened once every view and listener above is ready.
        initpopfinish = true;
    }

    /**
     * 显示弹出窗口
     *
     * @param parent
     */
    private void showPopupWindow(View parent) {
        // Shows the popup anchored at the top-right of the window with zero offsets. Because it is
        // MATCH_PARENT in both directions, it covers the screen. The on-screen location read here
        // does not feed into the placement.
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int screenX = location[0];
        int screenY = location[1];

        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.isShowing();
    }

    /**
     * 发送筛选结果
     */
    public void sendSelectMsg() {
        // Detaches the old adapter before attaching a new one built from the current filter
        // fields. The indicator is then rebound to tab 0, so after confirm every tab reloads with
        // the new filters and the user lands on the first tab.
        makerViewPager.setAdapter(null);
        mAdapter = new TutorTabAdapter(getSupportFragmentManager(), Swheres, SLingID, SAddress, SType, SSex, SSpecial);
        makerViewPager.setAdapter(mAdapter);
        mTabPageIndicator.setViewPager(makerViewPager, 0);
    }


    /**
     * Null until initPopWindow finds a non-empty list for the matching grid; onClick's clear
     * branch checks each for null for that reason.
     */
    RadioAdapter lingAdapter;
    RadioAdapter cityAdapter;
    RadioAdapter specialtyAdapter;
    TutorSpecialServiceAdapter specialServiceAdapter;
    private boolean[] isChice, isChice2;

    /**
     * Required by the declared interface; every grid uses one of the inner listeners below, so
     * taps never arrive here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    class LingItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The ID is read from the field list, not the adapter's copy. The two match in content
            // because the copy was taken from the same list when the popup was built.
            SLingID = lingType.get(position).getListid();
            lingAdapter.setSeclection(position);
            lingAdapter.notifyDataSetChanged();
        }

    }

    class CityItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Same pattern as the industry grid: stores the tapped option's ListID, then moves the
            // adapter's highlight to that position and redraws.
            SAddress = cityType.get(position).getListid();
            cityAdapter.setSeclection(position);
            cityAdapter.notifyDataSetChanged();
        }
    }

    class SpecialtyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SType = specialtyType.get(position).getListid();
            specialtyAdapter.setSeclection(position);
            specialtyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only moves the service adapter's selection and redraws; it sets none of the filter fields,
     * so tapping here does not change what sendSelectMsg sends.
     */
    class ClassifyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            specialServiceAdapter.setSeclection(position);
            specialServiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 线上 -> "2", 上门 -> "1", 都选或都不选 -> "0"
     */
    private void getSSpecial() {
        // The order of the checks decides the result, because each later match overwrites the
        // earlier one. With only online chosen, the second check gives "2". With only on-door
        // chosen, the third gives "1". With both chosen, the second and third run first, but the
        // fourth resets the value to "0". So the both-chosen check must stay last.
        if (isSSpecialSelcet[0] == false && isSSpecialSelcet[1] == false) {
            SSpecial = "0";
        }
        if (isSSpecialSelcet[0] == true) {
            SSpecial = "2";
        }
        if (isSSpecialSelcet[1] == true) {
            SSpecial = "1";
        }
        if (isSSpecialSelcet[0] == true && isSSpecialSelcet[1] == true) {
            SSpecial = "0";
        }
    }

    @Override
    public void onClick(View v) {
        // The colours are ARGB ints: opaque white for a selected toggle's text, opaque grey
        // 0x666666 for an unselected one.
        int whiteColor = 0xffffffff;
        int unselectColor = 0xff666666;
        switch (v.getId()) {
            // A tap on the backdrop or on cancel closes the popup and keeps any changed selections
            // in the fields, but does not apply them; only confirm rebuilds the tabs.
            case R.id.ll_selector_bg:
                popupWindow.dismiss();
                break;
            case R.id.creater_select_cancel:
                popupWindow.dismiss();
                break;
            case R.id.creater_select_confirm:
                sendSelectMsg();
                popupWindow.dismiss();
                break;
            // Clear resets every filter field and toggle flag to its default and restores the
            // unselected look. It moves each grid's highlight to -1, meaning no item. The list is
            // not reloaded here; the cleared values take effect on the next confirm.
            case R.id.creater_select_clear:
                Swheres = "";
                SLingID = "0";
                SAddress = "0";
                SType = "0";
                SSex = "0";
                SSpecial = "0";
                isMealeSelect = false;
                isFemaleSelect = false;
                isSSpecialSelcet[0] = false;
                isSSpecialSelcet[1] = false;
                tv_male.setBackgroundResource(R.drawable.radio_item_bg);
                tv_female.setBackgroundResource(R.drawable.radio_item_bg);
                tv_male.setTextColor(unselectColor);
                tv_female.setTextColor(unselectColor);
                tv_online.setTextColor(unselectColor);
                tv_online.setBackgroundResource(R.drawable.radio_item_bg);
                tv_ondoor.setTextColor(unselectColor);
                tv_ondoor.setBackgroundResource(R.drawable.radio_item_bg);
                if (lingAdapter != null) {
                    lingAdapter.setSeclection(-1);
                    lingAdapter.notifyDataSetChanged();
                }
                if (cityAdapter != null) {
                    cityAdapter.setSeclection(-1);
                    cityAdapter.notifyDataSetChanged();
                }
                if (specialtyAdapter != null) {
                    specialtyAdapter.setSeclection(-1);
                    specialtyAdapter.notifyDataSetChanged();
                }
                if (specialServiceAdapter != null) {
                    specialServiceAdapter.setInVisible();
                }
                break;
            case R.id.ll_maker_selector:
                showPopupWindow(v);
                break;
            // Male and female act as a pair of toggles that exclude each other. Selecting male
            // sets SSex to "1" and turns female off. Tapping male again turns it off and sets SSex
            // to "0", leaving female off as well.
            case R.id.tv_male:
                if (isMealeSelect == false) {
                    tv_male.setTextColor(whiteColor);
                    tv_male.setBackgroundResource(R.drawable.shape_blue_fillet_corners_bg);

                    tv_female.setBackgroundResource(R.drawable.radio_item_bg);
                    tv_female.setTextColor(unselectColor);
                    SSex = "1";
                    isMealeSelect = true;
                    isFemaleSelect = false;
                } else {
                    tv_male.setTextColor(unselectColor);
                    tv_male.setBackgroundResource(R.drawable.radio_item_bg);
                    SSex = "0";
                    isMealeSelect = false;
                }

                break;
            case R.id.tv_female:
                // Mirror of the male case, with "2" for female. Selecting it resets the male
                // button's look and flag so both are never highlighted together.
                if (isFemaleSelect == false) {
                    tv_female.setTextColor(whiteColor);
                    tv_female.setBackgroundResource(R.drawable.shape_blue_fillet_corners_bg);
                    tv_male.setTextColor(unselectColor);
                    tv_male.setBackgroundResource(R.drawable.radio_item_bg);
                    SSex = "2";
                    isFemaleSelect = true;
                    isMealeSelect = false;
                } else {
                    tv_female.setTextColor(unselectColor);
                    tv_female.setBackgroundResource(R.drawable.radio_item_bg);
                    SSex = "0";
                    isFemaleSelect = false;
                }
                break;
            case R.id.tv_online:
                //线上
                if (isSSpecialSelcet[0] == false) {
                    // Flips the online flag and restyles the button, then calls getSSpecial so
                    // SSpecial reflects both toggles. For example, on-door already on plus online
                    // now on gives "0".
                    isSSpecialSelcet[0] = true;
                    tv_online.setTextColor(whiteColor);
                    tv_online.setBackgroundResource(R.drawable.shape_blue_fillet_corners_bg);
                    getSSpecial();
                } else {
                    tv_online.setTextColor(unselectColor);
                    tv_online.setBackgroundResource(R.drawable.radio_item_bg);
                    isSSpecialSelcet[0] = false;
                    getSSpecial();
                }
                break;
            case R.id.tv_ondoor:
                //上门
                if (isSSpecialSelcet[1] == false) {
                    // Same as the online case for index 1. getSSpecial runs after the flag changes
                    // so the derived value sees the new state.
                    isSSpecialSelcet[1] = true;
                    tv_ondoor.setTextColor(whiteColor);
                    tv_ondoor.setBackgroundResource(R.drawable.shape_blue_fillet_corners_bg);
                    getSSpecial();
                } else {
                    tv_ondoor.setTextColor(unselectColor);
                    tv_ondoor.setBackgroundResource(R.drawable.radio_item_bg);
                    isSSpecialSelcet[1] = false;
                    getSSpecial();
                }
                break;
        }
    }

    /**
     * Runs on the background thread from doInBackground. It builds the request body with the
     * device IMEI from MainActivity and a class value of 0, posts it under code "H082" through
     * ConnectUtils, and returns the raw reply, which may be null.
     */
    private String GetData() {
        JSONObject json = new JSONObject();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("USERCLASS", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "H082";
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }

    /**
     * Returns true only for a non-empty reply whose JSON parses and carries Recode 1. A null or
     * empty string, any other Recode, or a JSONException gives false, and the popup is then never
     * built. On success, a missing or empty array for one filter does not fail the parse; that
     * list just keeps its old contents.
     */
    private boolean ParseData(String result) {
        boolean success = true;
        if (result != null && result.length() > 0) {
            try {
                JSONObject jData = new JSONObject(result);
                int recode = jData.optInt("Recode");
                if (recode == 1) {
                    // AreaList fills the city grid, LingList the industry grid, TypeList the
                    // specialty grid, and SouList the service grid.
                    JSONArray jsAreaList = jData.optJSONArray("AreaList");
                    JSONArray jsLingList = jData.optJSONArray("LingList");
                    JSONArray jsTypeList = jData.optJSONArray("TypeList");
                    JSONArray jsSouList = jData.optJSONArray("SouList");
                    if (jsAreaList != null && jsAreaList.length() > 0) {
                        cityType = new ArrayList<CreaterSelectType>();
                        for (int i = 0; i < jsAreaList.length(); i++) {
                            CreaterSelectType classify = new CreaterSelectType();
                            JSONObject jb = jsAreaList.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped, so a list can
                            // end up shorter than its array. The opt getters return empty strings
                            // for missing keys instead of throwing.
                            if (jb != null) {
                                classify.setListid(jb.optString("ListID"));
                                classify.setListname(jb.optString("ListName"));
                                classify.setListnum(jb.optString("ListNum"));
                                classify.setIs_biao(jb.optString("IS_BIAO"));
                                cityType.add(classify);
                            }
                        }
                    }
                    if (jsLingList != null && jsLingList.length() > 0) {
                        lingType = new ArrayList<CreaterSelectType>();
                        for (int i = 0; i < jsLingList.length(); i++) {
                            CreaterSelectType classify = new CreaterSelectType();
                            JSONObject jb = jsLingList.optJSONObject(i);
                            if (jb != null) {
                                classify.setListid(jb.optString("ListID"));
                                classify.setListname(jb.optString("ListName"));
                                classify.setListnum(jb.optString("ListNum"));
                                classify.setIs_biao(jb.optString("IS_BIAO"));
                                lingType.add(classify);
                            }
                        }
                    }
                    if (jsTypeList != null && jsTypeList.length() > 0) {
                        specialtyType = new ArrayList<CreaterSelectType>();
                        for (int i = 0; i < jsTypeList.length(); i++) {
                            CreaterSelectType classify = new CreaterSelectType();
                            JSONObject jb = jsTypeList.optJSONObject(i);
                            if (jb != null) {
                                classify.setListid(jb.optString("ListID"));
                                classify.setListname(jb.optString("ListName"));
                                classify.setListnum(jb.optString("ListNum"));
                                classify.setIs_biao(jb.optString("IS_BIAO"));
                                specialtyType.add(classify);
                            }
                        }
                    }
                    if (jsSouList != null && jsSouList.length() > 0) {
                        classifyType = new ArrayList<CreaterSelectType>();
                        for (int i = 0; i < jsSouList.length(); i++) {
                            CreaterSelectType classify = new CreaterSelectType();
                            JSONObject jb = jsSouList.optJSONObject(i);
                            if (jb != null) {
                                classify.setListid(jb.optString("ListID"));
                                classify.setListname(jb.optString("ListName"));
                                classify.setListnum(jb.optString("ListNum"));
                                classify.setIs_biao(jb.optString("IS_BIAO"));
                                classifyType.add(classify);
                            }
                        }
                    }
                } else {
                    success = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Fetches the filter options off the UI thread, then parses them and builds the popup on the
     * UI thread in onPostExecute. Started once, from initView.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        private boolean isDropDown;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        @Override protected String doInBackground(Void... params) {
            String result = null;
            result = isDropDown ? GetData() : GetData();
            return result;
        }

        /**
         * A null reply skips parsing entirely. ParseData and initPopWindow both run here on the UI
         * thread, which is required because initPopWindow creates views.
         */
        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                boolean success = ParseData(result);
                if (success) {
                    initPopWindow();
                }
            }
        }
    }
}
