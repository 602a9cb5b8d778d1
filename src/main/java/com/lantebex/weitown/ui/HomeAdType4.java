/*
 * Shows up to four advertisement images from a HomeAdvEntity, and each one opens its link when
 * tapped. init looks up the four ImageView fields once inflation of the layout's children has
 * finished. bindData then fills them in order from the entity's attr list, so entry 0 goes to
 * imageView1 and entry 3 to imageView4. Each bound image also gets a pre-draw listener that sets
 * its height from its measured width at a fixed 200:357 ratio. The view must be inflated before
 * bindData is called, or the image fields are still null.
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
 * desc   :四宫格首页广告
 */
public class HomeAdType4 extends LinearLayout{
    
    /**
     * Context kept from construction and handed to LinkParseUtil.parse when an image is tapped.
     */
    private Context mContext;
    /**
     * Image cells, null until init runs; entries 0 to 3 of the attr list map to imageView1 to
     * imageView4.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;

    public HomeAdType4(Context context) {
        super(context);
        mContext = context;
    }

    public HomeAdType4(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType4(Context context, AttributeSet attrs,
           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType4(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    
    /**
     * The XML children exist only after inflation has finished, so the lookups in init run here
     * and not in a constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    /**
     * Finds the cells by id inside this layout; an id that is not in the inflated layout leaves
     * that field null.
     */
    private void init(){
        imageView1 = (ImageView) findViewById(R.id.img);
        imageView2 = (ImageView) findViewById(R.id.img2);
        imageView3 = (ImageView) findViewById(R.id.img3);
        imageView4 = (ImageView) findViewById(R.id.img4);
    }
    
    /**
     * Binds at most four entries, and entries after the fourth are ignored. getAttr() must return
     * a list; an empty list binds nothing. Each block is guarded by the list size, so with two
     * entries only imageView1 and imageView2 get an image, a click handler and a sizing listener,
     * while the other two keep whatever they showed before.
     */
    public void bindData(final HomeAdvEntity homeAdvEntity){
        if(homeAdvEntity.getAttr().size() > 0){
            // The loader fetches the image asynchronously into the view with the shared
            // optionsImage settings, and the sizing below does not depend on it finishing.
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(0).getImg(), imageView1, ImageLoaderOptionUtil.optionsImage);
            imageView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read from the entity at tap time rather than stored at bind
                    // time, so the url and name come from the list as it is then.
                    String url = homeAdvEntity.getAttr().get(0).getUrl();
                    LinkParseUtil.parse(mContext, url, homeAdvEntity.getAttr().get(0).getName());
                }
            });
            // The measured width is only known after layout, so the height is set just before
            // drawing. The listener runs before each draw until a measured width has set the
            // height, then removes itself, so a rebind leaves no listeners behind.
            imageView1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView1.getMeasuredWidth();
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView1.getLayoutParams();
                    // Integer math truncates: a measured width of 714 gives 714*200/357 = 400, and
                    // a width of 100 gives 20000/357 = 56.
                    linearParams.height = width*200/357;// 按图片宽高比设置高度
                    imageView1.setLayoutParams(linearParams);
                    // While the width is still 0 the height is set to 0 and the listener stays
                    // registered. Returning true lets the current draw go ahead.
                    if (width > 0) imageView1.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        // The second entry goes through the same steps: image, click handler, and height at
        // 200:357.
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
                    linearParams.height = width*200/357;// 按图片宽高比设置高度
                    imageView2.setLayoutParams(linearParams);
                    if (width > 0) imageView2.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        // The third entry uses the same 200:357 sizing.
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
                    linearParams.height = width*200/357;// 按图片宽高比设置高度
                    imageView3.setLayoutParams(linearParams);
                    if (width > 0) imageView3.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        // The fourth and last cell; any later entries in the list have no view to go to.
        if(homeAdvEntity.getAttr().size() > 3){
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(3).getImg(), imageView4, ImageLoaderOptionUtil.optionsImage);
            imageView4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = homeAdvEntity.getAttr().get(3).getUrl();
                    LinkParseUtil.parse(mContext, url, homeAdvEntity.getAttr().get(3).getName());
                }
            });
            imageView4.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView4.getMeasuredWidth();
                    LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) imageView4.getLayoutParams();
                    linearParams.height = width*200/357;// 按图片宽高比设置高度
                    imageView4.setLayoutParams(linearParams);
                    if (width > 0) imageView4.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

}
