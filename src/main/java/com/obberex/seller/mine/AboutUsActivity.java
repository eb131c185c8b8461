/*
 * Shows the installed app version on an about screen and, on start, asks the server for the latest
 * version as XML, parses it into a VersionInfo and compares version codes. initView runs
 * showVersion before checkUpdate, so mCurrentversionCode already holds the installed code when the
 * asynchronous response is compared against it. A larger server code reveals the update marker and
 * sets hasNewVersion. The update row's click reads that flag to choose between an update dialog
 * that starts UpdateService and a toast. The parsed download URL is written to UpdateService's
 * static downloadUrl before that dialog can start the service.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.AboutCompanyActivity;
import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.message.CustomerServiceActivity;
import com.obberex.seller.update.UpdateService;
import com.obberex.seller.update.VersionInfo;
import com.obberex.seller.view.PhoneCallDialog;
import com.obberex.seller.view.UpdateDialog;

import http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util2.ToastUtils;

import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

import api.SellerApi;

/**
 * 关于我们
 */

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
	private RelativeLayout rl_outer;
	@ViewInject
	private RelativeLayout rl_updata, rl_contact, rl_suggestion, rl_company_detail;
	private TextView iv_version_name;
	@ViewInject
	private ImageView iv_back;
	private ImageView iv_updata;
	private TextView tv_title;
	/**
	 * Fallback text shown if the package lookup in showVersion fails.
	 */
	private String mCurrentversionName = "1.0";
	/**
	 * Stays 0 if the package lookup fails, so any server version code above 0 then counts as
	 * newer.
	 */
	private int mCurrentversionCode = 0;
	private VersionInfo mUpdataInfo;
	/**
	 * Set only by the update check when the server code is larger; read by the update row's click.
	 */
	private boolean hasNewVersion = false;
	/**
	 * Server version name passed to UpdateDialog; empty until a newer version is found.
	 */
	private String mNewVersion = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_contact:// 联系我们
			PhoneCallDialog phoneCallDialog = new PhoneCallDialog(AboutUsActivity.this);
			phoneCallDialog.showDialog();
			break;

		case R.id.rl_updata:// 版本更新
			// This stays false while the request is pending, after it failed, or when the server
			// code is not larger, and in all of those cases the toast is shown.
			if (hasNewVersion) {
				showUpdateDialog();
			} else {
				ToastUtils.showMessageToast(AboutUsActivity.this, "已是最新版本");
			}
			break;

		case R.id.rl_company_detail:// 公司简介
			Intent intent = new Intent(AboutUsActivity.this, AboutCompanyActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_suggestion:
			//客服
			startActivity(new Intent(this,CustomerServiceActivity.class));
			break;
		case R.id.iv_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void showUpdateDialog() {
		// Confirming the dialog starts UpdateService, which can read the URL stored in
		// checkUpdate.
		new UpdateDialog(this, mNewVersion).showDialog(new UpdateDialog.UpdateListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent(AboutUsActivity.this, UpdateService.class);
				startService(intent);
			}
		});
	}

	@Override
	public void initView() {
		super.applyStatusBarPadding(AboutUsActivity.this, rl_outer);
		tv_title.setText("关于我们");
		// Must run before checkUpdate so the installed version code is known before the response
		// is compared.
		showVersion();
		checkUpdate();
	}

	private void showVersion() {
		
		try {
			// Flags 0 request no extra package details; only the name and code are used.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			mCurrentversionName = packageInfo.versionName;
			mCurrentversionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// For example, a versionName of 2.3 is shown as v2.3.
		iv_version_name.setText("v" + mCurrentversionName);
	}

	private void checkUpdate() {
		SellerApi.getSellerVersion(new ResponseCallback() {

			@Override
			public void failFinish(HttpRequest request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void successFinish(String s) {
				Log.e("xxx", ">>>>>>>>>" + s);

				try {
					// The response text is turned into a byte stream and parsed by tag name into a
					// VersionInfo.
					mUpdataInfo = parseUpdateInfo(toInputStream(s));
					// The URL is stored whether or not the version turns out to be newer.
					UpdateService.downloadUrl = mUpdataInfo.getUrl();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If parsing threw before assignment, mUpdataInfo keeps its previous value
				// (initially null) and no update is flagged.
				if (mUpdataInfo != null) {
					// The server code arrives as text, so "12" parses to 12, beats an installed
					// 11, and marks an update.
					if (Integer.parseInt(mUpdataInfo.getVersionCode()) > mCurrentversionCode) {
						iv_updata.setVisibility(View.VISIBLE);
						hasNewVersion = true;
						mNewVersion = mUpdataInfo.getVersionName();
					}
				}
			}

		});
	}

	private VersionInfo parseUpdateInfo(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		VersionInfo info = null;
		// XmlPullParser starts at START_DOCUMENT, so info is created on the first pass before any
		// START_TAG case uses it.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				// Tags are matched by name at any depth. nextText reads the element's text and
				// moves to its end tag.
				if ("versionname".equals(parser.getName())) {
					info.setVersionName(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if ("name".equals(parser.getName())) {
					info.setName(parser.nextText());
				} else if ("versioncode".equals(parser.getName())) {
					info.setVersionCode(parser.nextText());
				}
				break;
case XmlPullParser.START_DOCUMENT:
	info = new VersionInfo();
				break;
			default:
				break;
			}
			type = parser.next();
		}
		// Fields whose tags were absent are left unset on the returned object.
		return info;
	}

	public static InputStream toInputStream(String in) throws Exception {

		// On Android the default charset is UTF-8, which matches the encoding parseUpdateInfo
		// declares.
		return new ByteArrayInputStream(in.getBytes());
	}
}
