/*
 * Binds up to six image slots, found in this inflated LinearLayout by the ids img and img2 to
 * img6, to the entries of a HomeAdvEntity's attr list, with entry i going to slot i+1. For each
 * filled slot, bindData loads the entry's image through the shared ImageLoader with
 * ImageLoaderOptionUtil.optionsImage. It also sets a click listener that passes the entry's URL
 * and name to LinkParseUtil.parse with the stored context, and adds a pre-draw listener that sets
 * the slot's height from its measured width. The slot fields are assigned in onFinishInflate, so
 * bindData must run after inflation has finished, because before that the fields are null.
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

public class HomeAdType7 extends LinearLayout {

    /**
     * Slot views for attr indices 0 to 5 in order; they stay null until onFinishInflate runs init,
     * and findViewById leaves one null if the layout has no view with its id.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * Context from whichever constructor ran; every click handler passes it to
     * LinkParseUtil.parse.
     */
    private Context mContext;

    public HomeAdType7(Context context) {
        super(context);
        mContext = context;
    }

    public HomeAdType7(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @SuppressLint("NewApi")
    public HomeAdType7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Only three arguments reach the super constructor, so defStyleRes has no effect on this view.
     */
    @SuppressLint("NewApi")
    public HomeAdType7(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Runs once the XML children have been added, which is the earliest point where findViewById
     * can find the slots; a HomeAdType7 created in code with no inflated children never reaches
     * this, so its slot fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Looks up each slot by id within this view's own hierarchy; the cast fails if a view with one
     * of these ids is not an ImageView.
     */
    private void init() {
        imageView1 = (ImageView) findViewById(R.id.img);
        imageView2 = (ImageView) findViewById(R.id.img2);
        imageView3 = (ImageView) findViewById(R.id.img3);
        imageView4 = (ImageView) findViewById(R.id.img4);
        imageView5 = (ImageView) findViewById(R.id.img5);
        imageView6 = (ImageView) findViewById(R.id.img6);
    }

    /**
     * Fills slot i only when attr has more than i entries. Slots past the end keep whatever image,
     * click handler and sizing they already had. homeAdvEntity and its attr list must be non-null.
     * Each call adds a pre-draw listener to every filled slot, which removes itself once it has
     * sized the slot from a measured width.
     */
    public void bindData(final HomeAdvEntity homeAdvEntity) {
        // Each slot is guarded separately by the list size, so a list of 3 entries fills slots 1
        // to 3 and leaves slots 4 to 6 as they were; an empty list changes nothing.
        if (homeAdvEntity.getAttr().size() > 0) {
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(0).getImg(),
                    imageView1, ImageLoaderOptionUtil.optionsImage);
            // The handler reads attr.get(0) when clicked rather than when bound, so it uses the
            // list's contents at the moment of the click.
            imageView1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String uri =homeAdvEntity.getAttr().get(0).getUrl();
                    LinkParseUtil.parse(mContext, uri,homeAdvEntity.getAttr().get(0).getName());
                }
            });
            // Keeps the slot at a 357:200 width-to-height ratio, using the width measured in the
            // latest layout pass. The listener removes itself once a measured width has set the
            // height.
            imageView1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Measured width is 0 until the slot has been through a measure pass, so early
                    // pre-draw calls see 0 here.
                    int width = imageView1.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
                    // Integer math truncates: a width of 714 px gives 714*200/357 = 400, and 1080
                    // px gives 216000/357 = 605.
                    int height = width * 200 / 357;
                    lp.height=height;
                    // setLayoutParams requests a new layout, so the new height applies in the
                    // following pass rather than in the frame being drawn now.
                    imageView1.setLayoutParams(lp);
                    // With a width of 0 the height is set to 0 and the listener stays, running
                    // again before the next draw until a positive width arrives.
                    if (width > 0) imageView1.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
        }
        // Slot 2 repeats slot 1's steps for attr index 1 and imageView2, with the same 357:200
        // sizing.
        if (homeAdvEntity.getAttr().size() > 1) {
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(1)
                            .getImg(), imageView2, ImageLoaderOptionUtil.optionsImage
            );
            imageView2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Like slot 1's handler, index 1 is read at click time.
                    String uri =homeAdvEntity.getAttr().get(1).getUrl();
                    LinkParseUtil.parse(mContext, uri,homeAdvEntity.getAttr().get(1).getName());

                }
            });

            imageView2.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView2.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
                    int height = width * 200 / 357;
                    lp.height=height;
                    imageView2.setLayoutParams(lp);
                    if (width > 0) imageView2.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
        // Slot 3 uses attr index 2, with the same image, click and 357:200 sizing steps.
        if (homeAdvEntity.getAttr().size() > 2) {
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(2)
                            .getImg(), imageView3, ImageLoaderOptionUtil.optionsImage
            );
            imageView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri =homeAdvEntity.getAttr().get(2).getUrl();
                    LinkParseUtil.parse(mContext, uri,homeAdvEntity.getAttr().get(2).getName());
                }
            });
            imageView3.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView3.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
                    int height = width * 200 / 357;
                    lp.height=height;
                    imageView3.setLayoutParams(lp);
                    if (width > 0) imageView3.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        }
        // Slot 4 uses attr index 3, with the same steps.
        if (homeAdvEntity.getAttr().size() > 3) {
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(3)
                            .getImg(), imageView4, ImageLoaderOptionUtil.optionsImage
            );
            imageView4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String uri =homeAdvEntity.getAttr().get(3).getUrl();
                    LinkParseUtil.parse(mContext, uri,homeAdvEntity.getAttr().get(3).getName());
                }
            });
            imageView4.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView4.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView4.getLayoutParams();
                    int height = width * 200 / 357;
                    lp.height=height;
                    imageView4.setLayoutParams(lp);
                    if (width > 0) imageView4.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        }
        // Slot 5 uses attr index 4, with the same steps.
        if (homeAdvEntity.getAttr().size() > 4) {
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(4)
                            .getImg(), imageView5, ImageLoaderOptionUtil.optionsImage
            );
            imageView5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String uri =homeAdvEntity.getAttr().get(4).getUrl();
                    LinkParseUtil.parse(mContext, uri,homeAdvEntity.getAttr().get(4).getName());
                }
            });
            imageView5.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView5.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView5.getLayoutParams();
                    int height = width * 200 / 357;
                    lp.height=height;
                    imageView5.setLayoutParams(lp);
                    if (width > 0) imageView5.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        }

        // Slot 6 is the last, so attr entries from index 6 on are never shown.
        if (homeAdvEntity.getAttr().size() > 5) {
            ImageLoader.getInstance().displayImage(homeAdvEntity.getAttr().get(5)
                            .getImg(), imageView6, ImageLoaderOptionUtil.optionsImage
            );
            imageView6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String uri =homeAdvEntity.getAttr().get(5).getUrl();
                    LinkParseUtil.parse(mContext, uri,homeAdvEntity.getAttr().get(5).getName());
                }
            });
            imageView6.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = imageView6.getMeasuredWidth();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView6.getLayoutParams();
                    int height = width * 200 / 357;
                    lp.height=height;
                    imageView6.setLayoutParams(lp);
                    if (width > 0) imageView6.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });

        }
    }
}
