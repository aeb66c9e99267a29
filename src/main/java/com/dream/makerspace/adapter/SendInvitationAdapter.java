/*
 * Binds invitation records, each a map with upper-case keys, to RecyclerView cards inflated from
 * send_invitation_item. onBindViewHolder copies the row's values into shared String fields and
 * writes them into the MyViewHolder views. It picks the action area by CHULISTATUS: "1" shows only
 * the contact button, while any other value hides all three buttons and shows CHULISTATUSDESC as
 * text. Clicks reach the listener given to setOnClickListener, which must be set before rows bind
 * because listeners are attached only during binding.
 */
package com.dream.makerspace.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendInvitationAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private List<String> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String,Object>> mlist=new ArrayList<Map<String,Object>>();
    String to_img;
    String to_name;
    String send_state;
	String send_state_desc;
    String to_sex;
    String to_age;
    String to_xueli;
    String to_address;
    String to_experience;
    String context_middle_textview;
    String context_date_text;
	/**
	 * Read at bind time, so rows bound while this is null get no click handlers until they are
	 * bound again.
	 */
	private OnInvitationClickListener mOnInvitationClickListener;
	DisplayImageOptions options;
    public SendInvitationAdapter(Context context,List list){
        this.mContext = context;
		this.mlist=list;
        this.mInflater = LayoutInflater.from(context);
		// Corner radius 0 keeps images square; no stub or failure image is configured.
		options = new DisplayImageOptions.Builder().displayer(  
                new RoundedBitmapDisplayer(0, false)) 
                .cacheInMemory().cacheOnDisc().build();  

    }

    /**
     * Both callbacks receive the position captured when the row was bound, which can be stale
     * after inserts or removals that do not rebind the row.
     */
    public interface OnInvitationClickListener{
        void itemClick(View view, int position);
        void contactClick(View view, int position);
    }
    public void setOnClickListener(OnInvitationClickListener listener) {
        mOnInvitationClickListener = listener;
    }
	@Override
	public int getItemCount() {
		return mlist.size();
	}

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// A missing key gives null and toString throws, so each map needs all eleven keys read
		// here; the values land in shared fields valid only for this call.
		to_img=mlist.get(position).get("TOIMG").toString();
		to_name=mlist.get(position).get("TONAME").toString();
		send_state=mlist.get(position).get("CHULISTATUS").toString();
		send_state_desc=mlist.get(position).get("CHULISTATUSDESC").toString();
		to_sex=mlist.get(position).get("TOSEX").toString();
		to_age=mlist.get(position).get("TOAGE").toString();
		to_xueli=mlist.get(position).get("TOXUELI").toString();
		to_address=mlist.get(position).get("TOADDRESS").toString();
		to_experience=mlist.get(position).get("TOCONG").toString();
		context_middle_textview=mlist.get(position).get("INVITATIONNAME").toString();
		context_date_text=mlist.get(position).get("CREATETIME").toString();
        if(mOnInvitationClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnInvitationClickListener.itemClick(holder.itemView, position);
                }
            });
        }
		// Compared as text after toString, so an Integer 1 also matches while " 1" with a space
		// does not, since nothing here trims.
		if(send_state.equals("1")){
			holder.contact_invitation.setVisibility(View.VISIBLE);
			holder.refuse_invitation.setVisibility(View.GONE);
			holder.agree_invitation.setVisibility(View.GONE);
			holder.send_state.setVisibility(View.GONE);
			if(mOnInvitationClickListener!=null){
				holder.contact_invitation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnInvitationClickListener.contactClick(holder.contact_invitation, position);
					}
				});
			}
		}else{
			// Refuse and agree stay hidden in both branches, so only the contact button or the
			// status text is ever visible.
			holder.contact_invitation.setVisibility(View.GONE);
			holder.refuse_invitation.setVisibility(View.GONE);
			holder.agree_invitation.setVisibility(View.GONE);
			holder.send_state.setVisibility(View.VISIBLE);
			holder.send_state.setText(send_state_desc);
		}
		ImageLoader.getInstance().displayImage(to_img,  
                holder.to_img, options);  

        holder.to_name.setText(to_name);
        // Joins four values with single spaces, e.g. A, 25, B, C gives "A 25 B C"; an empty value
        // leaves a double space.
        holder.to_information.setText(to_sex+" "+to_age+" "+to_xueli+" "+to_address);
        holder.to_experience.setText("从业经历："+to_experience);
		holder.to_name.setText(to_name);
		holder.to_name.setText(to_name);
		// The eight leading spaces indent the first line of the invitation text.
		holder.context_middle_textview.setText("        "+context_middle_textview);
		holder.context_date_text.setText(context_date_text);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the item root's layout params while
        // leaving attachment to RecyclerView.
        View view=mInflater.inflate(R.layout.send_invitation_item,parent,false);
        MyViewHolder viewHolder=new MyViewHolder(view);
        return viewHolder;
    }
}
