package com.lantebex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.NoticeListResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Binds notices to list rows. The content field is rendered as HTML, and its inline images are
 * loaded asynchronously into the content TextView.
 */
public class NoticeListAdapter extends CTHAdapter<NoticeListResp> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same placeholder4 image is shown while loading, for an empty URI and on failure. Loaded
	 * images are cached in memory and on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder4) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.placeholder4) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.placeholder4) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)
			.build(); // 构建完成

	public NoticeListAdapter(Context context,
			ArrayList<NoticeListResp> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NoticeListResp item = data.get(position);
		// Inflates only when there is no recycled view. The holder is kept in the view's tag so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {
			holder.tv_title.setText(item.getTitle());
			holder.tv_time.setText(DateUtils.phpToTimeString(item.getCreationtime()));
			// A new parser is made on every bind, so its load callbacks refresh the TextView this
			// row currently holds.
			URLImageParser p = new URLImageParser(holder.tv_content);
			// Html.fromHtml calls the parser's getDrawable once for each img tag. The null third
			// argument means no custom tag handling.
			Spanned htmlSpan = Html.fromHtml(item.getContent(),p, null);
			holder.tv_content.setText(htmlSpan);

			// Visibility is set in both branches because rows are recycled. GONE collapses the
			// thumbnail's space when there is no thumb.
			if(StringUtils.isNotEmpty(item.getThumb())){
				holder.iv_photo.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getThumb(), holder.iv_photo, options);
			}else{
				holder.iv_photo.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	
	
	
	/**
	 * The Class URLImageParser fetches the image from the given url and adds it
	 * to its drawable then returns the URLDrawable
	 * 
	 * @see <p>
	 *      <strong>Note: </strong> the class uses
	 *      {@link ImageLoader#loadImage(String, com.nostra13.universalimageloader.core.listener.ImageLoadingListener)} to
	 *      fetch the images from the provided url.
	 *      </p>
	 */
	public class URLImageParser implements ImageGetter {

		TextView mTextView;

		/**
		 * The TextView is refreshed once each image finishes loading.
		 */
		public URLImageParser(TextView t) {
			this.mTextView = t;
		}

		@Override
		public Drawable getDrawable(String source) {
			// Returned at once with empty bounds, so the image takes no space in the text until
			// its bitmap arrives.
			final URLDrawable urlDrawable = new URLDrawable();
			// Only success is handled. On failure or cancel the drawable stays empty and draws
			// nothing. A 300x200 bitmap gives bounds (0, 0, 300, 200).
			ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// change the reference of the current drawable to
							// the result from the HTTP call
							urlDrawable.bitmap = loadedImage;

							// set the correct bound according to the result
							// from HTTP call
							urlDrawable.setBounds(0, 0,
									0 + loadedImage.getWidth(), 0
											+ loadedImage.getHeight());

							// redraw the text view with the loaded image
							mTextView.invalidate();

							// re-set text to fix images overlapping text
							mTextView.setText(mTextView.getText());
						}
					});

			return urlDrawable;
		}
	}
	/**
	 * Place holder for the image received from the HTTP GET response
	 * 
	 */
	public class URLDrawable extends BitmapDrawable {
		// the drawable that you need to set, you could set the initial drawing
		// with the loading image if you need to
		protected Bitmap bitmap;

		/**
		 * Draws at the canvas origin, because the image span positions the canvas before calling
		 * draw. Nothing is drawn while bitmap is null.
		 */
		@Override
		public void draw(Canvas canvas) {
			// override the draw to facilitate refresh function later
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, getPaint());
			}
		}
	}
	
	
	private static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
		ImageView iv_photo;
	}
}
