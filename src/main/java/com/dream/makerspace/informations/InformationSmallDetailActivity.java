/*
 * Shows a paged, pull-to-refresh list of messages for the message id and type passed in by Intent,
 * and lets a long press delete one entry. onCreate reads the stored user id and the extras, builds
 * the views and the image loader, then starts a page-1 GetDataTask. Pulling down reloads page 1
 * and pulling up asks for the next page; each task posts through getListData off the main thread,
 * and on the main thread parseListData fills tempdatalist, listRecode and totalnum, which
 * onPostExecute then swaps into or appends to datalist for the adapter. CurrentPage is shared by
 * every task and the pull-up check, and DeleteCollectionTask reads delID set by the confirm
 * dialog, reloading page 1 when the delete succeeds.
 */
package com.dream.makerspace.informations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.InformationSmallDetailAdapter;
import com.dream.makerspace.base.BaseActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.utils.UIHelper;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
 * 功能描述：消息一级小目录，消息列表信息
 */
public class InformationSmallDetailActivity extends BaseActivity implements View.OnClickListener {
    Context mContext = this;
    private PullToRefreshListView pullToRefreshListView;
    private TopBar mTopbar;
    private String userId;
    private String XIAOXIID;
    /**
     * Read from the Intent with -1 as the default; -1 means no type was given, so no request is
     * sent and items get no click handler.
     */
    private int XIAOXITYPEID;
    private EmptyLayout error_layout;
    /**
     * Both are written by parseListData: listRecode holds the last response's Recode, and totalnum
     * holds the server's total item count, which the pull-up handler compares against the rows
     * requested so far.
     */
    private int listRecode, totalnum;
    private int PageSize = 20;
    /**
     * One-based page index sent as CURRENTPAGE; GetDataTask resets it to 1 for a reload or raises
     * it by one for a pull-up before the request is built.
     */
    private int CurrentPage = 1;
    /**
     * datalist is the list the adapter shows, so clicks and deletes index into it; tempdatalist
     * holds only the page parsed last and is merged into or swapped for datalist in onPostExecute.
     */
    private List<Map<String, Object>> datalist, tempdatalist;
    InformationSmallDetailAdapter adapter;
    //创建SharedPreferenceUtil，方便进行SharedPreference储存数据
    SharedPreferenceUtil mSharedPreferenceUtil;
    DisplayImageOptions options;
    private String device_model;
    /**
     * Id of the entry chosen for deletion, set in the dialog's confirm handler just before
     * DeleteCollectionTask starts, which reads it on its background thread.
     */
    private String delID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.informationsdetail_activity);
        initTopBar();
        mSharedPreferenceUtil = new SharedPreferenceUtil(this, "userInfo");
        userId = mSharedPreferenceUtil.getId();
        Intent intent = getIntent();
        XIAOXIID = intent.getStringExtra("XIAOXIID");
        XIAOXITYPEID = intent.getIntExtra("XIAOXITYPEID", -1);
        // These options are replaced a few lines later by configImageLoader, which builds new ones
        // without the rounded displayer and hands them to ImageLoader as the default.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.activity_new_bitmap03)//默认的没加载出来的图片
                .showImageForEmptyUri(R.drawable.activity_new_bitmap03) // resource or drawable
                .displayer(new RoundedBitmapDisplayer(1, false))  //一像素的圆角矩形
                .showImageOnFail(R.drawable.activity_new_bitmap03) // resource or drawable
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        datalist = new ArrayList<Map<String, Object>>();
        configImageLoader();
        // prepareView must run before initEvents and the network check, because those use
        // error_layout, which is only looked up in prepareView.
        prepareView();
        initEvents();//设置点击刷新的监听器
        if (!isNetWorkAvaliable()) {
            error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            // With no type id the page shows the no-data state and sends no request; a tap on the
            // error layout still starts a page-1 load.
            if (XIAOXITYPEID != -1) {//此处判断何种条件进行访问数据
                new GetDataTask(true).execute();
            } else {
                error_layout.setErrorType(EmptyLayout.NODATA);
            }
        }

        //通过设置pullToRefreshListView.setMode修改下拉刷新模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //设置listview下拉刷新监听器
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + format.format(new Date()));
                new GetDataTask(true).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Number of rows asked for so far; for example, CurrentPage 2 times PageSize 20
                // gives 40, and with totalnum 35 the first branch is taken.
                int linshi = CurrentPage * PageSize;
                int linshi2 = totalnum;
                Log.v("count", linshi + "--------" + linshi2);
                // Both branches start GetDataTask(false) to fetch the next page; they differ only
                // in the loading labels, which here say everything has been loaded.
                if (linshi >= linshi2) {
                    pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("已全部加载完成");
                    pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
                    pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("已全部加载完成");
                    new GetDataTask(false).execute();

                } else {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                    pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
                    pullToRefreshListView.getLoadingLayoutProxy().setPullLabel("更多");
                    pullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放刷新");

                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + format.format(new Date()));

                    new GetDataTask(false).execute();
                }
            }

        });

        //实现长按删除收藏
        pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true from this listener consumes the long press, so no ordinary item
                // click fires with it.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认删除吗？");
                builder.setTitle("提示");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list position is one higher than the datalist index, so position 1
                        // maps to entry 0; the stored id is an Integer turned into a string for
                        // the delete request.
                        delID = datalist.get(position - 1).get("XIAOXIID").toString();
                        new DeleteCollectionTask().execute();

                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
                return true;
            }
        });

    }


    /**
     * onResume and onPause bracket the analytics page session, so the name passed to onPageStart
     * and onPageEnd must stay the same.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //友盟，页面
        MobclickAgent.onPageStart("InformationDetailActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        //友盟，页面
        MobclickAgent.onPageEnd("InformationDetailActivity");
    }

    /**
     * Finishes on the back key's down event and returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return false;
    }



    /**
     * 初始化TopBar
     */
    private void initTopBar() {

        mTopbar = (TopBar) findViewById(R.id.topBar);
        mTopbar.setTitleText("详情");
        mTopbar.setRightBackground(mContext.getResources().getDrawable(R.drawable.search_new));
        mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
            @Override
            public void rightClick() {
            }

            @Override
            public void leftClick() {
                finish();
            }
        });
        // Shows the button at index 0 and hides the one at index 1; the right-click handler above
        // does nothing.
        mTopbar.setButtonVisable(0, true);
        mTopbar.setButtonVisable(1, false);

    }

    private void prepareView() {
        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        // Starts in the loading state; onCreate or a finished GetDataTask then switches it to
        // error, no-data or dismissed.
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        //获取listview
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistView);

    }

    private void initEvents() {
        error_layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后进行更新数据,调用异步线程task中的方法
                new GetDataTask(true).execute();
            }
        });
    }

    /**
     * Initializes the shared ImageLoader with these options as defaults, an MD5 disc-cache file
     * name, below-normal thread priority and last-in-first-out task order, so the most recently
     * requested images load first.
     */
    private void configImageLoader() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.activity_new_bitmap03)//默认的没加载出来的图片
                .showImageForEmptyUri(R.drawable.activity_new_bitmap03) // resource or drawable
                .showImageOnFail(R.drawable.activity_new_bitmap03) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }



    /**
     * 访问接口获取此页面数据
     */
    private String getListData() {
        // Builds the request from the current field values, so CurrentPage must already be set for
        // the wanted page; a JSONException from put is only logged and the request is still sent.
        JSONObject json = new JSONObject();
        device_model = android.os.Build.MODEL;
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("USERID", userId);
            json.put("XIAOXIID", XIAOXIID);
            json.put("XIAOXITYPEID", XIAOXITYPEID);
            json.put("XIAOXIEQ_JIE", device_model);
            json.put("PAGESIZE", PageSize);
            json.put("CURRENTPAGE", CurrentPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "U060";
        // Returns whatever ConnectUtils gives back; GetDataTask treats null as a network failure.
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }

    /**
     * 解析下载的数据
     *
     * @param result
     * @return 解析是否成功
     */
    private boolean parseListData(String result) {
        // Returns false for a null or empty body, unparsable JSON, or a Recode other than 0 or 1;
        // on those paths tempdatalist, and on the last one totalnum, keep their earlier values.
        if (result != null && result.length() > 0) {
            try {
                JSONObject jData = new JSONObject(result);
                listRecode = jData.optInt("Recode");

                // Recode 1 carries TotalNum and a List; Recode 0 is taken as a valid empty page.
                if (listRecode == 1) {
                    totalnum = jData.optInt("TotalNum");
                    JSONArray JsList = jData.optJSONArray("List");
                    if (JsList != null && JsList.length() > 0) {
                        tempdatalist = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < JsList.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject jb = JsList.optJSONObject(i);
                            // Array elements that are not JSON objects are skipped, so a page can
                            // hold fewer maps than the array has elements.
                            if (jb != null) {
                                // optInt stores 0 when XIAOXIID is absent or not a number, and the
                                // value is kept as an Integer, not a string.
                                map.put("XIAOXIID", jb.optInt("XIAOXIID"));

                                map.put("XIAOXITITTLE", jb.optString("XIAOXITITTLE"));

                                map.put("XIAOXIDESC", jb.optString("XIAOXIDESC"));

                                // Unlike the other fields this uses getInt, which throws when
                                // XIAOXITYPEID is missing or not a number; the catch below then
                                // makes the whole page fail, not just this entry.
                                map.put("XIAOXITYPEID", jb.getInt("XIAOXITYPEID"));

                                map.put("XIAOXIICON", jb.optString("XIAOXIICON"));

                                map.put("XIAOXILINKID", jb.optString("XIAOXILINKID"));

                                map.put("XIAOXITIME_FA", jb.optString("XIAOXITIME_FA"));

                                map.put("XIAOXICONTENT", jb.optString("XIAOXICONTENT"));

                                map.put("XIAOXILINKADDRESS", jb.optString("XIAOXILINKADDRESS"));

                                map.put("USERTYPE_FA", jb.optString("USERTYPE_FA"));
                                map.put("USERID_FA", jb.optString("USERID_FA"));
                                map.put("USERNAME_FA", jb.optString("USERNAME_FA"));
                                map.put("XIAOXIEQ_FA", jb.optString("XIAOXIEQ_FA"));
                                map.put("XIAOXISTATUS_JIE", jb.optString("XIAOXISTATUS_JIE"));


                                tempdatalist.add(map);
                            }
                        }
                    } else {
                        tempdatalist = new ArrayList<Map<String, Object>>();
                    }
                } else if (listRecode == 0) {
                    tempdatalist = new ArrayList<Map<String, Object>>();
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    //异步线程，访问网络一定要在此进行
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * true reloads page 1 and replaces the list; false fetches the next page and appends to
         * it.
         */
        private boolean isDropDown;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        // 后台处理部分
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; returns the raw response string, or null when the post
            // gives nothing back.
            String data;
            if (isDropDown) {
                // CurrentPage is changed here on the background thread before getListData reads
                // it. A pull-up that fails takes it back in onPostExecute.
                CurrentPage = 1;
                data = getListData();
            } else {
                CurrentPage++;
                data = getListData();
            }

            return data;
        }

        // 这里是跟新主界面
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                //解析传回来的http数据
                if (parseListData(result)) {
                    // Page-1 loads rebuild the adapter around the new list. Appending below creates
                    // the adapter only if no earlier page-1 load has done so.
                    if (isDropDown) {//刷新视图
                        if (listRecode == 1) {
                            // The list is swapped, not cleared; the click listener reads the
                            // datalist field at click time, so it always indexes the current list.
                            datalist = tempdatalist;

                            adapter = new InformationSmallDetailAdapter(mContext, datalist);
                            pullToRefreshListView.setAdapter(adapter);
                            //添加点击事件
                            if (XIAOXITYPEID != -1) {
                                pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Uses position minus one for the same reason as the
                                        // long-press handler, then opens the entry's link address
                                        // through UIHelper.
                                        String XIAOXILINKADDRESS = datalist.get(position - 1).get("XIAOXILINKADDRESS").toString();
                                        UIHelper.showActivity(mContext, XIAOXILINKADDRESS);
                                    }
                                });
                            }
                            error_layout.dismiss();
                        } else {
                            // Recode 0 on a reload: an empty list is set on a new adapter and
                            // empty_view is shown in its place.
                            datalist = tempdatalist;
                            adapter = new InformationSmallDetailAdapter(mContext, datalist);
                            pullToRefreshListView.setAdapter(adapter);
                            pullToRefreshListView.setEmptyView(findViewById(R.id.empty_view));
                        }
                    } else {

                        // Appends the page to datalist. The list is not recreated, and the adapter
                        // is only created here when none exists yet.
                        datalist.addAll(tempdatalist);//List<Map<String, Object>> datalist
                        if (adapter == null) {
                            adapter = new InformationSmallDetailAdapter(mContext, datalist);
                            pullToRefreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();//刷新界面
                        }

                    }

                } else if (isDropDown) {
                    // A reload whose body could not be parsed shows the network error layout;
                    // CurrentPage is already 1, so nothing is undone.
                    error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                } else {
                    // Undoes the increment from doInBackground so the next pull-up asks for the
                    // same page again; for example page 3 fails and CurrentPage goes back to 2.
                    CurrentPage--;
                }
            } else {
                // No response at all: the error layout is shown for both kinds of load, and a
                // pull-up also takes CurrentPage back by one.
                error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
                if (!isDropDown) {
                    CurrentPage--;
                }
            }
            //刷新结束控件
            pullToRefreshListView.onRefreshComplete();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * 访问网络，删除收藏
     */
    class DeleteCollectionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The same device model and user id as the list request are sent with delID; a
            // JSONException from put is only logged.
            JSONObject json = new JSONObject();
            String model = android.os.Build.MODEL;
            try {
                json.put("USERIMIE", MainActivity.PhoneIMEI);
                json.put("USERID", userId);
                json.put("XIAOXIID", delID);
                json.put("XIAOXIEQ_JIE", model);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data_params = json.toString();
            String code_params = "U062";
            String myData = ConnectUtils.Post_Myparams(data_params, code_params);
            // Stays null when the post returns nothing or the body is not valid JSON;
            // onPostExecute shows a generic failure toast for null.
            String recode = null;
            if (myData != null) {
                try {
                    JSONObject obj = new JSONObject(myData);
                    recode = obj.optString("Recode");


                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }
            // Recode is returned as a string, and onPostExecute compares it with string literals.
            return recode;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // "1" shows success and reloads page 1, so the deleted entry leaves the list and
                // paging starts over; "2", "3" and "4" each show their own failure text.
                if ("1".equals(result)) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();

                    new GetDataTask(true).execute();
                } else if ("2".equals(result)) {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                } else if ("3".equals(result)) {
                    Toast.makeText(mContext, "删除失败，消息不存在 ", Toast.LENGTH_SHORT).show();
                } else if ("4".equals(result)) {
                    Toast.makeText(mContext, "删除失败，无权删除 ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other non-null Recode falls through the checks above with no toast; only a
                // null result reaches this long toast.
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
            }


        }
    }
}
