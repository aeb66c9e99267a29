/*
 * Caches the child views of one RecyclerView row, looked up once by id so that binding code can
 * set them without repeated findViewById calls.
 */
package com.dream.makerspace.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.dream.makerspace.views.RoundImageView;

class MyViewHolderReceive extends RecyclerView.ViewHolder {
    RoundImageView to_img;
    TextView to_name,to_information,to_experience,context_middle_textview,context_date_text;
    TextView send_state,tv,refuse_invitation,agree_invitation;
    /**
     * Each lookup casts the view found under its id, so the row layout must hold a RoundImageView
     * under to_img and TextViews under the other ids, or a ClassCastException is thrown when the
     * holder is built.
     */
    public MyViewHolderReceive(View itemView) {
        super(itemView);
        to_img= (RoundImageView) itemView.findViewById(R.id.to_img);
        to_name= (TextView) itemView.findViewById(R.id.to_name);
        send_state= (TextView) itemView.findViewById(R.id.send_state);
        to_information= (TextView) itemView.findViewById(R.id.to_information);
        to_experience= (TextView) itemView.findViewById(R.id.to_experience);
        context_middle_textview= (TextView) itemView.findViewById(R.id.context_middle_textView);
        context_date_text= (TextView) itemView.findViewById(R.id.context_date_textView);
        refuse_invitation= (TextView) itemView.findViewById(R.id.refuse_invitation);
        agree_invitation= (TextView) itemView.findViewById(R.id.agree_invitation);
    }
}
