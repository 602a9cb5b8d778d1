/*
 * Watches for content changes and, on each one, reads the newest unread inbox SMS. If the body
 * carries a fixed bracketed marker, every non-digit character is stripped and the digits go into
 * the given input field. The Handler passed to the constructor decides which thread onChange runs
 * on. That thread must be able to update the EditText, and the caller must register the observer
 * for changes to arrive.
 */
package com.lantebex.app.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 *Description: 获取短信内容 , 自动注册验证码短信接收
 */
public class SmsContent extends ContentObserver {
	private Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private Context context = null;
	private String smsContent = "";// 短信内容
	private EditText verifyText = null;// 输入验证码框

	public SmsContent(Context context, Handler handler, EditText verifyText) {
		super(handler);
		this.context = context;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		ContentResolver cr = context.getContentResolver();
		// 第一个参数是要查看内容的URI，第二个参数是要取出的字段字段，第三个是过滤器，第四个是选择器，第五个是排序办法
		// read = 0,只取未读的短信内容
		String[] projection = new String[] { "body" };
		// Only unread messages are selected, newest first, so the first row is the most recent
		// unread SMS.
		Cursor cur = cr.query(SMS_INBOX, projection, " read= '0'", null,
				"date desc");
		if (null == cur)
			return;

		cur.moveToFirst();
		if (cur.moveToFirst()) {
			// 获取短信内容
			String smsBody = cur.getString(cur.getColumnIndex("body"));
			if (smsBody.contains("【彩之云】")) {
				// 去除短信中不是数字的字符
				Pattern p = Pattern.compile("[^0-9]");
				Matcher m = p.matcher(smsBody);
				// All digits in the body are joined: "code 482913" gives "482913", but digits
				// anywhere else in the text are appended too.
				smsContent = m.replaceAll("").trim();
				
				//已经确定是验证码信息, 进行相关处理
				verifyText.setText(smsContent);

			}
			
		}
		// Reached only when the query returned a cursor; the null-cursor return above has nothing
		// to close.
		cur.close();
	}
}
