/*
 * Fragment showing the signed-in teacher's profile and a menu of related screens. onCreateView
 * builds the image options and reads the stored id from the "userInfo" preferences. It then binds
 * the views and click handlers and starts GetTeacherInfo. That task runs GetData on a worker
 * thread, posting the device IMEI and the teacher id. onPostExecute hands the reply to ParseData
 * on the UI thread, which fills the avatar, name and brief, or shows a toast when the user has no
 * teacher role. The views must be bound before the task starts, because ParseData writes to them.
 */
package com.dream.makerspace.personal;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.PersonCenterTeacherAdapter;
import com.dream.makerspace.ui.CollectNewsActivity;
import com.dream.makerspace.ui.MyAttentionNewsActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心导师页面
 */
public class PersonCenterTeacherActivity extends Fragment implements View.OnClickListener {

    /**
     * Starts as the id stored in preferences. A successful reply replaces it with TEACHID, and
     * that current value is what the lesson-notice screen receives.
     */
    private String teacherId;
    private String teacherBrief;
    private RelativeLayout rl_pcteacher_teacher;
    private RelativeLayout rl_pcteacher_lesson_info;
    private RelativeLayout rl_pcteacher_teacher_info;
    private RelativeLayout rl_pcteacher_lesson_notice;
    private RelativeLayout rl_pcteacher_attention;
    private RelativeLayout rl_pcteacher_appraise;
    private RelativeLayout rl_pcteacher_interest;
    private RelativeLayout rl_pcteacher_collect;
    private RelativeLayout rl_pcteacher_setting;
    private TextView tv_pcteacher_name;
    private TextView tv_pcteacher_brief;
    RoundImageView rv_pcteacher_img;
    private List<Map<String,Object>> interestList = null;
    private PersonCenterTeacherAdapter mPersonCenterTeacherAdapter;
    private SharedPreferenceUtil mSharedPreferenceUtil;
    /**
     * Built in onCreateView before the task starts, so it is already set when ParseData passes it
     * to the image loader.
     */
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the root view's layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.person_center_teacher, null);

