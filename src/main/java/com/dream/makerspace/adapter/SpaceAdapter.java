/*
 * Binds shop maps (shopimg, shopname, shopdesc, shopaddress) to a RecyclerView, inflating a grid
 * or list item depending on ShopsListActivity.viewState when each holder is created. With
 * setIsLoadMore(true), getItemCount adds one trailing position that onBindViewHolder leaves
 * unbound. Binding the last data row signals the load-more listener. Item clicks go to the
 * listener set through setOnClickListener, attached only while binding.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.makerspace.R;
import com.dream.makerspace.shops.ShopsListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpaceAdapter extends RecyclerView.Adapter<SpaceViewHolder> {

    private List<String> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String,Object>> mlist=new ArrayList<Map<String,Object>>();
    String spaceimg;
    String spacename;
	String spacedesc;
    String spaceaddress;

    int viewState;

    private boolean isLoadMore = false;
    private OnItemClickLitener mOnInvitationClickListener;

	DisplayImageOptions options;
	/**
	 * Called on every bind of the last data row, so it can fire repeatedly for the same list end,
	 * e.g. when that row scrolls off and back.
	 */
	private OnLoadMoreListerner moreListerner;
	public OnLoadMoreListerner getMoreListerner() {
		return moreListerner;
	}

	public void setMoreListerner(OnLoadMoreListerner moreListerner) {
		this.moreListerner = moreListerner;
	}
	public void setIsLoadMore(boolean isLoadMore){
		this.isLoadMore=isLoadMore;
	}
	public SpaceAdapter(Context context, List list){
        this.mContext = context;
		this.mlist=list;
        this.mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().displayer(  
                new RoundedBitmapDisplayer(0, false)) 
                .cacheInMemory().cacheOnDisc().build();  

    }

    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
    public interface OnLoadMoreListerner {
		public void loadMore();
	}
    public void setOnClickListener(OnItemClickLitener listener) {
        mOnInvitationClickListener = listener;
    }

	private View customFootView;



	class FootHolder extends RecyclerView.ViewHolder{

		public FootHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 设置底部视图
	 */
	public void setCustomFootView(View customFootView) {
		this.customFootView = customFootView;
	}
	/**
	 * A null or empty list always gives 0, so no trailing slot appears without data; e.g. 10 shops
	 * give 11 with isLoadMore set, otherwise 10.
	 */
	@Override
	public int getItemCount() {
		if (isLoadMore) {
			if (mlist == null || mlist.size() == 0) {
				return 0;
			} else {
				return mlist.size() + 1;
			}
		} else {
			if (mlist == null || mlist.size() == 0) {
				return 0;
			} else {
				return mlist.size();
			}
		}
	}

    @Override
    public void onBindViewHolder(final SpaceViewHolder holder, final int position) {
		// Skips the extra trailing position. Its holder is created with the same item layout
		// because viewType is ignored, and it keeps whatever it showed before.
		if (position >= mlist.size()) {
			return;
		}
		// A missing key gives null and toString throws, so each map needs all four.
		spaceimg=mlist.get(position).get("shopimg").toString();
		spacename=mlist.get(position).get("shopname").toString();
		spacedesc=mlist.get(position).get("shopdesc").toString();
		spaceaddress=mlist.get(position).get("shopaddress").toString();


		ImageLoader.getInstance().displayImage(spaceimg,holder.spaceImg, options);
        holder.spaceName.setText(spacename);
		holder.spaceDesc.setText(spacedesc);
		holder.spaceAddress.setText(spaceaddress);

        // The position is captured at bind time and can go stale after inserts or removals that do
        // not rebind this row.
        if(mOnInvitationClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnInvitationClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
		Log.v("SpaceAdapter","SpaceAdapter  position"+position);
		Log.v("SpaceAdapter","mlist  position"+mlist.size());
		// With 10 shops only position 9 triggers; the trailing position 10 already returned above.
		if (position == mlist.size() - 1 && moreListerner != null) {
			moreListerner.loadMore();
		}
    }

    @Override
    public SpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// The static is read only when a holder is created, so holders made before it changes keep
		// the old layout.
		if(ShopsListActivity.viewState==162){
			view=mInflater.inflate(R.layout.space_new_griditem, parent, false);
		}else{
			view=mInflater.inflate(R.layout.space_new_listitem,parent,false);
		}
        SpaceViewHolder viewHolder=new SpaceViewHolder(view);
        return viewHolder;
    }
}
