package com.dream.makerspace.news;

import android.content.Context;

import com.dream.makerspace.adapter.ProjectMessageAdapter;

import java.util.List;
import java.util.Map;

/**
 * 资讯评论列表；评论与项目留言同为G092的留言项(CREATEIMG、CREATENICK、CREATETIME、MESSAGEDESC)
 */
public class ConsultingCenterNewsWrodsAdapter extends ProjectMessageAdapter {

	public ConsultingCenterNewsWrodsAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
