/*
 * Adapts a list of GalleryModel items into gallery cells, each with a caption and an image fetched
 * by Universal Image Loader. The cell at selectItem is drawn larger with bigger, focusable text.
 * The counter post decides whether that cell shows an overlay: odd values show it, and zero or
 * even values hide it. setSelectItem and setNum change these two fields and trigger a redraw, and
 * getView reads them on every bind.
 */
package com.dream.makerspace.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dream.makerspace.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class galleryAdapter extends BaseAdapter {
		// 上下文
		private Context context;
		/**
		 * Starts at 0, so the first item is drawn selected before any setter runs.
		 */
		private int selectItem;
		private int post=0;
		private int []flags={0,1,0};
		private List<GalleryModel> list;
		DisplayImageOptions options;

		public galleryAdapter(Context context, List<GalleryModel> list) {
			// 传参数
			this.context = context;
			this.list = list;
			// Uses a zero corner radius, with caching both in memory and on disc.
			options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0, false)).cacheInMemory().cacheOnDisc().build();
						
		}

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold vh = null;
			if (convertView == null) {
				vh = new ViewHold();
				convertView = LayoutInflater.from(context).inflate(R.layout.investor_project_gallery_item, null);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			vh.mImageView = (ImageView) convertView.findViewById(R.id.imageview); 
			vh.mImageView2=(ImageView) convertView.findViewById(R.id.imageview2);
			vh.mTextView = (TextView) convertView.findViewById(R.id.text);
			ImageLoader.getInstance().displayImage(list.get(position).getImageView(), vh.mImageView, options);
			vh.mTextView.setText(list.get(position).getText());

			if (selectItem == position) {
				vh.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(202, 136));
				vh.mImageView2.setLayoutParams(new RelativeLayout.LayoutParams(202, 136));
				vh.mTextView.setTextSize(20);
				vh.mTextView.setFocusable(true);
				vh.mImageView2.setVisibility(View.GONE);
				// 奇数次点击时显示遮罩层
				if(post%2==1){
					// While the overlay is up, the selected cell's image is set to a fixed
					// drawable, and the tag records true or false for the overlay state.
					vh.mImageView.setImageResource(R.drawable.post_project_bg);
					vh.mImageView2.setVisibility(View.VISIBLE);
					// ImageView.setAlpha(int) takes 0–255, so 50 is roughly one fifth opaque.
					vh.mImageView2.setAlpha(50);
					vh.mImageView.setTag(true);
				}
				else{
					vh.mImageView2.setVisibility(View.GONE);
					vh.mImageView.setTag(false);
				}
				
			}
			else {
				vh.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(146, 108));
				vh.mImageView2.setLayoutParams(new RelativeLayout.LayoutParams(146, 108));
				vh.mImageView2.setVisibility(View.GONE);
				vh.mTextView.setTextSize(15);
				vh.mTextView.setFocusable(false);
			}
			return convertView;
			
		}

		static class ViewHold {
			private ImageView mImageView,mImageView2;
			public TextView mTextView;
		}
		
		public void setSelectItem(int selectItem) {
				// Re-selecting the current item does nothing, not even a redraw, so its overlay
				// state is kept.
				if (this.selectItem != selectItem) {
					this.selectItem = selectItem;
					post=0;
					System.out.println("selectItem----->"+this.selectItem);
					notifyDataSetChanged();
				}
		   }
		
		public void setNum(int selectItem, int post){
			if (this.selectItem != selectItem) {
				this.selectItem = selectItem;
				this.post=0;
				System.out.println("selectItem2----->"+this.selectItem);
				System.out.println("post2----->"+this.post);
			}
			else {
				// Example: with item 2 selected, setNum(2, 3) stores 3 and shows the overlay, and
				// setNum(2, 4) stores 0 and hides it. For a different position the post argument
				// is ignored and post starts at 0.
				if(post%2==1){
					this.post = post;
					System.out.println("post----->"+this.post);
				}else{
					this.post=0;
				}
			}
			notifyDataSetChanged();
		}

	}
