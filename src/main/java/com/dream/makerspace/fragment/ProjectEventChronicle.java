/*
 * Fetches a project's development timeline from the server and lists it beneath a timeline
 * graphic. onCreateView and lazyLoad each start a GetBottomDataTask: its background step sends the
 * G064 request built by GetLowerData, and its main-thread step runs ParseData to refill the shared
 * list fields, then binds the parsed GroupList entries through ProjectEventChronicleAdapter when
 * there are any. The project id travels in the fragment arguments and is read back in onCreate, so
 * it is still available when the framework re-creates the fragment through the empty constructor.
 */
package com.dream.makerspace.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectEventChronicleAdapter;
import com.dream.makerspace.base.BaseFragment;
import com.dream.makerspace.utils.ConnectUtils;
import com.dream.makerspace.views.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectEventChronicle extends BaseFragment {

    View view;
    Context mContext;
    View view_timeline;
    private NoScrollListView listView;
    private String projectContacts;
    private String projectContent;
    private int projectFileStatus;
    private String projectID;
    List<Map<String, Object>> groupList;
    List<Map<String, Object>> teamList;
    List<Map<String, Object>> fileList;
    List<Map<String, Object>> datalist;
    ProjectEventChronicleAdapter adapter;

    public ProjectEventChronicle() {
    }

    public ProjectEventChronicle(Context context) {
        mContext = context;
    }

    /**
     * Stores the id directly and in the arguments bundle; onCreate reads it back from the bundle,
     * which is the copy that remains after re-creation.
     */
    public ProjectEventChronicle(Context context, String projectid) {
        mContext = context;
        projectID = projectid;
        Bundle args = new Bundle();
        args.putString("projectID", projectid);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            projectID = getArguments().getString("projectID");
        }
        // A fragment made by the empty constructor has no context of its own, so the hosting
        // activity is used.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.project_event_chronicle, container, false);
        view_timeline = view.findViewById(R.id.view_timeline);
        listView = (NoScrollListView) view.findViewById(R.id.listView);
        // The empty view is shown while the list has no adapter or an empty one, which covers the
        // time before the request finishes.
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        // Each call to onCreateView starts a new request, so rebuilding the view refetches the
        // timeline.
        new GetBottomDataTask().execute();
        return view;
    }

    /**
     * listView下半部分获取信息，异步线程
     */
    private class GetBottomDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // 向服务器获取数据
            String data = GetLowerData();
            // Whatever Post_Myparams returns is handed unchanged to onPostExecute, including null.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread; when ParseData returns false the list and the timeline
            // graphic are left as they were.
            if (result != null) {
                boolean ifpase = ParseData(result);
                if (ifpase == true) {
                    // Only group entries are displayed: a GroupList with two objects yields a
                    // two-row adapter and a visible timeline, while an empty GroupList hides the
                    // timeline without changing the adapter.
                    if (groupList != null && groupList.size() > 0) {
                        adapter = new ProjectEventChronicleAdapter(mContext, groupList);
                        listView.setAdapter(adapter);
                        view_timeline.setVisibility(View.VISIBLE);
                    } else {
                        view_timeline.setVisibility(View.GONE);
                    }
                }
            } else {
                // 从网络获取的数据为空，就显示空
                listView.setEmptyView(view.findViewById(R.id.empty_view));
            }
        }
    }

    /**
     * 下半部分获取数据源 操作符 G064，参数 USERIMEI、ProGramID 项目ID、USERID
     */
    private String GetLowerData() {
        // Request body holds the device IMEI kept in MainActivity, the project id and a user id of
        // 0; in Android's org.json a null projectID removes the ProGramID key.
        JSONObject json = new JSONObject();
        try {
            json.put("USERIMEI", MainActivity.PhoneIMEI);
            json.put("ProGramID", projectID);
            json.put("USERID", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data_params = json.toString();
        String code_params = "G064";
        // G064 selects the server operation; the call blocks, which is why it is made only from
        // doInBackground.
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }

    /**
     * 获取lisetView下半部分的数据、团队的数据
     * */
    private boolean ParseData(String result) {// 获取数据源
        try {
            if (result != null) {
                JSONObject jData = new JSONObject(result);
                // Recode 1 marks success; any other value, including a missing one that optInt
                // turns into 0, returns false before any list is replaced.
                int recode = jData.optInt("Recode");
                if (recode == 1) {

                    // 以下是下半部分的数据
                    projectContacts = jData.optString("PROGRAMPEOPLENAME");
                    projectContent = jData.optString("PROGRAMCONTENT");
                    projectFileStatus = jData.optInt("PROGRAMFILESTATUS");
                    // The lists are replaced before parsing, so a failure part-way leaves them
                    // partly filled, but onPostExecute reads them only after a true result.
                    fileList = new ArrayList<Map<String, Object>>();
                    teamList = new ArrayList<Map<String, Object>>();
                    groupList = new ArrayList<Map<String, Object>>();

                    // FileList may be absent (optJSONArray gives null), while a missing TeamList
                    // or GroupList throws and makes the whole parse return false.
                    JSONArray jsFileList = jData.optJSONArray("FileList");
                    JSONArray jsTeamList = jData.getJSONArray("TeamList");
                    JSONArray jsGroupList = jData.getJSONArray("GroupList");
                    if (jsFileList != null) {
                        if (jsFileList.length() > 0) {
                            for (int i = 0; i < jsFileList.length(); i++) {

                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jb = jsFileList.getJSONObject(i);

                                // A missing file id becomes 0, whereas each getString below throws
                                // on a missing key and aborts the parse.
                                map.put("PROGRAMFILEID", jb.optInt("PROGRAMFILEID"));

                                map.put("PROGRAMFILENAME",
                                        jb.getString("PROGRAMFILENAME"));
                                map.put("PROGRAMFILEFILE",
                                        jb.getString("PROGRAMFILEFILE"));
                                map.put("PROGRAMFILETYPEID",
                                        jb.getString("PROGRAMFILETYPEID"));
                                fileList.add(map);
                            }
                        }
                    }

                    if (jsTeamList != null) {
                        if (jsTeamList.length() > 0) {
                            for (int i = 0; i < jsTeamList.length(); i++) {

                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jb = jsTeamList.getJSONObject(i);

                                map.put("PROGRAMTEAMID", jb.getInt("PROGRAMTEAMID"));

                                map.put("PROGRAMTEAMNAME",
                                        jb.getString("PROGRAMTEAMNAME"));
                                map.put("PROGRAMTEAMIMG",
                                        jb.getString("PROGRAMTEAMIMG"));
                                map.put("PROGRAMTEAMZHIWU",
                                        jb.getString("PROGRAMTEAMZHIWU"));
                                map.put("PROGRAMTEAMDESC",
                                        jb.getString("PROGRAMTEAMDESC"));
                                teamList.add(map);
                            }
                        }
                    }
                    if (jsGroupList != null) {
                        if (jsGroupList.length() > 0) {
                            for (int i = 0; i < jsGroupList.length(); i++) {

                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jb = jsGroupList.getJSONObject(i);

                                // Each group entry needs an integer id plus time and content
                                // strings; these maps are what the adapter receives.
                                map.put("PROGRAMGROWUPID", jb.getInt("PROGRAMGROWUPID"));

                                map.put("PROGRAMGROWUPTIME",
                                        jb.getString("PROGRAMGROWUPTIME"));
                                map.put("PROGRAMGROWUPCONTENT",
                                        jb.getString("PROGRAMGROWUPCONTENT"));

                                groupList.add(map);
                            }
                        }
                    }

                    return true;
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing required key ends up here and the method returns false.
            e.printStackTrace();
        }
        return false;

    }

    @Override
    protected void lazyLoad() {
        // Starts a request separate from the one in onCreateView; both write the same fields, and
        // each completion rebinds the list.
        new GetBottomDataTask().execute();
    }

}
