/*
 * Splash screen shown at launch: it displays the logo and the package version, then posts a
 * ProceedRunnable one second later. A duplicate launcher start on top of an existing task finishes
 * at once. An expiry branch compares the current time with a fixed date and needs isExpired to be
 * true, so with the shown isExpired the version text and delayed step are what run.
 */
package com.dalvolix.android.lupiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolix.android.R;
import com.dalvolix.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WelcomeActivity extends Activity {

	private static final String TAG = WelcomeActivity.class.getSimpleName();
	private ImageView logoView;
	private TextView versionView;
	static final boolean debugMode = DebugFlags.debugEnabled;
	/**
	 * Created during construction on the main thread, so posted runnables run on the main thread.
	 */
	private Handler handler = new Handler();

	private boolean isExpired() {
		return false;
	}

	/**
	 * Finishing after startActivity removes the splash from the back stack, so Back from the
	 * container does not return here.
	 */
	final void openContainer() {
		Intent i = new Intent(this, ContainerActivity.class);
		startActivity(i);
		finish();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this activity is not the task root and was started by a MAIN launcher intent, the
		// task already exists, so this extra instance finishes without showing anything.
		if(!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.getCategories() == null) {
				if (intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
					finish();
					return;
				}
			}
		}

		// Logging is routed first so that later errors in onCreate go through WelcomeLogger;
		// output is on only when debugMode is set.
		Logger.setOutput(new WelcomeLogger(this));
		Logger.setEnabled(debugMode);

		setContentView(R.layout.activity_welcome);
		logoView = (ImageView) findViewById(R.id.LogoView);
		logoView.setImageResource(R.drawable.lupigaga_200dpi);
		versionView = (TextView) findViewById(R.id.textView);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date expireDate = format.parse("2015-1-1 00:00:00");
			Date nowDate = new Date();

			// Both conditions must hold; while isExpired returns false, the else branch runs
			// whenever package info was found.
			if((nowDate.compareTo(expireDate) >= 0 && isExpired())) {
				AlertDialog ad = new AlertDialog.Builder(this).create();
				ad.setTitle("Version Expired");
				ad.setMessage("Get a new one from Play Store!");
				ad.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new FinishOnClickListener(this));
				ad.show();
			}
			else if(pInfo != null) {
				if(!isExpired()) versionView.setText("Beta version " + pInfo.versionName);
				else versionView.setText("Beta version " + pInfo.versionName + "\nValid until: 2015/1/1");
				// 1 * 1000 ms gives a one-second delay before ProceedRunnable runs for this
				// activity.
				handler.postDelayed(new ProceedRunnable(this), 1 * 1000);
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}
}
