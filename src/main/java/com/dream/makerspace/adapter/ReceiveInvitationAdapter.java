/*
 * Binds received invitations to a RecyclerView. Each item is a map of server fields, and
 * onBindViewHolder copies them into instance fields before writing the creator image, inviter
 * name, phone, invitation text and date into the row. The CHULISTATUS value decides the row's
 * footer: "0" shows refuse and agree buttons that forward taps, with the row position, to an
 * OnInvitationClickListener; any other value hides the buttons and shows the status description
 * instead. The listener must be set before rows are bound, because the buttons get click handlers
 * only when it is non-null at bind time.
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

public class ReceiveInvitationAdapter extends RecyclerView.Adapter<MyViewHolderReceive> {
	private Context mContext;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	// 正文数据
	String createimg;
	String createname;

	String invitationname;
	String invitationtel;
	
	String context_middle_textview;
	String context_date_text;

	String send_state;
	String send_state_desc;

	String to_img;
	String to_name;
	String to_sex;
	String to_age;
	String to_xueli;
	String to_address;
	String to_experience;
	private LayoutInflater mInflater = null;


	DisplayImageOptions options;

	public ReceiveInvitationAdapter(Context mContext, List list) {
		this.mContext = mContext;
		mlist = list;
		// The inflater is created once here and reused by onCreateViewHolder for every row.
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0, false))
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Implemented by the host to act on a row's refuse or agree button; position is the adapter
	 * position captured when that row was bound.
	 */
	public interface OnInvitationClickListener 
	{
		void refuseClick(View v, int position);
		void agreeClick(View v, int position);
	}

	private OnInvitationClickListener mOnInvitationClickListener;
	
	public void setOnClickListener(OnInvitationClickListener listener) 
	{
		this.mOnInvitationClickListener = listener;
	}


	@Override
	public int getItemCount() {
		return mlist.size();
	}

	

	@Override
	public void onBindViewHolder(final MyViewHolderReceive holder, final int position) {

		// Each lookup calls toString, so every key read here must be present with a non-null value
		// in the item map.
		to_img = mlist.get(position).get("TOIMG").toString();
		to_name = mlist.get(position).get("TONAME").toString();
		
		send_state = mlist.get(position).get("CHULISTATUS").toString();
		send_state_desc = mlist.get(position).get("CHULISTATUSDESC").toString();

		to_sex = mlist.get(position).get("TOSEX").toString();
		to_age = mlist.get(position).get("TOAGE").toString();
		to_xueli = mlist.get(position).get("TOXUELI").toString();
		to_address = mlist.get(position).get("TOADDRESS").toString();
		to_experience = mlist.get(position).get("TOCONG").toString();
		
		context_middle_textview = mlist.get(position).get("INVITATIONNAME").toString();
		context_date_text = mlist.get(position).get("CREATETIME").toString();

		createname = mlist.get(position).get("CREATENAME").toString();
		createimg = mlist.get(position).get("CREATEIMG").toString();
		
		invitationname = mlist.get(position).get("INVITATIONPEOPLE").toString();
		invitationtel = mlist.get(position).get("INVITATIONTEL").toString();

		// gone or visible
		if(send_state.equals("0")) // 0 - 未处理
		{
			// Both branches set the visibility of all three views, so a recycled holder never
			// keeps the buttons or status text from its previous item.
			holder.refuse_invitation.setVisibility(View.VISIBLE);
			holder.agree_invitation.setVisibility(View.VISIBLE);
			holder.send_state.setVisibility(View.GONE);

			if(mOnInvitationClickListener != null)
			{
				holder.refuse_invitation.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						mOnInvitationClickListener.refuseClick(holder.refuse_invitation, position);
					}
				});

				holder.agree_invitation.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						mOnInvitationClickListener.agreeClick(holder.agree_invitation, position);
					}
				});
			}

		}
		// gone or visible
		else
		{
			holder.refuse_invitation.setVisibility(View.GONE);
			holder.agree_invitation.setVisibility(View.GONE);
			holder.send_state.setVisibility(View.VISIBLE);
			holder.send_state.setText(send_state_desc);
		}

		// right content
		ImageLoader.getInstance().displayImage(createimg, holder.to_img , options);
		// The name and information fields show the inviter's name and phone, and the image shows
		// the creator's image, not the TO fields read above.
		holder.to_name.setText(invitationname);
		holder.to_information.setText(invitationtel);
		// The leading spaces indent the first line of the invitation text.
		holder.context_middle_textview.setText("        " + context_middle_textview);
		holder.context_date_text.setText(context_date_text);
		holder.to_experience.setVisibility(View.INVISIBLE);// 不显示但占位
		
	}

	@Override
	public MyViewHolderReceive onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Passing the parent with attachToRoot false lets the row take its layout params from the
		// RecyclerView without being added to it here.
		View view = mInflater.inflate(R.layout.receive_invitation_item, arg0, false);
		MyViewHolderReceive viewHolder = new MyViewHolderReceive(view);
		return viewHolder;
	}

}
