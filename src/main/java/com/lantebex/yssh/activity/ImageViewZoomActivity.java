/*
 * Shows a single image full-width in a DragImageView, loaded with Universal Image Loader from the
 * "imageurl" extra; tapping the surrounding layout closes the screen. When the bitmap arrives, the
 * listener sizes the view to the screen width while keeping the image's aspect ratio. It then
 * gives the view the screen size and sets the bitmap.
 */
package com.lantebex.yssh.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import com.lantebex.weitown.ui.DragImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 查看单张大图界面 
 */
@SuppressWarnings("deprecation")
public class ImageViewZoomActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Overwritten by the Intent extra in getForIntent, so it can become null; prepareView checks
	 * for that.
	 */
	private String imageUrl="";
	private DragImageView dragImageView;
	private LinearLayout layout;
	private int state_height;
	private ViewTreeObserver viewTreeObserver;
	int window_width, window_height;

	private ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * The same placeholder shows while loading, for an empty URI and on failure; results are
	 * cached in memory and on disk, and EXIF orientation is applied.
	 */
	private DisplayImageOptions options= new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.placeholder)
	.showImageForEmptyUri(R.drawable.placeholder)
	.showImageOnFail(R.drawable.placeholder)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageviewzoom_activity);
		// Must run before prepareView, which reads imageUrl.
		getForIntent();
		prepareView();

	}

	private void prepareView() {
		Display display = getWindowManager().getDefaultDisplay();
		window_width = display.getWidth();
		window_height = display.getHeight();
	
		dragImageView = (DragImageView) findViewById(R.id.div_main);
		layout = (LinearLayout) findViewById(R.id.linearlayout);
		layout.setOnClickListener(this);

		// A null or blank URL starts no load, so the view stays empty.
		if (imageUrl != null && imageUrl.trim().length() > 0) {
			imageLoader.displayImage(imageUrl, dragImageView, options,new ImageLoadingListener());	
		}
		dragImageView.setmActivity(this);
	}

	private void getForIntent() {
		imageUrl = getIntent().getStringExtra("imageurl");
	}

	@Override
	public void onClick(android.view.View view) {
		int id = view.getId();
		if (id == R.id.linearlayout) {
			finish();
		}
	};


	private class ImageLoadingListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			
			if(loadedImage!=null){
				
				float height = loadedImage.getHeight();
				float width = loadedImage.getWidth();
				// The scale factor is screen width divided by bitmap width; for example, a
				// 1080-pixel-wide screen and a 540x800 bitmap give 2.0, so the view becomes
				// 1080x1600.
				float heightRate = window_width / width;
				float height2 = height * heightRate;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(window_width,
						(int) height2);
				dragImageView.setLayoutParams(layoutParams);
				
				//设置宽高            
				dragImageView.setImageBitMapWh(window_width, window_height);
				dragImageView.setmActivity(ImageViewZoomActivity.this);
				dragImageView.setImageBitmap(loadedImage);
			}
		}
	}

	@Override
	void backClicked() {
		// The first back press dismisses a showing loading overlay; only a press with no overlay
		// sets isBackAllowed.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		} else {
			hideLoading();
		}		
	}
}
