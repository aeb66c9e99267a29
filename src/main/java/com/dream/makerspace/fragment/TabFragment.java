/*
 * Shows a pull-to-refresh grid of people fetched page by page from a server request with code
 * "C040", filtered by static field, interest and location strings plus a sort value taken from
 * pos. onCreateView wires the grid and runs getPartTask for the first page; pulling down runs
 * GetDataTask(true) to reload page 1, and pulling up runs GetDataTask(false) to fetch and append
 * the next page. Every task calls getDataNew on a background thread, which sets the shared fields
 * reco, TotalNum and listfromnet; the result goes through tempdatalist to onPostExecute on the UI
 * thread. Tapping a cell opens MakerDetailActivity with that row's CREATERID.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.MakerGridViewNewAdapter;
import com.dream.makerspace.maker.DataLoader;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签列表
 */
@SuppressLint("ValidFragment")
public class TabFragment extends Fragment {

    //使用GridView
    PullToRefreshGridView makerGridView;
    /**
     * Overlay that shows the loading, no-data (type 5) or network-error state; it is dismissed
     * once the first page has rows.
     */
    private EmptyLayout error_layout;
    /**
     * newlista is the list the attached adapter is built on; tempdatalist carries each task's
     * result from doInBackground to onPostExecute; listfromnet is rebuilt by every getDataNew
     * call.
     */
    List<Map<String,Object>> lista,newlista,newdataList,tempdatalist,listfromnet;
    List<Map<String,Object>> dataList;
    MakerGridViewNewAdapter orderadapter ;
    Context mContext = getActivity();
    int PageSize = 20;
    /**
     * Starts at 1, is reset to 1 on pull-down and is incremented before each pull-up fetch, so
     * after page 1 a pull-up asks for rows 21 to 40.
     */
    int CurrentPage = 1;
    /**
     * These filter strings are static, so they are shared by every TabFragment; the four-argument
     * constructor overwrites them for all instances.
     */
    public static String SLing = "";//领域标签
    public static String SDui = "";//兴趣标签
    public static String SAddress = "";//所在地
    int SSort = 0;//默认排序
    String Swheres;
    TextView test ;
    /**
     * Set from each response's TotalNum and compared with CurrentPage*PageSize to decide whether
     * more pages remain.
     */
    int TotalNum;
    int currentNum = 1;
    /**
     * Holds the last Recode parsed; only 1 makes getDataNew read the rows.
     */
    int reco = -1;//默认reco = -1
    private static int COUNT = 210;
    private List<String> list = new ArrayList<String>();
    private HashMap<String, String> loaderMap = new HashMap<String, String>();
    private boolean pullup = false;
    SharedPreferenceUtil mSharedPreferenceUtil;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private DataLoader loader;
    private int pos;
    private boolean isLoadFinished;

    /**
     * pos goes into the arguments so that onCreate can restore it when the framework re-creates
     * the fragment.
     */
    public TabFragment(int pos) {
        this.pos = pos;
        SSort = pos;//标签传值，兴趣爱好筛选
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        setArguments(args);
    }
    /**
     * The framework needs this no-arg constructor to re-create the fragment; onCreate then takes
     * pos and SSort back from the arguments, and the filters are whatever the static fields hold.
     */
    public TabFragment(){

    }
    /**
     * Sets the static filters, so any instance fetching after this call uses them too.
     */
    public TabFragment(int pos, String sling, String sdui, String saddress) {
        this.pos = pos;
        SLing = sling;
        SDui = sdui;
        SAddress = saddress;
        SSort = pos;
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        setArguments(args);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 创建展示的View
        View view = inflater
                .inflate(R.layout.maker_tab_fragment, container, false);

        makerGridView = (PullToRefreshGridView) view.findViewById(R.id.makergridView);
        error_layout = (EmptyLayout) view.findViewById(R.id.error_layout);
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);//正在加载，第一次打开
        // This adapter is not attached to the grid; getPartTask or a refresh task later attaches
        // one built on the fetched list.
        orderadapter = new MakerGridViewNewAdapter(getActivity(), newlista,makerGridView);

        makerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes newlista, the list the attached adapter was built on; CREATERID
                // is stored as an Integer and passed on as a string.
                String createid =  newlista.get(position).get("CREATERID").toString();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("createid", createid);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), MakerDetailActivity.class);
                startActivity(intent);
            }
        });
        //初始化默认数据
        new  getPartTask().execute();//默认加载数据列表
        //开启刷新模式，此处为两端刷新
        makerGridView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新标签
        makerGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down always restarts from page 1 through GetDataTask(true).
                pullup = false;//下拉
                //当使用不同模式时改变标签显示
                final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                makerGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");//刷新时
                makerGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");//下来过程中
                makerGridView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");//下来释放时
                makerGridView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+dateFormat.format(new Date()));//上一次更新时间
                GetDataTask Gatask = new GetDataTask(true);//下拉刷新数据
                Gatask.execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                pullup = true;
                // With CurrentPage 3 and PageSize 20, 60 >= a TotalNum of 55 means every row is
                // loaded and the labels change, but the task below runs in either case.
                int linshi = CurrentPage*PageSize;
                int linshi2 = TotalNum;
                Log.v("count",linshi+"--------"+linshi2);
                if(CurrentPage*PageSize>=TotalNum) {
                    makerGridView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");//刷新时
                    makerGridView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");//下来过程中
                    makerGridView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");//下来释放时
                }else{
                    makerGridView.setMode(PullToRefreshBase.Mode.BOTH);// 设置模式
                    //当使用不同模式时改变标签显示

                    final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                    makerGridView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");//刷新时
                    makerGridView.getLoadingLayoutProxy().setPullLabel("更多");//下来过程中
                    makerGridView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");//下来释放时
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+ dateFormat.format(new Date()));//上一次更新时间
                }

                // Fetches page CurrentPage + 1 and appends it in onPostExecute.
                GetDataTask Gatask2 = new GetDataTask(false);//上拉刷新数据
                Gatask2.execute();
            }
        });
        //错误信息点击后
        error_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入时为正在加载数据
                error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
                // Tapping the error or no-data overlay shows loading again and reruns the
                // first-page task.
                new  getPartTask().execute();//默认加载数据列表
            }
        });

        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores pos and SSort after re-creation; the filters are not in the arguments and
            // keep their static values.
            pos = getArguments().getInt("pos");
            SSort = pos;
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("MakerTabFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MakerTabFragment");
    }
