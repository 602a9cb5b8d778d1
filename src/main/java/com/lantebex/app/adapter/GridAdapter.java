/*
 * Binds a list of menu entries to grid tiles that each show an icon and a label, with every tile's
 * height set to a fifth of the screen height passed to the constructor. getView reuses a recycled
 * tile through its tagged holder, resizes the tile and its icon margins, loads the icon with
 * Universal Image Loader, and installs a click handler. A click first reports the entry's
 * access-log type through an AdCustomService created on demand. It then routes on the entry's
 * action type to a web view or a native screen through OutToWebAndNativeHelper.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.AdCustomService;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description:服务
 */
public class GridAdapter extends CTHAdapter<MenuItemEntity> {

	/**
	 * Caches the three views of a freshly inflated tile so that a recycled tile skips the
	 * findViewById lookups.
	 */
	static class HolderViewStatic{
		TextView textView;
		ImageView imageView;
		RelativeLayout relativeLayout;
	}
	private BtnOnClickListener<String> actionType3Listener;//点击事件，由外面传进来

	public BtnOnClickListener<String> getActionType3Listener() {
		return actionType3Listener;
	}

	public void setActionType3Listener(
			BtnOnClickListener<String> actionType3Listener) {
		this.actionType3Listener = actionType3Listener;
	}
	private static final int RC_CAMERA_PERM = 124;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every tile; the same placeholder is shown while loading, for an empty address and
	 * when loading fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder4)//设置图片加载期间显示的图片
			.showImageForEmptyUri(R.drawable.placeholder4)//设置图片uri为空或是错误的时候显示的图片。
			.showImageOnFail(R.drawable.placeholder4)//设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)//开启memory 缓存
			.cacheOnDisc(true)//开启硬盘缓存功能
			.considerExifParams(true)//考虑EXIF 参数
			.build();
	/**
	 * Created on the first click and reused for every later click.
	 */
	private AdCustomService adCustomService;
	private int height;
	public GridAdapter(Context context, List<MenuItemEntity> data, int screenHeight) {
		super(context, data);
		// Integer division: a 1920-pixel screen gives 384-pixel tiles.
		this.height=screenHeight/5;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViewStatic hvs;
		View v;
		final MenuItemEntity menuItemEntity = data.get(position);
		if (convertView == null ) {
			hvs=new HolderViewStatic();
			v = mInflater.inflate(R.layout.view_group_item, null);
			hvs.relativeLayout=(RelativeLayout) v.findViewById(R.id.relativeLayout);
			hvs.imageView=(ImageView) v.findViewById(R.id.imageview);
			hvs.textView=(TextView) v.findViewById(R.id.textview);
			v.setTag(hvs);
		}else{
			hvs=(HolderViewStatic) convertView.getTag();
			v = convertView;
		}

		// Applied on every bind, for new and recycled tiles alike, so each tile takes the computed
		// height.
		final ViewGroup.LayoutParams linearParams =hvs.relativeLayout.getLayoutParams(); //取得控件当前的布局参数
		linearParams.height = height;// 控件的高强制设成height
		hvs.relativeLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到控件relativeLayout上



		RelativeLayout.LayoutParams params =(android.widget.RelativeLayout.LayoutParams)hvs.imageView.getLayoutParams(); //取得控件当前的布局参数
		// Side margins are 3/20 of the tile height in integer math; a height of 384 gives 1152/20
		// = 57 pixels.
		int margin=height*3/20;
		params.setMargins(margin,0,margin,0);
		hvs.imageView.setLayoutParams(params);

		final String name = menuItemEntity.getName();
		final String actiontype = menuItemEntity.getActiontype();
		String iconurl = menuItemEntity.getIconurl();
		final String actionurl = menuItemEntity.getActionurl();
		final String actionandroid = menuItemEntity.getActionandroid();
		String extra = menuItemEntity.getExtra();

		// A recycled tile still holds the previous entry's image, so a value that fails the
		// image-address check clears the image instead of leaving it in place.
		if (StringUtils.isImageUrl(iconurl)) {
			imageLoader.displayImage(iconurl,hvs.imageView,options);
		} else {
			hvs.imageView.setImageDrawable(null);
		}
		hvs.textView.setText(StringUtils.isNotEmpty(name) ? name : "");
		hvs.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//记录访问
				getAccessLog(menuItemEntity.getAccess_log_type_id());
				// Types 0 and 4 both open actionurl in a web view, and type 1 opens the native
				// target in actionandroid with extra; 2, 3 and any other value only log the
				// access.
				if ("0".equals(actiontype)) {
					OutToWebAndNativeHelper.outToWebView(context, actionurl, name, 0, "", 0);
				} else if ("1".equals(actiontype)) {
					OutToWebAndNativeHelper.outToNativeActivity(context, name, actionandroid, extra);
				} else if ("2".equals(actiontype)) {
				} else if ("3".equals(actiontype)) {
				} else if("4".equals(actiontype)){
					OutToWebAndNativeHelper.outToWebView(context, actionurl, name, 0, "", 0);
				}
			}
		});
		return v;
	}

	/**
	 * Both callbacks are empty, so the click goes ahead the same way whether logging succeeds or
	 * fails.
	 */
	private void getAccessLog(String access_log_type_id) {
		if(adCustomService==null){
			adCustomService=new AdCustomService(context);
		}
		adCustomService.getAccessLog(access_log_type_id, new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String data) {

			}

			@Override
			public void onFailed(String error) {

			}
		});
	}
}
