/*
 * Lists payment methods with a single-choice marker and tells a listener which method was chosen.
 * A Boolean list kept in step with the data marks which row is selected: choosePay rebuilds it,
 * and getView reads it by position. Tapping a row's layout selects that row, refreshes every row
 * through notifyDataSetChanged and then calls the listener.
 */
package com.lantebex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.app.entity.PayTypeResp;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends CTHAdapter<PayTypeResp> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.placeholder2) // 设置图片下载期间显示的图片
    .showImageForEmptyUri(R.drawable.placeholder2) // 设置图片Uri为空或是错误的时候显示的图片
    .showImageOnFail(R.drawable.placeholder2) // 设置图片加载或解码过程中发生错误显示的图片
    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
    .considerExifParams(true)
    .build(); // 构建完成
    
    /**
     * Must be set through setListener before any row is clicked, because onClick calls it
     * directly.
     */
    GetOneRecordListener<PayTypeResp> listener;
    
    public PayTypeAdapter(Context context, List<PayTypeResp> list) {
        super(context, list);
    }
   
    /**
     * Holds one flag per row, indexed like data, with at most one true entry after choosePay runs.
     */
    List<Boolean>list=new ArrayList<Boolean>();
    

    /**
     * 实现选择支付
     * @param position 点击条目的位置
     */
    public void choosePay(int position){
    	// Rebuilds the flags from scratch to the current size of data: for three methods and
    	// position 1 the result is [false, true, false].
    	list.clear();
    	for (int i = 0; i < data.size(); i++) {
    		if (i==position) {
    			list.add(true);
			}else {
			list.add(false);	
			}
		}
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder=null;
        final PayTypeResp payTypeResp = data.get(position);
        if(convertView == null){
        	convertView=mInflater.inflate(R.layout.pay_item, null);
        	holder=new ViewHolder();
        	holder.img_choosepay=(ImageView) convertView.findViewById(R.id.img_choosepay);
        	holder.img_pay=(ImageView) convertView.findViewById(R.id.img_pay);
        	holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
        	holder.rl_pay=(RelativeLayout) convertView.findViewById(R.id.rl_pay);
        	convertView.setTag(holder);
        }else {
			holder=(ViewHolder) convertView.getTag();
		}
        
        if(payTypeResp!=null){
        	// With no flags yet, the first method is selected by default. list.get(position) needs
        	// one entry per row, and choosePay sizes the list to data as it stands when it runs.
        	if (list == null || list.size() == 0) {
        		choosePay(0);
			}
        	holder.img_choosepay.setSelected(list.get(position));
        	holder.txt_name.setText(payTypeResp.getName());
        	// The icon is shown only when StringUtils.isImageUrl accepts it; otherwise the image
        	// view is hidden and takes no space.
        	if(StringUtils.isImageUrl(payTypeResp.getIcon())){
        		holder.img_pay.setVisibility(View.VISIBLE);
        		imageLoader.displayImage(payTypeResp.getIcon(), holder.img_pay, options);
        	}else {
        		holder.img_pay.setVisibility(View.GONE);
			}
        	final ViewHolder viewHolder=holder;
			holder.rl_pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					choosePay(position);
					// Marks the tapped row at once. notifyDataSetChanged then redraws the other
					// rows, so the previous choice loses its marker before the listener hears of
					// the new one.
					viewHolder.img_choosepay.setSelected(list.get(position));
					PayTypeAdapter.this.notifyDataSetChanged();
					listener.onFinish(payTypeResp);
				}
			});
        	
        }
        
        return convertView;
    }
    
    public void setListener(GetOneRecordListener<PayTypeResp> listener) {
        this.listener = listener;
    }
    
    class ViewHolder{
    	ImageView img_choosepay;
    	ImageView img_pay;
    	TextView txt_name;
    	RelativeLayout rl_pay;
    }
    
}
