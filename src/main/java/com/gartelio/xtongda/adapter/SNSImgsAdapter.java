/*
 * Shows the attachments for a post as square cells, one per list entry, picking the picture for
 * each entry from its text after the last dot. UtilsTool.getDrawable's code for that text chooses
 * one path: 1 loads the entry as an image, 0 decodes it as base64 and scales it down with
 * compressScale, and any other value is used as an icon resource, while "mp4" and "aac" get their
 * own handling. Each cell has a delete badge that removes the entry from the caller's list and
 * then calls MySendItemClick.DelitemClick.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.utils.ImageTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 社区文件适配器
 * 
 */
public class SNSImgsAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private List<String> mList;
	private MySendItemClick itemClick;
	private int widthPixels;

	public SNSImgsAdapter(Activity mContext, List<String> mList,
			MySendItemClick itemClick) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.itemClick = itemClick;
		mInflater = LayoutInflater.from(mContext);
		// (screen width - 35dp) / 4 gives the side of each square cell, the same layout as
		// SNSImgAdapter.
		widthPixels = (DisplayUtil.getScreenWidth(mContext) - DisplayUtil
				.dip2px(mContext, 35)) / 4;

	}

	@Override
	public int getCount() {
		mList.size();
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		View view = mInflater.inflate(R.layout.item_newsay_pictures, parent,
				false);
		ViewHolder holder = new ViewHolder();
		holder.iv = (ImageView) view.findViewById(R.id.newsay_picture_iv);
		holder.iv.setLayoutParams(new FrameLayout.LayoutParams(widthPixels,
				widthPixels));
		holder.del = (ImageView) view.findViewById(R.id.newsay_picture_del);
		view.setTag(holder);
		ViewHolder holder1 = (ViewHolder) view.getTag();
		// 判断只显示9张图片
		if ((mList.size() == 9) || position != mList.size()) {

			// With no dot in the entry, lastIndexOf returns -1, so the substring starts at 0 and
			// the whole entry is used as the extension.
			String ext = mList.get(position).substring(
					mList.get(position).lastIndexOf(".") + 1);
			// 加载图片
			int imgint = UtilsTool.getDrawable(ext);
			String jSESSIONID = Cfg.loadStr(mContext, "JSESSIONID", "");
			// Checked before the "mp4" and "aac" tests, so a 1 from getDrawable wins over them.
			if (imgint == 1) {
				UtilsTool.imageload(mContext, holder1.iv, mList.get(position));

			}
			else if (ext.equals("mp4")) {
				UtilsTool
						.imageloads(mContext, holder1.iv, mList.get(position));
			}else if(ext.equals("aac")){
				holder1.iv.setImageResource(R.mipmap.yuyin);
			}
			else if (imgint == 0) {
				// Base64.decode throws IllegalArgumentException on bad base64 input; bytes that
				// are not an image make BitmapFactory return null, which selects the default file
				// icon.
				Bitmap bitmap = base64ToBitmap(mList.get(position));
				if (bitmap != null) {
					Bitmap bitmap2=compressScale(bitmap);
					holder1.iv.setImageBitmap(bitmap2);
				} else {
					holder1.iv.setImageResource(R.mipmap.filemanager_default);
				}

			} else {
				holder1.iv.setImageResource(imgint);

			}

			holder1.del.setVisibility(View.VISIBLE);
			holder1.del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changes the caller's list; the DelitemClick handler has to refresh the grid.
					mList.remove(position);
					itemClick.DelitemClick();
				}
			});
		} else {

			holder1.del.setVisibility(View.GONE);
			holder1.iv.setVisibility(View.GONE);

		}
		return view;

	}

	/**
	 * Returns null when the decoded bytes are not an image BitmapFactory can read.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Re-encodes the bitmap as JPEG and decodes it again with a sample size that brings a
	 * landscape image near 480 px wide or a portrait one near 800 px tall, then passes the result
	 * to ImageTools.compressImage.
	 */
	public static Bitmap compressScale(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 以80%质量压缩，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(

		baos.toByteArray());

		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and returns
		// no bitmap.
		newOpts.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

		newOpts.inJustDecodeBounds = false;

		int w = newOpts.outWidth;

		int h = newOpts.outHeight;
		Log.i("", w + "---------------" + h);

		float hh = 800f;// 这里设置高度为800
		float ww = 480f;// 这里设置宽度为480
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// For example 2000x1500: 2000 / 480 gives be = 4. A square image fits neither branch and
		// keeps be = 1.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// BitmapFactory rounds inSampleSize down to a power of two, so be = 5 samples at 4.
		newOpts.inSampleSize = be;// 设置缩放比例

		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

		isBm = new ByteArrayInputStream(baos.toByteArray());

		// Uses a new stream over the same bytes because the bounds pass has already read the first
		// one to its end.
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

		return ImageTools.compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	class ViewHolder {
		private ImageView iv;
		private ImageView del;

	}

}
