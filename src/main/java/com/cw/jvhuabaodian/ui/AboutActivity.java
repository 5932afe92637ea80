/*
 * Shows a static about screen. onCreate inflates the layout, binds the contact text views and
 * title bar, and fills or hides each contact entry with fixed text. It also wires the back button
 * to finish the activity. The last step, applyTheme, picks the back-button image, title color and
 * page background from the global BSBDQJApplication.themeMode.
 */
package com.cw.jvhuabaodian.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodiansxh.R;

public class AboutActivity extends Activity {
	private TextView urlText, nameText, phoneText, emailText, addressText;
	private ImageButton backButton;
	private TextView  titleText;
	private  LinearLayout rootLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls below, or they find no views.
		setContentView(R.layout.activity_about);		
		//获取控件的id
		rootLayout = (LinearLayout) findViewById(R.id.about_background);
		urlText = (TextView) findViewById(R.id.texturl);
		nameText= (TextView) findViewById(R.id.textname);
		phoneText = (TextView) findViewById(R.id.textphone);
		emailText = (TextView) findViewById(R.id.textemail);
		addressText = (TextView) findViewById(R.id.textaddress);
		backButton = (ImageButton) findViewById(R.id.title_left_iv);
		titleText = (TextView) findViewById(R.id.title_content_tv);
		titleText.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("关于");
		
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than
				// placing the call.
				Uri uri = Uri.parse("tel:000-0000 0000");
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
			}
		});
		//左边按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
				
			}
		});
	
		 //初始化数据
		urlText.setVisibility(View.GONE);
		nameText.setText("示例工作室");
		phoneText.setVisibility(View.GONE);
		emailText.setText(Html.fromHtml("<b>联系QQ:</b> <a>100000000</a>"));  
		addressText.setVisibility(View.GONE);
		addressText.setText("\t\t\t\t\t\t示例总部\n\n 示例市示例区示例路1号示例大厦2楼 ");
		urlText.setMovementMethod(LinkMovementMethod.getInstance());	
		
		// Runs last because it dereferences backButton, titleText and rootLayout, which are bound
		// only above.
		applyTheme();
	}
	/**
	 * Reads themeMode at call time. Only the value 8737 takes the dark branch, and every other
	 * value gets the light look.
	 */
	public void applyTheme(){
		// 8737 为夜间模式
		if(BSBDQJApplication.themeMode == 8737 ){
			backButton.setImageResource(R.drawable.back_night_btn);
			titleText.setTextColor(Color.parseColor("#666666"));
			rootLayout.setBackgroundColor(Color.parseColor("#000000"));
		}else{
			backButton.setImageResource(R.drawable.back_btn);
			titleText.setTextColor(Color.parseColor("#ffffff"));
			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}
	
}
