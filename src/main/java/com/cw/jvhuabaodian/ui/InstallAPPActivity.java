package com.cw.jvhuabaodian.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cw.jvhuabaodian.service.ApkDownloadThread;
import com.cw.jvhuabaodian.util.Logger;

import java.io.File;

/**
 * 下载安装: no screen of its own. push_type 3 (新版本, push_down_url and push_content) starts the
 * apk download, 5 (下载超时, push_url_again) starts it again where it stopped, and 1 (下载完成,
 * APP the apk's path) opens the installer. Then it closes.
 */
public class InstallAPPActivity extends Activity {
	private static final String TAG = InstallAPPActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		int pushType = b == null ? 0 : b.getInt("push_type");
		Logger.i(TAG, "push_type=" + pushType);
		switch (pushType) {
			case 1: // 安装
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(b.getString("APP"))),
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				break;
			case 3: // 下载新版本
				Toast.makeText(this, b.getString("push_content") + " 正在后台下载", Toast.LENGTH_SHORT).show();
				new ApkDownloadThread(getApplicationContext(), b.getString("push_down_url")).start();
				break;
			case 5: // 继续下载
				new ApkDownloadThread(getApplicationContext(), b.getString("push_url_again")).start();
				break;
			default:
				break;
		}
		finish();
	}
}
