/*
 * Collects a free-text opinion, shows how many characters remain and sends the text with
 * ActionApi.sendFeedback behind a progress dialog. Validation messages and the server's result all
 * go to the handler as message code 10, which shows them as a toast on the main thread. Tapping
 * the root layout clears focus and hides the keyboard, and the back button just finishes. The
 * theme is chosen once at creation from BSBDQJApplication.themeMode and swaps button images and
 * colors.
 */
package com.cw.jvhuabaodian.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodiansxh.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: OpinionFeedbackActivity  
 * @Description: 反馈意见界面
 */
public class OpinionFeedbackActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept as a field so the anonymous handler and callbacks can use the activity as a Context.
	 */
	private Context context = this;
	private EditText opinionEdit;
	private TextView tipsText;
	private TextView titleText;
	private ImageButton backButton, sendButton;
	private LinearLayout rootLayout;
	/**
	 * Drives only the remaining-count hint. submitOpinion checks its own bounds of 2 and 500.
	 */
	private final int maxInputLength = 100;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 10 is the only message code sent. obj must be the text to show, and any other
			// code is ignored.
			switch (msg.what) {
			case 10://显示提示信息
				Toast.makeText(context, "" + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, as in any activity that drops its title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.opinion_feedback);
		initViews();
		// applyTheme uses the views, so it must follow initViews.
		applyTheme();
	}
	
	public void applyTheme() {
		// 8737: night mode
		if(BSBDQJApplication.themeMode == 8737){
			titleText.setTextColor(Color.parseColor("#666666"));
			backButton.setImageResource(R.drawable.back_night_btn);
			sendButton.setImageResource(R.drawable.send_night_btn);
			rootLayout.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			titleText.setTextColor(Color.parseColor("#ffffff"));
			backButton.setImageResource(R.drawable.back_btn);
			sendButton.setImageResource(R.drawable.send_btn);
			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}
	private void initViews() {
		sendButton = (ImageButton) findViewById(R.id.submit);
		opinionEdit = (EditText) findViewById(R.id.opinion);
		tipsText = (TextView) findViewById(R.id.input_tips_tv);
		titleText = (TextView) findViewById(R.id.head_title_tv);
		backButton = (ImageButton) findViewById(R.id.Btn_Back);
		rootLayout = (LinearLayout) findViewById(R.id.ScreenID);
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		// Called once here so the hint shows before any typing. After that, the TextWatcher
		// updates it on every change.
		updateTipsCount();

		opinionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateTipsCount();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.submit:
			// The trimmed text only decides whether the input is empty. submitOpinion re-reads the
			// editor, so surrounding spaces count toward its length limits and are sent too.
			String opinion = opinionEdit.getText().toString().trim();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before either the empty-input toast or the request.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(opinion.length() > 0) {
				submitOpinion(opinion);
			} else {
				Toast.makeText(context, "请输入反馈意见！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Btn_Back:
			finish();
			break;
		case R.id.ScreenID:
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			opinionEdit.clearFocus();
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
	}

	private void  submitOpinion(String opinion){
		// 显示等待对话框
		progressDialog = ProgressDialog.show(context, "请稍候...", "正在提交您的请求.");
		// The dialog is shown first and dismissed on each early return, so it stays up only while
		// a request is pending. A single character fails the first check, 500 or more fail the
		// second, and 2 to 499 are sent.
		String textLength= opinionEdit.getText().toString();
		if(textLength.length() < 2) {
			Message message = handler.obtainMessage(10);
			message.obj = "您输入的字符小于2";
			handler.sendMessage(message);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}else if(textLength.length() >= 500) {
			Message message = handler.obtainMessage(10);
			message.obj = "您输入的字符大于500";
			handler.sendMessage(message);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return;
		}
		ActionApi.sendFeedback(this, textLength, "feedback@mail.example",  new ResponseCallback() {

			@Override
			public void onSuccess(Response response) {
				// The thank-you toast appears only if the dialog is still showing. If the dialog
				// was already dismissed, the success goes unreported.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					Message message = handler.obtainMessage(10);
					message.obj = "提交成功,谢谢您宝贵的意见.";
					message.what = 10;
					handler.sendMessage(message);
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				Message message = handler.obtainMessage();
				message.what = 10;
				// ErrorMessages turns the code into readable text before it reaches the toast.
				message.obj = ErrorMessages.getMessage(errorCode);
				handler.sendMessage(message);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void updateTipsCount() {
		// Typing 30 characters gives 还可以输入 70 字. The value is not clamped, so more than 100
		// characters give a negative count.
		String tipsStr = "还可以输入 " + (maxInputLength - opinionEdit.length()) + " 字";
		tipsText.setText(tipsStr);
	}

	private void toggleInputMethod() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);
	}
}
