/*
 * Feeds a looping banner pager with ads. It reports more pages than there are ads and maps each
 * page back onto the list by remainder, so swiping keeps wrapping round. Each page shows the ad
 * image, loaded with Glide when a URL is present. A click handler, chosen by the ad's action type,
 * opens either a web view or a native screen through OutToWebAndNativeHelper. Pages are recycled
 * by RecyclingPagerAdapter, with a holder stored in the view's tag.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.yssh.activity.R;

import java.util.ArrayList;

/**
 * 适配器
 */
public class AutoScrollViewPagerAdapter extends RecyclingPagerAdapter {
    private static final int RC_CAMERA_PERM = 124;

    public void setOutWebviewListener(BtnOnClickListener<String> outWebviewListener) {
        this.listener = outWebviewListener;
    }

    private Context context;
    private BtnOnClickListener<String> listener;
    private ArrayList<HomeADResp> datas;
    private LayoutInflater mInflater;

    /**
     * 两个参数: Context,数据源
     */
    public AutoScrollViewPagerAdapter(Context context, ArrayList<HomeADResp> datas) {

        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);

    }


    /**
     * With exactly one ad the count stays 1, so the pager cannot scroll. Otherwise 100 extra pages
     * are added: 3 ads give 103 pages, which getPosition folds back onto indices 0 to 2.
     */
    @Override
    public int getCount() {
        int a = 0;
        if (datas != null) {
            a = datas.size();
        }
        else {
            a = 0;
        }

        // 如果只有一个元素，使之不能循环滚动。
        if (a == 1) {
            return a;
        }

        // 设置一个较大的数
        return a + 100;
    }

    // 由于设置的一个大数，要使用取模的方式进行数据绑定
    private int getPosition(int position) {

        // Returns -1 for a null or empty list so getView can skip binding. Otherwise the page
        // index wraps: page 7 with 3 ads maps to 7 % 3 = 1.
        if (datas == null || datas.size() == 0) {
            return -1;
        }

        return position % datas.size();
    }

    // 把数据绑定到组件上
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.autoscrollviewpager_list_item, null);
            /** 找到控件 **/
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getPosition(position) != -1) {
            // bulletin is final so the click listener below keeps the ad for this page even after
            // the position variable is gone.
            final HomeADResp bulletin = datas.get(getPosition(position));

            // Without an image URL a bundled drawable is shown instead. DiskCacheStrategy.ALL lets
            // Glide keep both the source and the resized image on disk.
            if (StringUtils.isNotEmpty(bulletin.getImageurl())) {
                Glide.with(context)
                        .load(bulletin.getImageurl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.img_bg);
            } else {
                holder.img_bg.setImageResource(R.drawable.community);
            }
            // The listener is replaced on every bind, so a recycled page never keeps the previous
            // ad's action. Action types "0" and "4" open outerurl in a web view, "1" passes the
            // title and the android field to the native-screen helper, and any other value does
            // nothing.
            holder.img_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if ("0".equals(bulletin.getActiontype())) {
                        OutToWebAndNativeHelper.outToWebView(context, bulletin.getOuterurl(), bulletin.getTitle(), 0, "", 0);
                    } else if ("1".equals(bulletin.getActiontype())) {
                        OutToWebAndNativeHelper.outToNativeActivity(context, bulletin.getTitle(), bulletin.getAndroid());
                    } else if ("2".equals(bulletin.getActiontype())) {

                    } else if ("3".equals(bulletin.getActiontype())) {
                    } else if ("4".equals(bulletin.getActiontype())) {
                        OutToWebAndNativeHelper.outToWebView(context, bulletin.getOuterurl(), bulletin.getTitle(), 0, "", 0);
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * view中各组件的内容
     */
    private static class ViewHolder {
        TextView txt_title;
        ImageView img_bg;

    }


}
