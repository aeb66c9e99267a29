/*
 * Lets the user pick an area and a shop type, type keywords, and open SearchResultActivity with
 * those choices. onCreate shows a loading state and, when the network is available, starts
 * getDataTask. That task fetches the area list through getDataNew off the main thread and binds
 * each item's ListName to the grid. Tapping a grid item stores that name in shopcity. Tapping one
 * of the three type layouts stores a type id and name and highlights that layout. The search
 * button reads the keyword box and passes area, keyword, type name and type id to the next screen
 * as intent extras.
 */
package com.dream.makerspace.shops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.views.CustomProgressDialog;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.MyGridView;
import com.dream.makerspace.views.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDetailActivity extends Activity implements View.OnClickListener {

    private TopBar mTopbar;
    Context mContext=this;
    private MyGridView area_gridView;
    private List<Map<String, Object>> areadata_list;
    private SimpleAdapter sim_adapter;
    /**
     * These fixed area names are read only by getData; the grid itself is filled from the server
     * list.
     */
    private String[] areaName = new String[] { "朝阳区", "丰台区", "海淀区", "平谷区","怀柔区",
            "通州区", "密云区", "房山区", "顺义区", };
    /**
     * shopcity starts empty, so a search made before any area tap sends an empty searcharea.
     */
    String shopprovice,shopcity="";
    /**
     * This name and shoptypeid 0 are what a search sends when no type layout has been tapped.
     */
    String shoptypename="空间汇";
    String searchcontent="";
    String shoptypeid = "0";
    String userimei,shoppos,shoporder;
    private EditText searchKeyWords;
    private Button searchshops;
    private LinearLayout ll_coffeehouse, ll_incubator, ll_makerspace;
    private EmptyLayout error_layout;
    List<Map<String, Object>> listfromnet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_detail_activity);
        area_gridView = (MyGridView) findViewById(R.id.area_gridView);
        areadata_list = new ArrayList<Map<String, Object>>();

        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        // The loading state is set first and is replaced by the error state when there is no
        // network. In that case nothing is fetched until the layout is tapped.
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if(!NetWorkUtils.isNetWorkAvaliable(mContext)){
            error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }else{
            // The task starts before the views below are found. Its onPostExecute runs on the main
            // thread after onCreate returns and touches only area_gridView and error_layout, which
            // are already assigned.
            new getDataTask().execute();
        }
        initTopBar();
        prepareView();
        initEvents();

        // Each tap starts a fresh task, whether the layout shows loading or error. The network
        // check above is not repeated here.
        error_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 new getDataTask().execute();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("SearchDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("SearchDetailActivity");
    }

    private void initTopBar() {
        mTopbar = (TopBar) findViewById(R.id.topBar);
        mTopbar.setTitleText("搜索");
        mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.invitation_confirm));

        mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {

            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                finish();
            }

        });

        mTopbar.setButtonVisable(0, true);
        mTopbar.setButtonVisable(1, false);
    }
    private void prepareView() {
        ll_coffeehouse = (LinearLayout) findViewById(R.id.ll_coffeehouse);
        ll_incubator = (LinearLayout) findViewById(R.id.ll_incubator);
        ll_makerspace = (LinearLayout) findViewById(R.id.ll_makerspace);

        searchKeyWords=(EditText) findViewById(R.id.search_keywords);
        searchshops=(Button) findViewById(R.id.btn_searchshops);
    }

    private void initEvents() {
        ll_coffeehouse.setOnClickListener(this);
        ll_incubator.setOnClickListener(this);
        ll_makerspace.setOnClickListener(this);
        searchshops.setOnClickListener(this);
    }
    /**
     * Appends one map per area name, under key text, to areadata_list. That list is never cleared,
     * so a second call adds all nine names again.
     */
    public List<Map<String, Object>> getData(){
        for (int i = 0; i < areaName.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", areaName[i]);
            areadata_list.add(map);
        }
        return areadata_list;
    }

    /**
     * Runs on the background thread from getDataTask. The request carries the IMEI held in
     * MainActivity.PhoneIMEI and USERCLASS 1, and is sent with code P050.
     */
    private List getDataNew() {
        JSONObject json = new JSONObject();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("USERCLASS", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "P050";
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        // A new list is created on each call before parsing. A Recode other than 1, or a parse
        // failure, therefore returns an empty list. A failure partway through the loop returns the
        // items added before it.
        listfromnet = new ArrayList<Map<String,Object>>();
        try {
            JSONObject myDataObj = new JSONObject(myData);
            int flag = myDataObj.getInt("Recode");
            if(flag ==1){
                JSONArray jsList = myDataObj.getJSONArray("List");
                for (int i = 0; i < jsList.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jb = jsList.getJSONObject(i);
                    // getString throws if any of the four keys is missing, which ends the loop at
                    // that item.
                    map.put("ListID", jb.getString("ListID"));
                    map.put("ListName", jb.getString("ListName"));
                    map.put("ListNum", jb.getString("ListNum"));
                    map.put("IS_BIAO", jb.getString("IS_BIAO"));
                    listfromnet.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listfromnet;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_coffeehouse:
            // Each type layout stores its own id and name, and these are sent together as
            // shoptypeid and shoptypename.
            shoptypeid = "2";
            shoptypename = "创业咖啡";
            // 0xffdddddd is opaque light gray and marks the chosen type. 0x000fffff has alpha 0,
            // so the other two layouts become transparent. Each case sets all three layouts, so
            // exactly one stays highlighted.
            ll_coffeehouse.setBackgroundColor(0xffdddddd);
            ll_incubator.setBackgroundColor(0x000fffff);
            ll_makerspace.setBackgroundColor(0x000fffff);
            break;
            case R.id.ll_incubator:
                shoptypeid = "3";
                shoptypename = "孵化器";
                ll_coffeehouse.setBackgroundColor(0x000fffff);
                ll_incubator.setBackgroundColor(0xffdddddd);
                ll_makerspace.setBackgroundColor(0x000fffff);
                break;
            case R.id.ll_makerspace:
                shoptypeid = "5";
                shoptypename = "创客空间";
                ll_coffeehouse.setBackgroundColor(0x000fffff);
                ll_incubator.setBackgroundColor(0x000fffff);
                ll_makerspace.setBackgroundColor(0xffdddddd);
                break;
            case R.id.btn_searchshops:
                // Sets a static on MainActivity before leaving this screen.
                MainActivity.clickMakerType = 3;
                // The keyword is read at tap time, so an empty box sends an empty searchcontent.
                searchcontent =searchKeyWords.getText().toString();
                Bundle bundle = new Bundle();
                Intent intent= new Intent();
                intent.putExtra("searcharea", shopcity);
                intent.putExtra("searchcontent", searchcontent);
                intent.putExtra("shoptypename", shoptypename);
                intent.putExtra("shoptypeid", shoptypeid);
                intent.putExtras(bundle);
                // Starting the results screen does not finish this one, so on return the chosen
                // type, area and keywords are still in place.
                intent.setClass(this, SearchResultActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    class getDataTask extends AsyncTask<Void, Void, List> {

        private CustomProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected List doInBackground(Void... params) {
            return getDataNew();
        }

        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            // Uses this task's own result, which is the list returned by getDataNew.
            final List<Map<String, Object>> shown = result;
            // An empty list, which getDataNew returns on a server code other than 1 or a parse
            // failure, shows the error state; tapping that state retries.
            if(shown!=null && shown.size()>0){
                String[] from = { "ListName" };
                int[] to = {R.id.text};
                // Each grid cell shows one item's ListName in the R.id.text view of gridview_item.
                sim_adapter = new SimpleAdapter(SearchDetailActivity.this,shown, R.layout.gridview_item, from, to);
                area_gridView.setAdapter(sim_adapter);
                area_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // shown is the list the adapter shows, so position indexes it directly.
                        // Tapping another area replaces the recorded name.
                        shopcity = shown.get(position).get("ListName").toString();
                    }
                });
                error_layout.dismiss();
            }else{
                error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    }

}
