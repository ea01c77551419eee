/*
 * Renders saved house notes. getView fills a recycled row from the Note at a position, summing up
 * floor, area, layout and price in up to four text fields and showing up to four photos. The
 * photos come from one comma-separated string. Each path goes to loadImage, which picks the source
 * by the form of the path: web URL, bare resource id, or file on storage. mapperItems turns raw
 * map rows into a list of Note items.
 */
package com.lanvavio.android.house591.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.android.baselib.base.BaseBaseAdapter;
import com.lanvavio.android.baselib.util.ImageUtils;
import com.lanvavio.android.house591.R;
import com.lanvavio.android.house591.base.BaseApplication;
import com.lanvavio.android.house591.entity.Note;
import com.lanvavio.android.house591.ui.HousePostActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseNoteAdapter extends BaseBaseAdapter<Note>{

	protected LayoutInflater mInflater;

	public HouseNoteAdapter(Context c) {
		super(c);
		mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Note entity = mList.get(position);			
		ViewHolder viewHolder;
		if(convertView == null){
			ViewHolder viewholder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.item_note_list, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.lasttime = (TextView)convertView.findViewById(R.id.lasttime);
			viewHolder.field = (LinearLayout)convertView.findViewById(R.id.field_layout);
			viewHolder.field1 = (TextView)convertView.findViewById(R.id.field1_tv);
			viewHolder.field2 = (TextView)convertView.findViewById(R.id.field2_tv);
			viewHolder.field3 = (TextView)convertView.findViewById(R.id.field3_tv);
			viewHolder.field4 = (TextView)convertView.findViewById(R.id.field4_tv);
			viewHolder.img = (LinearLayout)convertView.findViewById(R.id.img_layout);
			viewHolder.img1 = (ImageView)convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView)convertView.findViewById(R.id.img2);
			viewHolder.img3 = (ImageView)convertView.findViewById(R.id.img3);
			viewHolder.img4 = (ImageView)convertView.findViewById(R.id.img4);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)convertView.getTag();
		}
		
		// Each summary part is added only when all its pieces are non-empty, in the order floor,
		// area, layout, price. For example, floor "3" of "12" gives "3F/12F", and room "2", hall
		// "1", toilet "1" gives "2房1廳1衛".
		List<String> list = new ArrayList<String>();

		if(!entity.getFloor().equals("") && !entity.getAllFloor().equals("")){
			String f = entity.getFloor()+"F/"+entity.getAllFloor()+"F";
			list.add(f);
		}		
		if(!entity.getArea().equals("")){
			String f = entity.getArea()+"坪";
			list.add(f);
		}
		if(!entity.getRoom().equals("") && !entity.getHall().equals("") && !entity.getToilet().equals("")){
			String f = entity.getRoom()+"房"+entity.getHall()+"廳"+entity.getToilet()+"衛";
			list.add(f);
		}		
		if(!entity.getPrice().equals("")){
			String f = entity.getPrice()+"元";
			list.add(f);
		}
		if(list.size()>0){
			// Four empty strings are appended whenever there are fewer than four parts, so indexes
			// 0 to 3 always exist. For example, two parts become six entries, and the last two
			// fields show empty text.
			if(list.size()<4){
				for(int i=0;i<4;i++){
					list.add("");
				}
			}
			viewHolder.field1.setText(list.get(0));
			viewHolder.field2.setText(list.get(1));
			viewHolder.field3.setText(list.get(2));
			viewHolder.field4.setText(list.get(3));
			viewHolder.field.setVisibility(View.VISIBLE);
		}else{
			viewHolder.field.setVisibility(View.GONE);
		}
		
		String photoSrc = entity.getPhotoSrc();	
		
		// The photo strip starts hidden for every row. It is shown again only when the split below
		// yields at least one entry.
		viewHolder.img.setVisibility(View.GONE);
		if(photoSrc!=null && !photoSrc.equals("")){
			String[] photoSrcArr = photoSrc.split(",");
			int len = photoSrcArr.length;
			// All four slots are cleared first. A slot whose path is empty, or that has no path
			// because there are fewer paths, then shows nothing instead of an older image.
			viewHolder.img1.setImageDrawable(null);
			viewHolder.img2.setImageDrawable(null);
			viewHolder.img3.setImageDrawable(null);
			viewHolder.img4.setImageDrawable(null);
			// Splitting can yield no entries, as for the string "," alone, and then the strip
			// stays hidden. Only the first four paths are used, each decoded to fit 60 by 45.
			if(len>0){
				for(int i=0;i<len;i++){
					String path = photoSrcArr[i];
					if(path!=null && !path.equals("")){
						if(i==0){
							loadImage(path,viewHolder.img1,60,45);
						}else if(i==1){
							loadImage(path,viewHolder.img2,60,45);
						}else if(i==2){
							loadImage(path,viewHolder.img3,60,45);
						}else if(i==3){
							loadImage(path,viewHolder.img4,60,45);
						}
					}
				}
				viewHolder.img.setVisibility(View.VISIBLE);
			}
		}
		
		// Only the first ten characters of the last-modified text are shown.
		String lasttime = entity.getLasttime().substring(0, 10);
		viewHolder.lasttime.setText(lasttime);
		
		viewHolder.title.setText(entity.getTitle());
		// The Note is stored on the title view so it can be read back from the row.
		viewHolder.title.setTag(entity);
		return convertView;
	}
	
	private static class ViewHolder{
		public TextView title;
		public TextView lasttime;
		public LinearLayout field;
		public TextView field1;
		public TextView field2;
		public TextView field3;
		public TextView field4;
		public LinearLayout img;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
	}
	
	/**
	 * Sets the image on the given view, turns on adjustViewBounds, and returns that same view.
	 */
	public View loadImage(String path, ImageView view, int width, int height) {
		
		String imagePath = path;
		if (!TextUtils.isEmpty(imagePath)) {
			if (imagePath.indexOf("http://") != -1 || imagePath.indexOf("https://") != -1) {
				// http://图片加载
				view.setTag(imagePath);
				view.setImageResource(R.drawable.loading_holder);
				ImageLoader.getInstance().displayImage(imagePath,view,BaseApplication.getListOptions());
			} else if(imagePath.indexOf("/")==-1){
				// 無路徑分隔符時視為資源ID
				try {
					// A non-numeric value, or a number that does not resolve to a drawable, shows
					// the error image instead.
					int res = Integer.parseInt(imagePath);
					view.setImageDrawable(mContext.getResources().getDrawable(res));
				} catch (Exception e) {
					view.setImageResource(R.drawable.loading_error);
				}
				
			}else {//圖片sd卡加载
				// Any other path is read as a file, decoded with sample factor 1 and bounded by
				// the given width and height. The bitmap is then rotated by the degree ImageUtils
				// reads for that path, when that degree is above zero.
				Bitmap mBitmap = ImageUtils.getBitmapFromSD(new File(imagePath),
						1, width, height);
				if (imagePath.indexOf(HousePostActivity.downPathImageDir) != -1) {

				}

				int degree = ImageUtils.readPictureDegree(imagePath);
				if (degree > 0) {
					mBitmap = ImageUtils
							.rotaingImageView(degree, mBitmap);
				}

				// If decoding produced no bitmap, the error image is shown.
				if (mBitmap != null) {
					view.setImageBitmap(mBitmap);
				} else {
					view.setImageResource(R.drawable.loading_error);
				}
			}
		} else {
			view.setImageResource(R.drawable.loading_error);
		}
		view.setAdjustViewBounds(true);
		return view;
	}	

	/**
	 * Null entries become new, empty Notes, and the rest are cast to Note. A null or empty input
	 * gives an empty list, never null.
	 */
	public List<Note> mapperItems(List<HashMap<String, String>> items){
		List<Note> list = new ArrayList<Note>();
		if(items!=null && items.size()>0){
			for(int i=0;i<items.size();i++){
				Note item = (Note) ((items.get(i) == null)?new Note():(Serializable)items.get(i));
				list.add(item);
			}
			return list;
		}
		return list;
	}

}
