/*
 * Two-cell home advertising row inflated from XML. After inflation it looks up two image cells.
 * bindData fills them from the first two entries in order: it loads each entry's image, makes a
 * tap open that entry's url and name through LinkParseUtil, and, once layout has run, sets each
 * cell's height from its own measured width. bindData must follow inflation, because the cells are
 * looked up in onFinishInflate.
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
 * desc   :两宫格首页广告
 */
public class HomeAdType2 extends LinearLayout {

    private Context mContext;
    /**
     * Holds two cells in the order of the list entries; null until onFinishInflate runs.
     */
    private ImageView[] imageViews;

    public HomeAdType2(Context context) {
        super(context);
        mContext = context;
    }

    public HomeAdType2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType2(Context context, AttributeSet attrs,
           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType2(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids are looked up only after inflation, when the child views exist.
        init();
    }

    private void init(){
        imageViews = new ImageView[] { (ImageView) findViewById(R.id.img), (ImageView) findViewById(R.id.img2) };
    }

    /**
     * Fills the cells in list order; cells past the list size keep what they had.
     */
    public void bindData(final HomeAdvEntity homeAdvEntity){
        // Bounded by both the two cells and the list size; with one entry, the second cell keeps
        // what it showed before.
        for (int i = 0; i < imageViews.length && i < homeAdvEntity.getAttr().size(); i++) {
            final int index = i;
            final ImageView imageView = imageViews[i];
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(index).getImg(), imageView, ImageLoaderOptionUtil.optionsImage);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up on each tap rather than captured, so it reflects the
                    // list at that time.
                    String url = homeAdvEntity.getAttr().get(index).getUrl();
                    LinkParseUtil.parse(mContext, url, homeAdvEntity.getAttr().get(index).getName());
                }
            });
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView.getMeasuredWidth();
                    // Integer math truncates the height: a 540-pixel-wide cell gets 540*200/357 =
                    // 302 pixels, and a 357-wide one gets exactly 200.
                    int height = width*200/357;// 按图片宽高比设置高度
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Only a changed height is written back, so each pass does not trigger another
                    // layout.
                    if (linearParams.height != height) {
                        linearParams.height = height;
                        imageView.setLayoutParams(linearParams);
                    }
                    // The width is still 0 before the first measure, so the listener is kept until
                    // a width appears and then removed so that it runs no more.
                    if (width > 0) imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

}