        // 创建DisplayImageOptions对象并通过Builder设置一些属性
        options = new DisplayImageOptions.Builder()
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory()
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(0, false))// 设置成圆角图片,0为弧度
                .build();

        mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(), "userInfo");
        // Read before GetTeacherInfo is started, so GetData sends this stored id.
        teacherId = mSharedPreferenceUtil.getId();

        // 获取头像名称
        tv_pcteacher_name = (TextView) view.findViewById(R.id.tv_pcteacher_name);
        prepareView(view);
        initEvent();
        GetTeacherInfo getTeacherInfo = new GetTeacherInfo();
        getTeacherInfo.execute();

        return view;
    }

    /**
     * 老师用户基本信息及照片获取
     *
     */
    public String GetData() {
        // If a put throws, the exception is printed, any later put is skipped and whatever fields
        // were already added are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("TEACHERID", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "U026_3";
        // Sends the JSON string with the request code and returns the raw reply; ParseData ignores
        // a null reply.
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        System.out.println("teacher------>" + myData);
        return myData;

    }

    /**
     * 解析用户基本信息
     * @param result
     */
    private Void ParseData(String result) {
        // A null reply leaves the page unchanged.
        if (result != null) {
            JSONObject jData;
            try {
                jData = new JSONObject(result);
                // getInt throws when Recode is missing or not numeric, which is caught below with
                // nothing updated. Recode 1 fills the page, 2 shows a toast and any other value
                // does nothing.
                int recode = jData.getInt("Recode");
                if (recode == 1) {
                    teacherId = jData.optString("TEACHID");
                    teacherBrief = jData.optString("TEACHERDESC");
                    // get throws when TEACHERIMG is absent, which jumps to the catch before the
                    // name and brief are set; the optString calls instead fall back to an empty
                    // string.
                    ImageLoader.getInstance().displayImage(jData.get("TEACHERIMG").toString().trim(), rv_pcteacher_img, options);
                    tv_pcteacher_name.setText(jData.optString("TEACHERNAME"));
                    tv_pcteacher_brief.setText(teacherBrief);
                } else if (recode == 2) {
                    // The fragment may already be detached when the task finishes, in which case
                    // getActivity returns null and the toast is skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "用户不存在导师身份", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The return type is java.lang.Void, so null is the only value that can be returned.
        return null;
    }

    /**
     * 页面控件准备
     */
    public void prepareView(View view) {
        // 我的导师
        rl_pcteacher_teacher = (RelativeLayout) view.findViewById(R.id.rl_pcteacher_teacher);
        // 课程通知
        rl_pcteacher_lesson_notice = (RelativeLayout) view.findViewById(R.id.rl_pcteacher_lesson_notice);
        // 我的关注
        rl_pcteacher_attention = (RelativeLayout) view.findViewById(R.id.rl_pcteacher_attention);
        // 我的收藏
        rl_pcteacher_collect = (RelativeLayout) view.findViewById(R.id.rl_pcteacher_collect);
        // 设置中心
        rl_pcteacher_setting = (RelativeLayout) view.findViewById(R.id.rl_pcteacher_setting);

        tv_pcteacher_brief = (TextView) view.findViewById(R.id.tv_pcteacher_brief);

        rv_pcteacher_img = (RoundImageView) view.findViewById(R.id.rv_pcteacher_img);

    }

    /**
     * 页面监听事件
     */
    public void initEvent() {
        // 我的导师
        rl_pcteacher_teacher.setOnClickListener(this);
        // 课程通知
        rl_pcteacher_lesson_notice.setOnClickListener(this);
        // 我的关注
        rl_pcteacher_attention.setOnClickListener(this);
        // 我的收藏
        rl_pcteacher_collect.setOnClickListener(this);
        // 设置中心
        rl_pcteacher_setting.setOnClickListener(this);
    }

    /**
     * 后台获取导师信息，完成后解析并更新页面
     */
    public class GetTeacherInfo extends AsyncTask<Void , Void, String> {
        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected String doInBackground(Void... params) {

            // Blocking network call, kept on the worker thread.
            String result = GetData();
            return result;

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so ParseData may update the views.
            ParseData(result);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the lesson-notice case uses this variable; view ids not listed below fall through
        // and do nothing.
        Intent intent = null;
        switch(v.getId()){
            // 我的老师
            case R.id.rl_pcteacher_teacher:
                Intent intentEditInfo = new Intent();
                Bundle bundle = new Bundle();
                // The "my teacher" row opens PersonCenterUserEditActivity with UserId set to 3,
                // not PersonCenterTeacherEditActivity.
                bundle.putInt("UserId", 3);
                intentEditInfo.putExtras(bundle);
                intentEditInfo.setClass(getActivity(), PersonCenterUserEditActivity.class);
                startActivity(intentEditInfo);
                break;
            // 课程通知
            case R.id.rl_pcteacher_lesson_notice:
                intent = new Intent();
                intent.setClass(getActivity(), LessonNotifyActivity.class);
                intent.putExtra("teacherId", teacherId);
                startActivity(intent);
                break;
            // 我的关注
            case R.id.rl_pcteacher_attention:
                Intent intentAttention = new Intent(getActivity(),
                        MyAttentionNewsActivity.class);
                startActivity(intentAttention);
                break;
            // 我的收藏
            case R.id.rl_pcteacher_collect:
                Intent intentCollect = new Intent(getActivity(),
                        CollectNewsActivity.class);
                // Started for a result with request code 0, unlike the other rows, which use
                // startActivity.
                startActivityForResult(intentCollect, 0);
                break;
            // 设置中心
            case R.id.rl_pcteacher_setting:
                Intent intentSetting = new Intent(getActivity(),
                        SettingActivity.class);
                startActivity(intentSetting);
                break;
        }
    }
}
