/*
 * Shows a list of received projects plus an optional detail popup. onCreate sets the layout, looks
 * up the ListView through prepareView and attaches its click listener in initEvent, then fills
 * four placeholder rows, binds them through the adapter and starts GetDataList, which calls
 * getData off the UI thread. initPopWindow builds the popup and wires its close and confirm
 * controls to dismiss it. showPopupWindow relies on the popupWindow field, so initPopWindow must
 * run first; it dims the activity window while the popup is open and restores full opacity when
 * the popup is dismissed.
 */
package com.dream.makerspace.personal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PersonCenterReceiveProjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonCenterReceiveProjectActivity extends Activity {
    private ListView lv_receive_project_list;
    private PersonCenterReceiveProjectAdapter adapter;
    /**
     * Row data for the adapter: each map carries the keys img, title, content, tag, time, address
     * and territory filled in onCreate.
     */
    private List<Map<String,Object>> list=null;
    /**
     * Stays null until initPopWindow runs; showPopupWindow, the close listener and the confirm
     * handler all dereference it.
     */
    PopupWindow popupWindow;
    LayoutInflater inflater;
    private Button btn_rpp_ok;
    private TextView tv_rpp_close;
    private TextView tv_rpp_namedesc;
    private TextView tv_rpp_emaildesc;
    private TextView tv_rpp_briefdesc;
    private TextView tv_rpp_teldesc;
    /**
     * 联系方式[手机、微信、qq]
     */
    private RelativeLayout rl_rpl_tel;
    /**
     * Recreated as an empty list each time initPopWindow runs.
     */
    private List<Map<String,Object>> conn_list = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.receive_project);
        // prepareView has to come before initEvent, because initEvent attaches its listener to the
        // ListView that prepareView looks up.
        prepareView();
        initEvent();
        list = new ArrayList<Map<String, Object>>();
        // i runs from 4 to 7, giving four placeholder rows titled 标题4 through 标题7.
        for(int i=4;i<8;i++){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("img",R.drawable.commodity_default_bg);
            map.put("title","标题"+i);
            map.put("content","内容内容内容内容内容内容内容内容内容内容内容内容内容"+i);
            map.put("tag","筹备进行中");
            map.put("time", 2016);
            map.put("address", "北京市 海淀区");
            map.put("territory", "大消费");
            list.add(map);
        }

        adapter = new PersonCenterReceiveProjectAdapter(this,list);
        adapter.notifyDataSetChanged();
        lv_receive_project_list.setAdapter(adapter);
        // 开启线程获取数据
        GetDataList getData = new GetDataList();
        getData.execute();

    }

    /**
     * 页面控件准备
     */
    public void prepareView(){
        lv_receive_project_list = (ListView) findViewById(R.id.lv_receive_project_list);
    }

    /**
     * 页面监听事件
     */
    public void initEvent() {
        // The listener body is empty, so tapping a row has no effect.
        lv_receive_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){

            }
        });
    }

    /**
     * 获取页面数据
     * @return null
     */
    public String getData(){

        return null;

    }

    /**
     * 页面弹窗控件绑定及初始化
     */
    private void initPopWindow(){
        inflater = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.receive_project_popwindow, null);
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, is what lets the popup close on outside
        // touches and the back key on older Android releases.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        popupWindow.update();
        tv_rpp_close = (TextView) view.findViewById(R.id.tv_rpp_close);
        tv_rpp_namedesc = (TextView)view.findViewById(R.id.tv_rpp_namedesc);
        tv_rpp_emaildesc = (TextView)view.findViewById(R.id.tv_rpp_emaildesc);
        tv_rpp_briefdesc = (TextView)view.findViewById(R.id.tv_rpp_briefdesc);
        tv_rpp_teldesc = (TextView)view.findViewById(R.id.tv_rpp_teldesc);
        btn_rpp_ok = (Button)view.findViewById(R.id.btn_rpp_ok);
        conn_list = new ArrayList<Map<String, Object>>();
        tv_rpp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn_rpp_ok.setOnClickListener(new investor_post_project_tv_confirm());
    }

    private void showPopupWindow(View parent){
        // The popup is centred in the window that holds parent, with no x or y offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // 背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.4 dims the whole activity window behind the popup; the dismiss listener
        // below sets it back to 1.
        lp.alpha=0.4f;
        getWindow().setAttributes(lp);
        // Focusable and outside-touchable are set after the popup is already showing, so the
        // update() call below is what applies them.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.isShowing();
        // A new dismiss listener is registered on every show and replaces the previous one, so the
        // window alpha is restored whichever control closes the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            public void onDismiss(){
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 后台获取页面数据
     */
    public class GetDataList extends AsyncTask<Void , Void, String> {
        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread; getData touches no views, so calling it here is allowed.
            String result = getData();
            return result;
        }
    }

    /**
     * 点击确定按钮，提示并关闭弹窗
     */
    class investor_post_project_tv_confirm implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The toast uses the application context, so it does not keep a reference to this
            // activity.
            Toast.makeText(getApplicationContext(), "确定按钮点击事件", Toast.LENGTH_SHORT).show();
            // Dismissing fires the OnDismissListener set in showPopupWindow, which returns the
            // window alpha to 1.
            popupWindow.dismiss();
        }

    }

}
