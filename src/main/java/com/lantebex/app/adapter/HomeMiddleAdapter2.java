/*
 * Binds home-page advertisement entries to image tiles inflated from a second item layout, sized
 * from the screen width and loaded with Glide. A width in the entry's extra JSON scales the tile,
 * and a missing or null width is treated as 100, so such tiles span the screen less 20 pixels.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMiddleAdapter2 extends CTHAdapter<HomeADResp> {

    private int screenWidth;

    static class HolderViewStatic{
        ImageView iv_logo;
        LinearLayout linearlayout;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeMiddleAdapter2(Context context, List<HomeADResp> list , int screenWidth) {
        super(context, list);
        this.screenWidth=screenWidth;
	}

	@Override
    public int getCount() {
        return data.size();
    }


    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        HolderViewStatic hvs;
        View v;
        // This holder is used only for a newly inflated row; a recycled row supplies its own
        // through the tag.
        hvs = new HolderViewStatic();
        HomeADResp adResp = data.get(index);
        if (view == null) {
            v = mInflater.inflate(R.layout.home_main_middle_item2,null);
            hvs.linearlayout=(LinearLayout)v.findViewById(R.id.linearlayout);
            hvs.iv_logo=(ImageView)v.findViewById(R.id.iv_logo);

            v.setTag(hvs);
        } else {
            hvs = (HolderViewStatic) view.getTag();
            v = view;
        }
        if (adResp != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hvs.iv_logo.getLayoutParams();
            // Starting width, truncated: 1080 gives 432. It is kept only when extra is empty or
            // not valid JSON, or when it carries a width outside 2 to 100.
            layoutParams.width=(int) (screenWidth/2.5);
            String title = adResp.getTitle();
            String actiontype = adResp.getActiontype();
            String imageurl = adResp.getImageurl();
            String outerurl = adResp.getOuterurl();
            String android = adResp.getAndroid();
            Object extra = adResp.getExtra();
            if(StringUtils.isNotEmpty(extra.toString())){
                try {
                    JSONObject jsonObject = new JSONObject(extra.toString());
                    // isNull is true both for an absent key and for a JSON null, and writing 100
                    // sends such entries down the full-width branch below: 1080 gives 1060.
                    if (jsonObject.isNull("width")){
                        jsonObject.put("width", 100);
                    }
                    if (!jsonObject.isNull("width")){
                        int width = jsonObject.getInt("width");
                        if (100==width){
                            layoutParams.width=screenWidth-20;
                        }else if (width>=2&&width<=99){
                            layoutParams.width=(int) (screenWidth/2.5)*width;
                        }
                    }

                } catch (JSONException e) {
                    // A parse or type failure keeps the starting width; the params are still
                    // applied below.
                    e.printStackTrace();
                }
            }
            hvs.iv_logo.setLayoutParams(layoutParams);


            // An empty address clears the image so that a recycled tile drops the previous
            // picture.
            if (StringUtils.isNotEmpty(imageurl)) {
                Glide.with(context).load(imageurl).diskCacheStrategy(DiskCacheStrategy.ALL).into(hvs.iv_logo);
            } else {
                hvs.iv_logo.setImageDrawable(null);
            }
        }

        return v;
    }

}
