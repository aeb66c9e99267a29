/*
 * Shows a project's team members as a list. It posts the project id with the fixed code "G064" and
 * a user id of 0, parses the reply and binds the team entries to a ProjectTeamAdapter. The request
 * is started when the view is created and again from lazyLoad, the hook inherited from
 * BaseFragment. Each successful run replaces teamList and the adapter. An empty view registered on
 * the list is shown while the list has no items.
 */
package com.dream.makerspace.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.makerspace.MainActivity;
import com.dream.makerspace.R;
import com.dream.makerspace.adapter.ProjectTeamAdapter;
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

@SuppressLint("ValidFragment")
public class ProjectTeamInformation extends BaseFragment {

    private NoScrollListView listView;
    View view;

    ProjectTeamAdapter adapter;
    List<Map<String, Object>> teamList;
    Context mContext;
    private String projectID;

    private String projectContacts;
    private String projectContent;
    private int projectFileStatus;
    List<Map<String, Object>> fileList;
    List<Map<String, Object>> groupList;
    List<Map<String, Object>> datalist;

    public ProjectTeamInformation() {
    }

    /**
     * Sets no arguments, so projectID stays null unless arguments are supplied later.
     */
    public ProjectTeamInformation(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the project id in the arguments as well, so onCreate can restore it after a rebuild
     * through the empty constructor.
     */
    public ProjectTeamInformation(Context mContext, String projectid) {
        this.mContext = mContext;
        this.projectID = projectid;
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
        // Only the context-taking constructors set mContext, so a recreated fragment uses its host
        // activity.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.project_team_information, container, false);

        listView = (NoScrollListView) view.findViewById(R.id.listView);
        // Registering the empty view here makes the placeholder show until an adapter with items
        // is set.
        listView.setEmptyView(view.findViewById(R.id.empty_view));

        // Starts the first fetch as soon as the list is bound, since onPostExecute sets the list's
        // adapter.
        new GetBottomDataTask().execute();

        return view;
    }

    /**
     * Same request body as the information tab, except that the code is "G064" and the user id is
     * the constant 0, so nothing is read from preferences.
     */
    private String GetLowerData() {

        // 提交的数据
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
        String myData = ConnectUtils.Post_Myparams(data_params, code_params);
        return myData;
    }

    /**
     * 解析底部数据
     *
     * @param result
     */
    private boolean ParseData(String result) {
        // Same rules as the information tab: the result is true only for Recode 1, FileList is
        // optional, and TeamList and GroupList are required. Of the parsed results,
        // GetBottomDataTask reads only teamList.
        try {
            if (result != null) {
                JSONObject jData = new JSONObject(result);
                int recode = jData.optInt("Recode");
                if (recode == 1) {
                    projectContacts = jData.optString("PROGRAMPEOPLENAME");
                    projectContent = jData.optString("PROGRAMCONTENT");
                    projectFileStatus = jData.optInt("PROGRAMFILESTATUS");

                    fileList = new ArrayList<Map<String, Object>>();
                    teamList = new ArrayList<Map<String, Object>>();
                    groupList = new ArrayList<Map<String, Object>>();

                    JSONArray jsFileList = jData.optJSONArray("FileList");
                    JSONArray jsTeamList = jData.getJSONArray("TeamList");
                    JSONArray jsGroupList = jData.getJSONArray("GroupList");

                    Map<String, Object> map;
                    JSONObject jb;
                    if (jsFileList != null && jsFileList.length() > 0) {

                        for (int i = 0; i < jsFileList.length(); i++) {

                            map = new HashMap<String, Object>();
                            jb = jsFileList.getJSONObject(i);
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

                            // getInt throws for a missing or non-numeric id, which aborts the
                            // whole parse and leaves the list unbound.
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

    @Override
    protected void lazyLoad() {
        new GetBottomDataTask().execute();
    }

    /**
     * Runs GetLowerData off the main thread, then binds the parsed team list on the main thread.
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
                    // A new adapter is created on each successful fetch instead of updating the
                    // old one, so the list shows the latest teamList.
                    adapter = new ProjectTeamAdapter(mContext, teamList);
                    listView.setAdapter(adapter);
                }

            } else {
                // On a null reply the empty view is registered again; a parse failure leaves the
                // list as it was.
                listView.setEmptyView(view.findViewById(R.id.empty_view));
            }

        }

    }
}
