/*
 * Shows one project's detail tab. On view creation it reads the signed-in user's tags and id from
 * the "userInfo" preferences, posts a request for the project, and parses the reply into fields
 * and lists. It then fills a contacts label, an HTML body and a grid of attachments. Users whose
 * tags contain "4" see the attachment grid; others see a panel whose link opens
 * BecomeInvestorActivity. Tapping an attachment stores its URL, downloads the file on a background
 * task to the external storage root, then hands the saved file to an app that can view its type.
 * projectFileUrl and projectFileName carry state from the click to the download and on to the
 * viewer, so each step relies on the one before it having set them.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectEnclosureAdapter;
import com.dream.makerspace.personal.BecomeInvestorActivity;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.utils.SharedPreferenceUtil;
import com.dream.makerspace.views.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because of the two-argument constructor; the framework recreates
 * fragments through the empty constructor, which is why the project id also goes into the
 * arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ProjectInformation extends Fragment {

    List<Map<String, Object>> teamList;

    Context mContext;
    private LinearLayout ll_investor_enclosure,ll_not_investor;
    private TextView tv_project_contacts;
    private WebView webView;
    private NoScrollGridView gv_project_enclosure;
    private TextView tv_apply_investor;
    ProjectEnclosureAdapter adapter;
    SharedPreferenceUtil mSharedPreferenceUtil;
    /**
     * Starts as "0" and is replaced in onCreateView by the stored user id before any request is
     * built.
     */
    private String userId = "0";
    private String tags;
    private String projectID;
    private String projectContacts;
    private String projectContent;
    private int projectFileStatus;
    List<Map<String, Object>> fileList;
    List<Map<String, Object>> groupList;
    /**
     * URL of the attachment tapped last; the grid click sets it on the main thread and
     * SubmitComAsyc reads it.
     */
    private String projectFileUrl;
    /**
     * Set during the download from the last path segment of projectFileUrl, and read again in
     * onPostExecute to find the saved file.
     */
    private String projectFileName;

    public ProjectInformation() {
    }

    /**
     * Keeps the context directly and also stores the project id in the arguments, so onCreate can
     * read it back after a rebuild through the empty constructor, when this constructor does not
     * run.
     */
    public ProjectInformation(Context mContext,String projectid) {
        this.mContext = mContext;
        this.projectID=projectid;
        Bundle args = new Bundle();
        args.putString("projectID", projectid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value in the arguments overrides the constructor value; without arguments projectID
        // keeps whatever the constructor set, or null.
        if (getArguments() != null) {
            projectID = getArguments().getString("projectID");
        }
        // Only the two-argument constructor sets mContext, so a recreated fragment falls back to
        // its host activity here.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The preferences are read on every view creation, so a change in the user's tags takes
        // effect the next time the view is built.
        mSharedPreferenceUtil = new SharedPreferenceUtil(getActivity(), "userInfo");
        tags = mSharedPreferenceUtil.getUserTags();
        userId = mSharedPreferenceUtil.getId();

        Log.v("onCreateView", "onCreateView");
        View view = inflater.inflate(R.layout.project_information, container, false);

        tv_project_contacts = (TextView) view.findViewById(R.id.tv_project_contacts);
        webView= (WebView) view.findViewById(R.id.tv_project_content);
        tv_apply_investor = (TextView) view.findViewById(R.id.tv_apply_investor);
        ll_not_investor= (LinearLayout) view.findViewById(R.id.ll_not_investor);
        ll_investor_enclosure= (LinearLayout) view.findViewById(R.id.ll_investor_enclosure);
        gv_project_enclosure= (NoScrollGridView) view.findViewById(R.id.gv_project_enclosure);

        // contains is a substring test on the stored tag text, so for example both "2,4" and "14"
        // show the attachment section.
        if (tags.contains("4")){
            ll_investor_enclosure.setVisibility(View.VISIBLE);
        }else{
            ll_not_investor.setVisibility(View.VISIBLE);
        }
        // The request starts only after the views are bound, because onPostExecute writes into
        // them.
        new GetBottomDataTask().execute();

        tv_apply_investor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, BecomeInvestorActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Only logs the visibility change; no data is loaded here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v("可见11", "可见11");
        if (getUserVisibleHint()) {
            Log.v("可见", "可见");
        }
    }


    /**
     * Builds the request body from the device IMEI, project id and user id, sends it with the
     * fixed code "G064_2" and returns the raw reply text. It runs on GetBottomDataTask's
     * background thread. A JSONException from put is only logged, and the body is sent with
     * whatever keys were already added.
     */
    private String GetLowerData() {

        // 提交的数据
        JSONObject json = new JSONObject();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("ProGramID", projectID);
            json.put("USERID", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "G064_2";
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }

    /**
     * 解析底部数据
     *
     * @param result
     */
    private boolean ParseData(String result) {
        // Returns true only when the reply parses and its Recode is 1. FileList may be absent,
        // because it is read with optJSONArray. A missing TeamList or GroupList, or an item
        // lacking a field read with getString or getInt, throws and leads to false; in that case
        // the scalar fields set just before may already hold new values. The three lists are
        // replaced on each successful pass, so items never accumulate across calls.
        try {
            if (result != null) {
                JSONObject jData = new JSONObject(result);
                int recode = jData.optInt("Recode");
                if (recode==1){
                    projectContacts=jData.optString("PROGRAMPEOPLENAME");
                    projectContent=jData.optString("PROGRAMCONTENT");
                    projectFileStatus=jData.optInt("PROGRAMFILESTATUS");

                    fileList = new ArrayList<Map<String, Object>>();
                    teamList= new ArrayList<Map<String, Object>>();
                    groupList= new ArrayList<Map<String, Object>>();

                    JSONArray jsFileList = jData.optJSONArray("FileList");
                    JSONArray jsTeamList = jData.getJSONArray("TeamList");
                    JSONArray jsGroupList = jData.getJSONArray("GroupList");

                    Map<String, Object> map;
                    JSONObject jb;
                    if (jsFileList != null && jsFileList.length() > 0) {

                        for (int i = 0; i < jsFileList.length(); i++) {

                            map = new HashMap<String, Object>();
                            jb = jsFileList.getJSONObject(i);
                            // optInt gives 0 when the id is absent, while the other three keys
                            // must be present.
                            map.put("PROGRAMFILEID", jb.optInt("PROGRAMFILEID"));
                            map.put("PROGRAMFILENAME", jb.getString("PROGRAMFILENAME"));
                            map.put("PROGRAMFILEFILE", jb.getString("PROGRAMFILEFILE"));
                            map.put("PROGRAMFILETYPEID", jb.getString("PROGRAMFILETYPEID"));

                            fileList.add(map);
                        }
                    }
                    if (jsTeamList != null && jsTeamList.length() > 0) {

                        for (int i = 0; i < jsTeamList.length(); i++) {

                            map = new HashMap<String, Object>();
                            jb = jsTeamList.getJSONObject(i);

                            map.put("PROGRAMTEAMID", jb.getInt("PROGRAMTEAMID"));
                            map.put("PROGRAMTEAMNAME", jb.getString("PROGRAMTEAMNAME"));
                            map.put("PROGRAMTEAMIMG", jb.getString("PROGRAMTEAMIMG"));
                            map.put("PROGRAMTEAMZHIWU", jb.getString("PROGRAMTEAMZHIWU"));
                            map.put("PROGRAMTEAMDESC", jb.getString("PROGRAMTEAMDESC"));

                            teamList.add(map);
                        }
                    }
                    if (jsGroupList != null && jsGroupList.length() > 0) {

                        for (int i = 0; i < jsGroupList.length(); i++) {

                            map = new HashMap<String, Object>();
                            jb = jsGroupList.getJSONObject(i);

                            map.put("PROGRAMGROWUPID", jb.getInt("PROGRAMGROWUPID"));
                            map.put("PROGRAMGROWUPTIME", jb.getString("PROGRAMGROWUPTIME"));
                            map.put("PROGRAMGROWUPCONTENT", jb.getString("PROGRAMGROWUPCONTENT"));

                            groupList.add(map);
                        }
                    }
                    return true;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Fetches the reply off the main thread; onPostExecute then fills the views on the main
     * thread.
     */
    private class GetBottomDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return GetLowerData();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (ParseData(result)) {
                    // optString returns the text "null" for a JSON null value, so that text is
                    // filtered out along with a real null.
                    if (projectContacts != null && !projectContacts.equals("null")) {
                        tv_project_contacts.setText(projectContacts);
                    }
                    if (projectContent != null && !projectContent.equals("null")) {
                        // Wraps the HTML fragment in a page whose style shrinks every image to 95%
                        // of the view width.
                        webView.loadDataWithBaseURL(null, "<html><head><style>img{width:95%;}</style></head><body>" + projectContent + "</body></html>", "text/html", "UTF-8", null);
                    }
                    // The grid and its click handler are set up only when at least one attachment
                    // came back; otherwise the grid stays empty.
                    if (fileList!=null&&fileList.size()>0){
                        adapter= new ProjectEnclosureAdapter(mContext,fileList);
                        gv_project_enclosure.setAdapter(adapter);
                        gv_project_enclosure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The URL goes into the shared field rather than a task parameter,
                                // so SubmitComAsyc reads whichever item was tapped last.
                                projectFileUrl=fileList.get(position).get("PROGRAMFILEFILE").toString();
                                // The file is written under the external storage directory, so the
                                // download starts only when that storage is mounted.
                                boolean mDA= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                                if (mDA==true){
                                    new SubmitComAsyc().execute();
                                }else{
                                    Toast.makeText(getActivity(),"没有外部存储设备，无法查看附件",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                }
            }

        }

    }
    /**
     * Downloads the tapped attachment to the root of external storage and then opens it with an
     * ACTION_VIEW intent; doInBackground returns "ok" or "fail".
     */
    class SubmitComAsyc extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // getInputStreamByUrl returns null when the request throws; the read below then
                // throws too, and the catch turns that into "fail".
                inputStream = getInputStreamByUrl(projectFileUrl);
                projectFileUrl=projectFileUrl.trim();
                // The saved file is named after the last path segment, so a URL ending in
                // /files/plan.pdf gives plan.pdf. An earlier download with the same name is
                // overwritten.
                projectFileName=projectFileUrl.substring(projectFileUrl.lastIndexOf("/")+1);
                File file = new File(Environment.getExternalStorageDirectory(), projectFileName);
                fileOutputStream = new FileOutputStream(file);
                // Copies 1024 bytes at a time until read returns -1 at the end of the stream.
                byte[] buf = new byte[1024];
                int length;
                while ((length = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, length);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return "fail";
            } finally {
                // Both streams are closed whether the copy succeeded or not; a failure to close is
                // only logged and does not change the result.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return "ok";
        }

        @Override
        protected void onPostExecute(String result) {
            // Only open the attachment once it has been downloaded
            if (!"ok".equals(result)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(Environment.getExternalStorageDirectory(), projectFileName);
            // Takes the text after the last dot and lower-cases it, so "Plan.PDF" gives "pdf". A
            // name with no dot gives lastIndexOf -1, so the whole name is used as the extension.
            String extension = projectFileName.substring(projectFileName.lastIndexOf('.') + 1).toLowerCase();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : "*/*");

            try {
                // If no installed app handles the type, the exception is caught and a short toast
                // is shown instead.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "没有可以打开该附件的应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //从网络读取文件
    public static InputStream getInputStreamByUrl(String url) {
        // Performs a blocking GET with a new DefaultHttpClient and returns the response body
        // stream, or null if execute throws. Because it blocks, it is called from SubmitComAsyc's
        // background thread.
        HttpGet httpget = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        InputStream is = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpget);
            is = httpResponse.getEntity().getContent();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }
}
