/*
 * Runs a first-run tutorial that pages through four fixed background images in a ViewPager. A skip
 * button appears only while the last page is selected. Pressing it stores 1 under "Wei_Town" in
 * shared preferences, opens MainActivity and finishes this screen. The back key is swallowed here.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lantebex.app.adapter.IntroAdapter;
import com.lantebex.app.helper.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "IntroActivity";
	private ViewPager viewPager; // 滑动控件
	
	private IntroAdapter adapter; // 作为viewpager的适配器
	
	/**
	 * List order is page order, and onPageSelected treats index 3 as the last page, so adding or
	 * removing an image means changing that number too.
	 */
	private List<Integer> datas; // 资源文件：位图列表.

	private Button btnSkip;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.intro);
		prepareView();
	}

	private void prepareView() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		btnSkip = (Button)findViewById(R.id.btn_skip);
		datas = new ArrayList<Integer>();
		datas.add(R.drawable.tutorial_background_01);
		datas.add(R.drawable.tutorial_background_02);
		datas.add(R.drawable.tutorial_background_03);
		datas.add(R.drawable.tutorial_background_04);
		adapter = new IntroAdapter(datas, getApplicationContext());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				Log.w(TAG, "index:" + index);
				// Index 3 is the fourth and last page; leaving it hides the button again.
				if (index == 3) {
					btnSkip.setVisibility(View.VISIBLE);
					// A new listener is set each time page 3 is selected; it replaces the previous
					// one, so one tap still runs the handler once.
					btnSkip.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(android.view.View arg0) {
							/*
							 * 标记已经用安装过了，
							 */
							SharePreferenceHelper.setIntValue(IntroActivity.this.getApplicationContext(),
									"Wei_Town", 1);
							Intent intent = new Intent(IntroActivity.this, MainActivity.class);
							startActivity(intent);
							IntroActivity.this.finish();
						}
					});
				} else {
					btnSkip.setVisibility(View.GONE);
				}
			}

		});
	}

	/**
	 * Left empty, so BaseActivity's back hook does nothing on this screen.
	 */
	@Override
	void backClicked() {
		
	}
	
	@Override
	public void onClick(android.view.View view) {
		int id = view.getId();
		if (id == R.id.btn_skip) {
			Intent intent = new Intent(IntroActivity.this, MainActivity.class);
			startActivity(intent);
			IntroActivity.this.finish();
		} 
	};
	
	/**
	 * Overridden without calling super, so the back key only logs and the user stays on the
	 * tutorial.
	 */
	@Override
	public void onBackPressed() {
		// Don't go back
		Log.e(TAG, "Don't go back");
	}
}
