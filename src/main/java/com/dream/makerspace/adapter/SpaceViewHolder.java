/*
 * Caches a shop row's image and three text views, looked up once by id so SpaceAdapter binds them
 * directly. Both space_new_griditem and space_new_listitem must define these ids, or binding hits
 * null views.
 */
package com.dream.makerspace.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.makerspace.R;

class SpaceViewHolder extends RecyclerView.ViewHolder{
    ImageView spaceImg;
    TextView spaceName;
    TextView spaceDesc;
    TextView spaceAddress;
    public SpaceViewHolder(View itemView) {
        super(itemView);
        spaceImg=(ImageView)itemView.findViewById(R.id.shopimg);
        spaceName=(TextView)itemView.findViewById(R.id.shopname);
        spaceDesc=(TextView)itemView.findViewById(R.id.shopdesc);
        spaceAddress=(TextView)itemView.findViewById(R.id.shopaddress);
    }
}
