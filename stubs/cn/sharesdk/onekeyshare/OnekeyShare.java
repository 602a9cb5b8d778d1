// Stand-in for ShareSDK's one-key share: hands the text to the system share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class OnekeyShare {
    private String title, text, url;
    private PlatformListFakeActivity.OnShareButtonClickListener listener;

    public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener l) { listener = l; }
    public void disableSSOWhenAuthorize() { }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { }
    public void setText(String text) { this.text = text; }
    public void setImageUrl(String imageUrl) { }
    public void setUrl(String url) { this.url = url; }
    public void setComment(String comment) { }
    public void setSite(String site) { }
    public void setSiteUrl(String siteUrl) { }

    /**
     * ShareSDK shows its platform grid; this stub calls the listener with a null view and no
     * platforms, then opens Android's chooser.
     */
    public void show(Context context) {
        if (listener != null) listener.onClick(null, new ArrayList<Object>());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text != null ? text : url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
