/*
 * Shows one notice, fetched by the id passed in the launching intent. onCreate reads the id, binds
 * the views and then asks AdCustomService for the detail. The response is kept in
 * noticeDetailResp, and preparData copies it into the views. The notice body is HTML rendered
 * through URLImageParser, which gives Html.fromHtml an empty URLDrawable for each image and fills
 * it in once ImageLoader delivers the bitmap.
 */
package com.lantebex.yssh.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.app.entity.NoticeDetailResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AdCustomService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 公告详情
 */
public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = NoticeDetailsActivity.class.getSimpleName();

    private Button btnBack;
    private TextView txt_title;

    private ImageView iv_photo;
    private TextView tv_title, tv_content, tv_contact, tv_publisher, tv_mobile,
            tv_time, tv_read_count;
    /**
     * Notice id taken from the intent extra "id"; it is passed as is to the service, so it is null
     * when the extra is absent.
     */
    private String id;

    private NoticeDetailResp noticeDetailResp;
    private AdCustomService adCustomService;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.placeholder)// 加载中图片
            .showImageForEmptyUri(R.drawable.placeholder)// uri为空图片
            .showImageOnFail(R.drawable.placeholder)// 加载失败图片
            .cacheInMemory(true)// 是否缓存到内存
            .cacheOnDisc(true)// 是否缓存到磁盘
            .considerExifParams(true)
            .build();// 构建完成

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_activity);
        // The id must be read and the views bound before the request is sent, because the callback
        // writes into those views.
        initData();
        prepareView();
        getNoticeDetail();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("详情");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_publisher = (TextView) findViewById(R.id.tv_publisher);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_read_count = (TextView) findViewById(R.id.tv_read_count);
    }

    private void preparData() {
        // Does nothing until a response has been stored, so a null response leaves the screen as
        // it was laid out.
        if (noticeDetailResp != null) {
            tv_title.setText(noticeDetailResp.getTitle());
            tv_time.setText(DateUtils.phpToTimeString(noticeDetailResp
                    .getCreationtime()));
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());//支持滑动
            // This call, made after the scrolling one, replaces it, so links in the content
            // respond to taps.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());//使超链接有效
            URLImageParser p = new URLImageParser(tv_content);
            // Parsing calls p.getDrawable for each img tag in the content; the text appears at
            // once and the images fill in later. The third argument passes no tag handler.
            tv_content.setText(Html.fromHtml(noticeDetailResp.getContent(), p, null));

            // Any thumb value that isImageUrl rejects, an empty one included, hides the image view
            // and resets it to the placeholder.
            if (StringUtils.isImageUrl(noticeDetailResp.getThumb())) {
                iv_photo.setVisibility(View.VISIBLE);
                imageLoader.displayImage(noticeDetailResp.getThumb(), iv_photo, options);
            } else {
                iv_photo.setVisibility(View.GONE);
                iv_photo.setImageResource(R.drawable.placeholder);// 加载失败图片
            }

            tv_publisher.setText(noticeDetailResp.getPublisher());
            tv_contact.setText("联系人：" + noticeDetailResp.getContact());
            tv_mobile.setText(noticeDetailResp.getTel());
            tv_read_count.setText("阅读量：" + noticeDetailResp.getReadcount());

        }
    }

    public void getNoticeDetail() {
        // The service is built once with the application context and reused on later calls.
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getApplicationContext());
        }
        adCustomService.getNoticeDetail(id,new GetOneRecordListener<NoticeDetailResp>() {

            @Override
            public void onFinish(NoticeDetailResp response) {
                // hideLoading runs first in both callbacks, so the indicator closes whatever the
                // outcome.
                hideLoading();
                noticeDetailResp = response;
                preparData();
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                // On failure the fields stay empty and the service's message is shown as a toast.
                ToastHelper.showMsg(NoticeDetailsActivity.this, msg, false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Reports RESULT_CANCELED to the caller, then leaves through onBackPressed rather
                // than finish().
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
        }
    }

    @Override
    void backClicked() {
        // Back while loading only closes the indicator; otherwise it sets isBackAllowed.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        } else {
            hideLoading();
        }
    }

    /**
     * Drawable handed to Html.fromHtml before its image exists; bitmap stays null, and draw paints
     * nothing, until URLImageParser's load callback sets it.
     */
    public class URLDrawable extends BitmapDrawable {
        // the drawable that you need to set, you could set the initial drawing
        // with the loading image if you need to
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // override the draw to facilitate refresh function later
            if (bitmap != null) {
                // Paints the bitmap at full size at the canvas origin, using this drawable's
                // paint.
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    /**
     * Html.ImageGetter that loads each img source asynchronously through ImageLoader and refreshes
     * mTextView when the bitmap arrives.
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            URLDrawable urlDrawable = new URLDrawable();

            // get the actual source
            ImageLoader imgLoader = ImageLoader.getInstance();
            imgLoader.loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    urlDrawable.bitmap = loadedImage;
                    // Until this point the drawable has zero bounds and takes no space. The bounds
                    // follow the bitmap's pixel size, so a 640x480 image reserves 640 by 480.
                    urlDrawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView lay out once more using the
                    // new bounds.
                    mTextView.setText(mTextView.getText()); // 解决图文重叠

                }
            });

            // Returned at once, still empty, before the load completes.
            return urlDrawable;
        }
    }

}
