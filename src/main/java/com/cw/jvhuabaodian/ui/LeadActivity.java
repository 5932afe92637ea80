/*
 * Shows a three-page swipeable intro of full-screen images. Each time it is created, it resets
 * three stored settings to fixed values, both in PrefsHelper and in the matching static fields of
 * BSBDQJApplication. On a mobile connection, a non-cancelable dialog lets the user change the
 * traffic setting. The button on the last page leads to LeadOnclick, which records FirstRunning
 * and hands off to MainFrameActivity.
 */
package com.cw.jvhuabaodian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LeadActivity  
 * @Description: 引导页
 */
public class LeadActivity extends Activity {
	private ViewPager viewPager;
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			@SuppressWarnings("unused")
			int index =(Integer) msg.obj;
		}
	};
	/**
	 * Drawable ids in page order. The pager adapter keeps a reference to this same list, so its
	 * size sets the page count.
	 */
	private List<Integer> imageIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, so these
		// calls stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.getWindow().setFormat(PixelFormat.TRANSPARENT); 
		setContentView(R.layout.lead);

		imageIds.add(R.drawable.lead_1);
		imageIds.add(R.drawable.lead_2);
		imageIds.add(R.drawable.lead_3);
		viewPager = (ViewPager) findViewById(R.id.Lead_viewPage_ID);
		viewPager.setAdapter( new LeadPagerAdapter (imageIds));
		viewPager.setCurrentItem(0);

		// These lines overwrite the stored values on every creation. The static fields below get
		// the same numbers, so code that reads BSBDQJApplication sees them without reading
		// preferences.
		PrefsHelper.getInstance(this).putInt("Save_Progress", 0x2ADF);
		PrefsHelper.getInstance(this).putInt("Night_Mode", 0x1112);
		PrefsHelper.getInstance(this).putInt("Save_Liuliang_Mode", 0x125);
		BSBDQJApplication.themeMode = 0x1112;
		BSBDQJApplication.saveProgress = 0x2ADF;
		BSBDQJApplication.saveTrafficMode = 0x125;
		BSBDQJApplication.leadShown = true;

		// The dialog appears only on a mobile connection. On any other network type the 0x125
		// value written above stays.
		if(NetworkUtil.getNetworkType(LeadActivity.this) == BaseActivity.NET_TYPE_MOBILE) {
			showSaveModeDialog();
		}
	}
	/**
	 * Stores FirstRunning as true and opens MainFrameActivity. It then finishes, so pressing back
	 * from the main screen does not return to the intro.
	 */
	public void LeadOnclick(View v) {
		PrefsHelper.getInstance(LeadActivity.this).putBoolean("FirstRunning", true);
		Intent intent = new Intent(LeadActivity.this, MainFrameActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Cancel is disabled, so one button must be chosen. 293 equals the 0x125 written in onCreate,
	 * so 进入 keeps that value while 否 stores 294. Each button writes the preference and the static
	 * field together.
	 */
	public void showSaveModeDialog() {
		new AlertDialog.Builder(LeadActivity.this)
		.setIcon(R.drawable.prompt)
		.setTitle(R.string.save_mode_dialog_title)
		.setMessage(R.string.save_mode_dialog_content)
		.setCancelable(false)
		.setPositiveButton("进入", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				PrefsHelper.getInstance(LeadActivity.this).putInt("Save_Liuliang_Mode", 293);
				BSBDQJApplication.saveTrafficMode = 293;
			}
		})
		.setNegativeButton("否",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				PrefsHelper.getInstance(LeadActivity.this).putInt("Save_Liuliang_Mode", 294);
				BSBDQJApplication.saveTrafficMode = 294;
			}
		}).create().show();
	}

	private class LeadPagerAdapter extends PagerAdapter {
		private List<Integer> imageIds;
		public LeadPagerAdapter(List<Integer> listImage) {
			imageIds = listImage;
		}
		@Override
		public int getCount() {
			return imageIds.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = getLayoutInflater().inflate(R.layout.lead_item, container, false);
			assert imageLayout != null;
			View imageView = imageLayout.findViewById(R.id.Lead_Item_ID);

			// The button shows only at position 2, the last of the three pages. Adding or removing
			// images means changing this index.
			if(position == 2) {
				imageLayout.findViewById(R.id.Lead_Btn_ID).setVisibility(View.VISIBLE);
			} else {
				imageLayout.findViewById(R.id.Lead_Btn_ID).setVisibility(View.GONE);
			}
			imageView.setBackgroundResource(imageIds.get(position));
			container.addView(imageLayout, 0);
			return imageLayout;
		}
	}
}
