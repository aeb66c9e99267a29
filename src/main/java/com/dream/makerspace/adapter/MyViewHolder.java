/*
 * Holds the views of one RecyclerView row for an invitation item: an avatar, name, send state,
 * information, experience, a middle message, a date and refuse, agree and contact actions. The
 * constructor looks each view up once by id in the inflated item, so the adapter that creates
 * holders can bind rows without repeated findViewById calls. An id absent from the item layout
 * leaves its field null.
 */
package com.dream.makerspace.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.RoundImageView;

/**
 * Package-private, so only classes in this adapter package can create or read it.
 */
class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor does not assign tv; it stays null unless set from outside.
     */
    TextView tv;
    RoundImageView to_img;
    TextView to_name;
    TextView send_state;
    TextView to_information;
    TextView to_experience;
    TextView context_middle_textview;
    TextView context_date_text;
    TextView refuse_invitation;
    TextView agree_invitation;
    TextView contact_invitation;
    /**
     * itemView is the inflated row; super keeps it as the holder's itemView for RecyclerView.
     */
    public MyViewHolder(View itemView) {
        super(itemView);
        to_img = (RoundImageView) itemView.findViewById(R.id.to_img);
        to_name = (TextView) itemView.findViewById(R.id.to_name);
        send_state = (TextView) itemView.findViewById(R.id.send_state);
        to_information = (TextView) itemView.findViewById(R.id.to_information);
        to_experience = (TextView) itemView.findViewById(R.id.to_experience);
        context_middle_textview = (TextView) itemView.findViewById(R.id.context_middle_textView);
        context_date_text = (TextView) itemView.findViewById(R.id.context_date_textView);
        refuse_invitation = (TextView) itemView.findViewById(R.id.refuse_invitation);
        agree_invitation = (TextView) itemView.findViewById(R.id.agree_invitation);
        contact_invitation = (TextView) itemView.findViewById(R.id.contact_invitation);
    }

}
