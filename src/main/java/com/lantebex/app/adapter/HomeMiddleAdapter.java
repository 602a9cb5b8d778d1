/*
 * Binds home-page advertisement entries to image tiles sized from the screen width and loaded with
 * Glide. Each tile starts at a width of screenWidth/2.5, which an optional "width" field in the
 * entry's extra JSON can widen. The layout params are then applied, and the image is loaded or
 * cleared.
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

public class HomeMiddleAdapter extends CTHAdapter<HomeADResp> {

    private int screenWidth;

    static class HolderViewStatic{
        ImageView iv_logo;
        LinearLayout linearlayout;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public HomeMiddleAdapter(Context context, List<HomeADResp> list , int screenWidth) {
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
        // This holder is kept only for a new row; for a recycled row it is replaced by the one
        // stored in the tag.
        hvs = new HolderViewStatic();
        HomeADResp adResp = data.get(index);
        if (view == null) {
            v = mInflater.inflate(R.layout.home_main_middle_item,null);
            hvs.linearlayout=(LinearLayout)v.findViewById(R.id.linearlayout);
            hvs.iv_logo=(ImageView)v.findViewById(R.id.iv_logo);

            v.setTag(hvs);
        } else {
            hvs = (HolderViewStatic) view.getTag();
            v = view;
        }
        if (adResp != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hvs.iv_logo.getLayoutParams();
            // Default width, truncated to int: a 1080-pixel screen gives 432.
            layoutParams.width=(int) (screenWidth/2.5);
            String title = adResp.getTitle();
            String actiontype = adResp.getActiontype();
            String imageurl = adResp.getImageurl();
            String outerurl = adResp.getOuterurl();
            String android = adResp.getAndroid();
            Object extra = adResp.getExtra();
            // Width rules: 100 means the full screen less 20 pixels (1080 gives 1060), and 2 to 99
            // multiplies the default, so 2 gives 864. A missing width, any other number, or extra
            // that is not valid JSON keeps the default, because the JSONException is caught.
            if(StringUtils.isNotEmpty(extra.toString())){
                try {
                    JSONObject jsonObject = new JSONObject(extra.toString());
                    if (!jsonObject.isNull("width")){
                        int width = jsonObject.getInt("width");
                        if (100==width){
                            layoutParams.width=screenWidth-20;
                        }else if (width>=2&&width<=99){
                            // The cast applies before the multiplication, so the default is
                            // truncated first and then scaled.
                            layoutParams.width=(int) (screenWidth/2.5)*width;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            hvs.iv_logo.setLayoutParams(layoutParams);

            // Clearing the image for an empty address stops a recycled tile from showing the
            // previous advertisement.
            if (StringUtils.isNotEmpty(imageurl)) {
                Glide.with(context).load(imageurl).diskCacheStrategy(DiskCacheStrategy.ALL).into(hvs.iv_logo);
            } else {
                hvs.iv_logo.setImageDrawable(null);
            }
        }

        return v;
    }




}
