/*
 * Shows up to three advertisement images from a HomeAdvEntity, and tapping one opens its link.
 * init looks up the three ImageView fields after inflation, and bindData fills them in order from
 * the entity's attr list. A pre-draw listener on each bound image sets its height from its
 * measured width. The first cell uses 363:726, which is exactly half its width, and the other two
 * use 200:357.
 */
package com.lantebex.weitown.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantebex.app.entity.HomeAdvEntity;
import com.lantebex.app.helper.ImageLoaderOptionUtil;
import com.lantebex.app.helper.LinkParseUtil;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * desc   :三宫格首页广告2
 */
public class HomeAdType6 extends LinearLayout{
    
    /**
     * Context from construction, used by LinkParseUtil.parse when a cell is tapped.
     */
    private Context mContext;
    /**
     * Null until init runs; list entries 0 to 2 map to imageView1 to imageView3.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    public HomeAdType6(Context context) {
        super(context);
        mContext = context;
    }

    public HomeAdType6(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType6(Context context, AttributeSet attrs,
           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType6(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    
    /**
     * init needs the inflated child views, so it is called here once inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    /**
     * A missing id in the inflated layout leaves that field null.
     */
    private void init(){
        imageView1 = (ImageView) findViewById(R.id.img);
        imageView2 = (ImageView) findViewById(R.id.img2);
        imageView3 = (ImageView) findViewById(R.id.img3);
    }
    
    /**
     * Binds at most three entries, and later entries are ignored. getAttr() must return a list.
     * Each cell is guarded by the list size, so cells without an entry get no new image, handler
     * or sizing and keep their earlier state.
     */
    public void bindData(final HomeAdvEntity homeAdvEntity){
        if(homeAdvEntity.getAttr().size() > 0){
            // The image is fetched asynchronously with the shared optionsImage settings; it does
            // not affect the height set before drawing.
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(0).getImg(), imageView1, ImageLoaderOptionUtil.optionsImage);
            imageView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url and name are looked up at tap time from the entity's current list,
                    // not copied at bind time.
                    String url = homeAdvEntity.getAttr().get(0).getUrl();
                    LinkParseUtil.parse(mContext, url, homeAdvEntity.getAttr().get(0).getName());
                }
            });
            // The height is derived from the measured width just before drawing; once a measured
            // width has set it, the listener removes itself.
            imageView1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView1.getMeasuredWidth();
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView1.getLayoutParams();
                    // Since 363/726 is one half, a width of 700 gives 350, and a width of 101
                    // gives 36663/726 = 50 after truncation.
                    linearParams.height = width*363/726;// 按图片宽高比设置高度
                    imageView1.setLayoutParams(linearParams);
                    // Until the width is measured, the height stays 0 and the listener remains for
                    // the next pass. Returning true never cancels the draw.
                    if (width > 0) imageView1.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        // The second entry is sized at 200:357, so a width of 714 gives a height of 400.
        if(homeAdvEntity.getAttr().size() > 1){
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(1).getImg(), imageView2, ImageLoaderOptionUtil.optionsImage);
            imageView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = homeAdvEntity.getAttr().get(1).getUrl();
                    LinkParseUtil.parse(mContext, url, homeAdvEntity.getAttr().get(1).getName());
                }
            });
            imageView2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView2.getMeasuredWidth();
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView2.getLayoutParams();
                    // Integer division drops the remainder, so a width of 100 gives 56.
                    linearParams.height = width*200/357;// 按图片宽高比设置高度
                    imageView2.setLayoutParams(linearParams);
                    if (width > 0) imageView2.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        // The third entry is handled exactly like the second.
        if(homeAdvEntity.getAttr().size() > 2){
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(2).getImg(), imageView3, ImageLoaderOptionUtil.optionsImage);
            imageView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = homeAdvEntity.getAttr().get(2).getUrl();
                    LinkParseUtil.parse(mContext, url, homeAdvEntity.getAttr().get(2).getName());
                }
            });
            imageView3.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView3.getMeasuredWidth();
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView3.getLayoutParams();
                    // Same 200:357 ratio as the second cell, so the second and third cells get
                    // equal heights when their widths are equal.
                    linearParams.height = width*200/357;// 按图片宽高比设置高度
                    imageView3.setLayoutParams(linearParams);
                    if (width > 0) imageView3.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

}