/*********************************获取数据*****************************/

    private  List getDataNew(int PageSize,int CurrentPage,String Swheres,String SLing,String SDui,String SAddress,int SSort) {

        // Runs on a background thread; besides returning the rows it sets reco, TotalNum and
        // listfromnet, which onPostExecute reads afterwards.
        JSONObject json = new JSONObject();
        // Reset first so a failed request, a parse error or a Recode other than 1 returns an empty
        // list rather than an earlier page.
        listfromnet = new ArrayList<Map<String, Object>>();
        try {
            json.put("PageSize", PageSize);
            json.put("CurrentPage", CurrentPage);//当前页，起始值为1
            json.put("USERIMEI", MainActivity.PhoneIMEI);//设备IMEI
            json.put("Swheres", Swheres);//筛选条件
            json.put("SLing", SLing);//筛选条件
            json.put("SDui", SDui);//筛选条件
            json.put("SAddress", SAddress);//筛选条件
            json.put("SSort", SSort);//筛选条件
        } catch (JSONException e) {
            // A failure while building the request is only logged; the request is still sent with
            // whatever keys were added.
            e.printStackTrace();
        }

        String data_params = json.toString();
        String code_params = "C040";
        String myData = ConnectUtils.Post_Myparams(data_params,code_params);
        try {
            JSONObject myDataObj = new JSONObject(myData);
            // Both keys are read before List, so a missing key throws here, is caught below, and
            // the empty list is returned.
            reco  = myDataObj.getInt("Recode");
            TotalNum =  myDataObj.getInt("TotalNum");
            if(reco==1){
                listfromnet =  new ArrayList<Map<String, Object>>();

                JSONArray  jsList = (JSONArray) myDataObj.getJSONArray("List");

                // Each entry becomes a map with the keys the adapter and click handler read; a bad
                // entry ends the loop and returns the rows parsed before it.
                for (int j = 0; j < jsList.length(); j++) {

                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jb = jsList.getJSONObject(j);

                    map.put("CREATERID",jb.getInt("CREATERID"));
                    map.put("CREATERNAME",jb.getString("CREATERNAME"));
                    map.put("CREATERSEX",jb.getString("CREATERSEX"));
                    map.put("CREATERAGE",jb.getString("CREATERAGE"));
                    map.put("CREATERXUE",jb.getString("CREATERXUE"));
                    map.put("CREATERJING",jb.getString("CREATERJING"));
                    map.put("CREATERTE",jb.getString("CREATERTE"));
                    map.put("CREATERIMG",jb.getString("CREATERIMG"));

                    listfromnet.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listfromnet;
    }
/*********************************首次列表*****************************/
    class getPartTask extends AsyncTask<Void, Void, List> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected List doInBackground(Void... params) {

            // Swheres is always sent empty; the filters come from the static fields and SSort.
            tempdatalist = getDataNew(PageSize,CurrentPage,"",SLing,SDui,SAddress,SSort);
            return tempdatalist;
        }
        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            newlista = tempdatalist;
            // A successful reply with TotalNum 0 shows the no-data state; otherwise an empty list,
            // for example after reco 0 or a parse failure, shows the network error.
            if(reco == 1 && TotalNum == 0){
                error_layout.setErrorType(5);//服务器返回正常，但当前没有数据
            }else{ if(newlista.size()>0)            {
                // A fresh adapter is attached on every first-page load, replacing any earlier one.
                orderadapter = new MakerGridViewNewAdapter(getActivity(), newlista,makerGridView);
                makerGridView.setAdapter(orderadapter);
                error_layout.dismiss();
            }else{
                error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);//当列表出现问题时
            }
            }
        }
    }
    /*********************************页面刷新*****************************/
    private class GetDataTask extends AsyncTask<Void, Void, List> {

        private boolean isDropDown;

        public GetDataTask(boolean isDropDown){
            this.isDropDown = isDropDown;
        }

        @Override
        protected List doInBackground(Void... params) {

            // Simulates a background job.
            try {
                // Each refresh waits one second before fetching.
                Thread.sleep(1000);//模拟休眠1秒后才进行获取数据操作

            } catch (InterruptedException e) {
            }
            if(isDropDown){
                // CurrentPage is changed on the background thread, before the request that uses
                // it.
                CurrentPage = 1;
                tempdatalist = getDataNew(PageSize,CurrentPage,"",SLing,SDui,SAddress,SSort);
            }else{
                CurrentPage = CurrentPage + 1;
                tempdatalist = getDataNew(PageSize,CurrentPage,"",SLing,SDui,SAddress,SSort);
            }

            return tempdatalist;
        }


        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            if(isDropDown){//下拉刷新
                // An empty page-1 result leaves the grid's previous adapter and list in place.
                if (tempdatalist.size() > 0) {
                    // An empty page 1 leaves the previous rows on screen.
                    newlista = tempdatalist;
                    orderadapter = new MakerGridViewNewAdapter(getActivity(),newlista,makerGridView);
                    makerGridView.setAdapter(orderadapter);
                }

            }else{//上拉刷新
                // The attached adapter was built on newlista, so appending to that same list and
                // notifying is enough to show the new rows; an adapter is attached if none is yet.
                newlista.addAll(tempdatalist);
                // The attached adapter is replaced only if it is not orderadapter, for example
                // when no first page was ever attached.
                if (makerGridView.getRefreshableView().getAdapter() != orderadapter) {
                    orderadapter = new MakerGridViewNewAdapter(getActivity(),newlista,makerGridView);
                    makerGridView.setAdapter(orderadapter);
                }
                orderadapter.notifyDataSetChanged();//刷新请求

            }

            // Ends the refresh animation for both pull directions, whether or not rows arrived.
            makerGridView.onRefreshComplete();//刷新完毕


        }
    }
}
