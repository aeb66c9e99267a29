/*
 * Lists the join records for one project in a pull-to-refresh list and lets the user agree to,
 * reject, contact, or read the rejection reason for each entry. GetDataFromServer fetches a page
 * through GetData (code C046_2) and ParseData. With isDropDown true it restarts from page 1 and
 * replaces the list and adapter; otherwise it requests the page after currentPage and appends.
 * Agreeing goes through Action2Project, which posts C047_2 via getActionData and reloads page 1 on
 * reply code 1 or 2. error_layout switches between the loading, network error and no data states.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.NetWorkUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.EmptyLayout;
import com.dream.makerspace.views.TopBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterJoinNoteActivity extends Activity {
    
    /**
     * The activity itself, used for the network check, the adapter, Toasts and explicit Intents.
     */
    private Context mContext=this;
    
    private PullToRefreshListView ptrl_pja_list;
    /**
     * The adapter's backing list. A refresh replaces the reference and a load-more appends to it.
     * The row callbacks read this field at click time, so they always index into the current list.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private PersonCenterJoinNoteAdapter adapter;
    private SharedPreferenceUtil msSharedPreferenceUtil;
    /**
     * Paging state: currentPage counts the pages held in list, and totalnum is the TotalNum from
     * the last parsed reply. Pull-up compares pageSize*currentPage with totalnum.
     */
    private int pageSize = 10;
    private int currentPage = 1;
    private int totalnum = 0;
    /**
     * Rebuilt by every ParseData call and returned as its result.
     */
    private List<Map<String, Object>> list_temp;
    private String userId;
    private String projectId;
    private String rejectInvestId; //要拒绝的id
    private int pos_reject; //拒绝的位置
    /**
     * Holds the last Recode read by parseActionData and starts at 0.
     */
    private int code;
    
    private EmptyLayout error_layout;
    private TopBar mTopbar;//标题
    private String ConnInvestId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postnote_joinnote_activity);
        
        ptrl_pja_list = (PullToRefreshListView) findViewById(R.id.ptrl_pja_list);
        
        
        msSharedPreferenceUtil = new SharedPreferenceUtil(mContext,
                "userInfo");
        userId = msSharedPreferenceUtil.getId();
        
        // Project id from the launching Intent's ProgramID extra, sent as PROGRAMID on every page
        // request; it is null if the extra is absent.
        projectId = getIntent().getStringExtra("ProgramID");
        
        error_layout = (EmptyLayout) findViewById(R.id.error_layout);
        // The loading state stays up until a reply arrives; without a network it is replaced by
        // NETWORK_ERROR and no request is sent from onCreate.
        error_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        
        initTopBar();
        
        if (!NetWorkUtils.isNetWorkAvaliable(mContext))
        {
            error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else
        {
            new GetDataFromServer(true).execute();
        }
        
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        ptrl_pja_list.setMode(PullToRefreshBase.Mode.BOTH);
        ptrl_pja_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                ptrl_pja_list.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                ptrl_pja_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                ptrl_pja_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + dateFormat.format(new Date()));
                new GetDataFromServer(true).execute();
                
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pageSize 10, currentPage 2 and totalnum 20, 20 >= 20, so the
                // labels switch to the all-loaded text. A request for page 3 is still sent;
                // onPostExecute appends only if rows come back, so an empty reply leaves the list
                // as it was.
                int linshi = pageSize * currentPage;
                int linshi2 = totalnum;
                if (linshi >= linshi2) {
                    ptrl_pja_list.getLoadingLayoutProxy().setRefreshingLabel(
                            "已全部加载完成");
                    ptrl_pja_list.getLoadingLayoutProxy().setPullLabel("已全部加载完成");
                    ptrl_pja_list.getLoadingLayoutProxy().setReleaseLabel(
                            "已全部加载完成");
                    new GetDataFromServer(false).execute();
                    
                } else {
                    // Sets the mode and the load-more labels again, replacing any all-loaded
                    // labels left by the other branch once more rows remain.
                    ptrl_pja_list.setMode(PullToRefreshBase.Mode.BOTH);
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "MM-dd HH:mm:ss");
                    ptrl_pja_list.getLoadingLayoutProxy().setRefreshingLabel("加载中...");
                    ptrl_pja_list.getLoadingLayoutProxy().setPullLabel("更多");
                    ptrl_pja_list.getLoadingLayoutProxy().setReleaseLabel("释放刷新");
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            "最后更新时间:" + dateFormat.format(new Date()));
                    new GetDataFromServer(false).execute();
                }
            }
        });

        // Tapping the error or empty layout retries from page 1.
        error_layout.setOnLayoutClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new GetDataFromServer(true).execute();
                
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onCreate, so the list is
        // reloaded from page 1 whenever the user comes back from a screen opened here.
        new GetDataFromServer(true).execute();
    }
    public class GetDataFromServer extends AsyncTask<Void, Void, String> {
        
        /**
         * true reloads from page 1 and replaces the list; false fetches the page after currentPage
         * and appends it.
         */
        private boolean isDropDown;
        
        public GetDataFromServer(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }
        
        @Override
        protected String doInBackground(Void... params) {
            if (isDropDown) {
                // A pull-up asks for the next page; the page counter moves on only once that
                // page has returned rows, so it counts pages received.
                currentPage = 1;
                return GetData(pageSize, currentPage);
            } else {
                // Example: with currentPage 1 this requests page 2; currentPage becomes 2 only in
                // onPostExecute.
                return GetData(pageSize, currentPage + 1);
            }
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty reply, whether from a refresh or a load-more, shows the network
            // error state and keeps the current rows.
            if (result != null && result.length() > 0)
            {
                if (isDropDown) {
                    // The old rows are cleared and then replaced by the parsed ones. A parse
                    // failure returns null, which becomes an empty list, so the no-data state is
                    // shown.
                    list.clear();
                    List<Map<String, Object>> parsed = ParseData(result);
                    list = parsed != null ? parsed : new ArrayList<Map<String, Object>>();
                    if (list != null && list.size() > 0) {
                        // A new adapter is built on each refresh and the row callbacks are
                        // attached to it.
                        adapter = new PersonCenterJoinNoteAdapter(mContext, list);
                        ptrl_pja_list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter.onJoinNoteClick(new PersonCenterJoinNoteAdapter.JoinNoteState()
                        {
                            
                            @Override
                            public void clickreject(View v, int position)
                            {
                                // Opens the reject-reason screen with the row's INVITATIONID as
                                // projectId, actionId 2 and userClass 2; no request is sent from
                                // here.
                                String projectId = list.get(position).get("INVITATIONID").toString().trim();
                                final Intent intentReject = new Intent();
                                intentReject.putExtra("projectId",projectId);
                                String actionId = "2";
                                intentReject.putExtra("actionId",actionId);
                                String userClass = "2";
                                intentReject.putExtra("userClass",userClass);
                                intentReject.setClass(mContext,InvestIntentRejectReasonActivity.class);
                                startActivity(intentReject);
                            }
                            
                            @Override
                            public void clickagree(View v, int position)
                            {
                                // Agree is posted directly with actionId 1 through Action2Project,
                                // without leaving this screen.
                                String projectId = list.get(position).get("INVITATIONID").toString().trim();
                                String actionId = "1";
                                new Action2Project(projectId,actionId).execute();
                            }
                            @Override
                            public void clickconnection(View v, int position)
                            {
                                // Keeps the row id in ConnInvestId and passes it, with userclass
                                // 4, to the contact screen.
                                ConnInvestId = list.get(position).get("INVITATIONID").toString().trim();
                                Intent intentConn = new Intent();
                                intentConn.putExtra("connInvestId", ConnInvestId);
                                String userclass="4";
                                intentConn.putExtra("userclass", userclass);
                                intentConn.setClass(mContext, WantinvestConnActivity.class);
                                startActivity(intentConn);
                            }
                            
                            @Override
                            public void clickreason(View v, int position)
                            {
                                // Every row has JUJUEREASON because ParseData stores optString's
                                // result, which is an empty string when the key is absent.
                                String content = ""+(list.get(position).get("JUJUEREASON")).toString().trim();
                                Intent intentRjectReason = new Intent();
                                intentRjectReason.putExtra("content", content);
                                intentRjectReason.putExtra("type","4");
                                intentRjectReason.setClass(mContext,RejectReasonActivity.class);
                                startActivity(intentRjectReason);
                            }
                        });
                        // The overlay is hidden only when rows exist.
                        error_layout.dismiss();
                    } else {
                        error_layout.setErrorType(EmptyLayout.NODATA);
                    }
                } else {
                    // Load-more keeps the current adapter. Example: with currentPage 1, a reply
                    // holding 10 rows raises currentPage to 2 and grows the list from 10 to 20
                    // rows.
                    List<Map<String, Object>> more = ParseData(result);
                    if (more != null && more.size() > 0) {
                        currentPage += 1;
                        list.addAll(more);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                error_layout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            // Ends the pull animation on every outcome so the list can be pulled again.
            ptrl_pja_list.onRefreshComplete();
        }
        
    }
    
    /**
     * Runs on the worker thread. It posts USERID, USERIMEI, USERCLASS 6, PAGESIZE, CURRENTPAGE and
     * PROGRAMID under code C046_2 and returns the raw reply.
     */
    private String GetData(int pagesize, int currentpage) {
        JSONObject json = new JSONObject();
        try {
            json.put("USERID", userId);
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("USERCLASS", "6");
            json.put("PAGESIZE", pagesize);//分页条数
            json.put("CURRENTPAGE", currentpage);//第几页
            json.put("PROGRAMID", projectId);//项目id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        
        String code_params = "C046_2";
        
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }
    
    /**
     * Copies a fixed set of keys from each List entry with optString, so missing fields become
     * empty strings. Returns an empty list when Recode is not 1 or TotalNum is 0 or less, and null
     * when the reply is not valid JSON or has no List array. It updates totalnum even in the null
     * case.
     */
    private List ParseData(String result) {
        List<Map<String, Object>> list = null;
        if (result != null) {
            try {
                JSONObject jData = new JSONObject(result);
                int recode = jData.optInt("Recode");
                // optInt gives 0 when TotalNum is missing; that skips the rows and makes the next
                // pull-up show the all-loaded labels.
                totalnum = jData.optInt("TotalNum");
                list_temp = new ArrayList<Map<String, Object>>();
                
                if (recode == 1 && totalnum > 0) {
                    JSONArray jsList = jData.getJSONArray("List");
                    for (int i = 0; i < jsList.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();// 临时Map
                        JSONObject jb = jsList.getJSONObject(i);
                        map.put("CHULISTATUSDESC", jb.optString("CHULISTATUSDESC"));// 处理状态描述
                        map.put("INVITATIONPEOPLE", jb.optString("INVITATIONPEOPLE"));// 所述用户
                        map.put("INVITATIONTEL", jb.optString("INVITATIONTEL"));//所述用户电话
                        map.put("INVITATIONNAME", jb.optString("INVITATIONNAME"));// 所属项目
                        map.put("CREATETIME", jb.optString("CREATETIME"));//时间
                        map.put("CHULISTATUS", jb.optString("CHULISTATUS"));//处理状态
                        map.put("INVITATIONID", jb.optString("INVITATIONID"));
                        map.put("JUJUEREASON", jb.optString("JUJUEREASON"));//拒绝理由
                        map.put("TOID", jb.optString("TOID"));
                        list_temp.add(map);
                    }
                }
                list = list_temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 向服务器提交对某个邀请的操作：同意或拒绝
     */
    private String getActionData(String project,String action) {
        // The body carries the invitation id, user id, OPERID (1 from clickagree), an empty
        // JUJUEREASON and USERCLASS as the number 2, posted under C047_2 on Action2Project's
        // worker thread.
        JSONObject json = new JSONObject();
        try {
            json.put("INVITATIONID",project);
            json.put("USERID", userId);
            json.put("OPERID", action);
            json.put("JUJUEREASON", "");//拒绝理由
            json.put("USERCLASS",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        
        String code_params = "C047_2";
        
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }
    
    /**
     * 解析返回的数据
     */
    private int parseActionData(String result) {
        // If the reply is not valid JSON or has no Recode, code keeps its earlier value, and that
        // value is returned.
        try {
            JSONObject json = new JSONObject(result);
            code = json.getInt("Recode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }
    
    private void initTopBar()
    {
        mTopbar = (TopBar) findViewById(R.id.topBar);
        mTopbar.setTitleText("加入记录");
        mTopbar.setOnTopbarClickListener(new TopBar.topbarClickListener() {
            
            @Override
            public void rightClick()
            {
                
            }
            
            @Override
            public void leftClick()
            {
                finish();
            }
        });
        // Shows the top bar's button at index 0 and hides the one at index 1; rightClick does
        // nothing.
        mTopbar.setButtonVisable(0, true);
        mTopbar.setButtonVisable(1, false);
    }
    
    /**
     * 对项目的操作：同意或拒绝
     */
    private class Action2Project extends AsyncTask<Void, Void, String>{
        /**
         * Holds whatever id the caller passes; clickagree passes the row's INVITATIONID.
         */
        private String projectId;
        private String actionId;
        public Action2Project(String project,String action) {
            this.projectId = project;
            this.actionId = action;
        }
        
        @Override
        protected String doInBackground(Void... params) {
            return getActionData(projectId,actionId);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && result.length() > 0) {
                int code = parseActionData(result);
                // Codes 1 and 2 both reload page 1, and 2 also shows a failure toast; any other
                // code, or an empty reply, changes nothing on screen.
                if (code == 1)
                {//同意加入成功后
                    new GetDataFromServer(true).execute();
                } else if (code == 2)
                {
                    Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
                    new GetDataFromServer(true).execute();
                }
            }
        }
    }

}
