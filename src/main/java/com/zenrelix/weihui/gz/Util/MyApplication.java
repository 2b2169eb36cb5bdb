/*
 * The Application entry point. It keeps itself in a static context that AreaDao reads, and copies
 * the bundled area database out of raw resources when it is not already set up. It then starts
 * crash reporting, Stetho and the log level, and initializes EaseUI chat with a profile provider
 * backed by UserDao.
 */
package com.zenrelix.weihui.gz.Util;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.Stetho;
import com.gartarex.ksbk.baseprojectlib.util.PreferenceHelper;
import com.gartarex.ksbk.baseprojectlib.util.ToastUtil;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.tencent.bugly.Bugly;
import com.zenrelix.weihui.gz.BuildConfig;
import com.zenrelix.weihui.gz.JavaBean.User;
import com.zenrelix.weihui.gz.R;
import com.zenrelix.weihui.gz.Util.db.UserDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {

	public static Context appContext;

	/**
	 * This is skipped when the preference flag is set or the file already exists. Otherwise it
	 * copies R.raw.area to the database path in 1 KB chunks and records success only after both
	 * streams are closed.
	 */
	public void copyAreaDb() {
		if(isDbInitialized() || hasAreaDb()){
			return;
		}

		InputStream is = null;
		FileOutputStream fos = null;
		File file = null;

		try {
			is = getResources().openRawResource(R.raw.area);
			// mkdir creates the databases directory if it is missing, because FileOutputStream
			// does not create parent directories.
			file = getDatabasePath("area.db").getParentFile();
			file.mkdir();
			fos = new FileOutputStream(getDatabasePath("area.db"));
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) > 0){
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			markDbInitialized();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file would pass hasAreaDb on the next launch, so it goes.
			getDatabasePath("area.db").delete();
		}
	}

	/**
	 * Writes dbset as 0 and dbflag as true; isDbInitialized reads dbflag back.
	 */
	public void markDbInitialized(){
		PreferenceHelper.getInstance(this).put("dbset",0);
		PreferenceHelper.getInstance(this).put("dbflag",true);
	}

	public boolean hasAreaDb(){
		File file = getDatabasePath("area.db");
		return file.exists();
	}

	public boolean isDbInitialized(){
		return PreferenceHelper.getInstance(this).get("dbflag",Boolean.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// This is set before copyAreaDb and the other startup steps, because AreaDao.openDatabase
		// reads appContext to locate the file.
		appContext = this;

		// 初始化腾讯bug收集平台
		Bugly.init(getApplicationContext(), "BUGLY_APP_ID", false);

		// The copy runs synchronously during onCreate, before the libraries below are initialized.
		copyAreaDb();

		Stetho.initializeWithDefaults(this);
		if(BuildConfig.BUILD_TYPE.equals("release")){
			ToastUtil.setLogLevel(0);
		}

		EMOptions options = new EMOptions();
		options.setAcceptInvitationAlways(true);
		EaseUI.getInstance().init(getApplicationContext(), options);

		// Maps a chat username to a display user taken from UserDao. An unknown user gives null;
		// otherwise the user's name and an ImageUtils thumbnail of the head image become the
		// avatar.
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			@Override
			public EaseUser getUser(String username) {
				User user = UserDao.getInstance(getApplicationContext()).getUser(username);
				if(user == null)return null;
				EaseUser ease_user = new EaseUser(user.getName());
				ease_user.setAvatar(ImageUtils.thumbnailUrl(user.getHeadImg()));
				return ease_user;
			}
		});
	}
}
