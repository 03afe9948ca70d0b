/*
 * Launch screen that shows an optional static splash image for two seconds, then either shows a
 * privacy-policy and user-agreement dialog or goes straight to VivoPlayerActivity. The dialog
 * appears only when no consent value is stored and both asset texts were read. Agreeing stores 1
 * under the consent key and starts the game; disagreeing sends the user to the home screen and
 * ends the process. The two documents share one text view and one title, swapped by a toggle
 * button.
 */
package com.tellero.lishi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class LaunchActivity extends Activity {
	private FrameLayout mFrameLayout;
	
	private boolean showingPolicy = true;
	private String userAgreement,policy;
	private static final String SP_NAME = "SharedPreferences";
	private static final String SP_CONSENT_KEY = "user_consent_status";
	/**
	 * Stored consent value; -1 when nothing has been saved.
	 */
	private int status = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SXADS", "LaunchActivity onCreate");

		setContentView(R.layout.launch);
		// Either text is null when its asset cannot be opened, and that later skips the dialog.
		userAgreement = initAssets("user_agreement.txt");
		policy = initAssets("privacy_policy.txt");

		mFrameLayout = findViewById(R.id.mFrameLayout);
		// The dialog frame stays hidden until showUserAgreement sizes it and makes it visible.
		mFrameLayout.setVisibility(View.GONE);
		int bgColor = Color.WHITE;
		// The first splash drawable goes with a white background; when it is absent, the
		// black-background variant is tried instead. getIdentifier returns 0 for a missing
		// resource.
		int resID = getResources().getIdentifier("@drawable/unity_static_splash", null, getPackageName());
		if(resID == 0)
		{
			bgColor = Color.BLACK;
			resID = getResources().getIdentifier("@drawable/unity_static_splash_black", null, getPackageName());
		}

		if(resID != 0)
		{
			final FrameLayout splashFrameLayout = findViewById(R.id.mSplash);
			splashFrameLayout.setBackgroundColor(bgColor);
			ImageView splashImg = findViewById(R.id.mSplashImg);

			splashImg.setImageResource(resID);

			// After 2000 ms the splash is hidden and the consent check runs; with no splash
			// drawable the check runs at once.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					splashFrameLayout.setVisibility(View.INVISIBLE);
					delayLaunch();
				}}, 2 * 1000);
		}
		else
		{
			delayLaunch();
		}
	}

	private void delayLaunch()
	{

		SharedPreferences sp = this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		status = sp.getInt(SP_CONSENT_KEY, -1);

		// A missing asset text skips the dialog and starts the game without storing consent.
		if(status == -1 && userAgreement != null && policy != null)
		{
			showUserAgreement();
		}
		else
		{
			startGame();
		}
	}

	private void startGame()
	{
		Intent i = new Intent(this, VivoPlayerActivity.class);
		startActivity(i);
		// Finishing this activity keeps the launch screen out of the back stack.
		finish();
	}

	private void showUserAgreement() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is 90% of the screen width and 80% of its height; for example, 1080x1920
		// pixels gives 972x1536.
		int width = dm.widthPixels * 9 / 10;
		int height = dm.heightPixels * 4 / 5;

		mFrameLayout.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				width,
				height);
		mFrameLayout.setLayoutParams(layoutParams);
		layoutParams.gravity = Gravity.CENTER;
		mFrameLayout.setBackground(getResources().getDrawable(R.drawable.dialog_privacy_bg));

		final ScrollView scrollView = findViewById(R.id.mScrollView);
		scrollView.setVerticalScrollBarEnabled(false);
		final TextView title = findViewById(R.id.mTitle);
		final TextView text = findViewById(R.id.mText);
		text.setTextColor(Color.rgb(80, 80, 80));

		// The trailing <br> ends the rendered text with a line break.
		SpannableString privacyPolicy = new SpannableString(Html.fromHtml(policy+"<br>"));

		//隐私政策的可点击字符索引
		int index = policy.indexOf(getString(R.string.mi_privacy_policy));
		// Only when the policy text contains the link phrase do the 10 characters from its index
		// get blue colour, 15 dip size and a tap that opens a web page through an ACTION_VIEW
		// intent. The LinkMovementMethod set below is what lets the text view pass taps to that
		// span.
		if (index != -1)
		{
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
			privacyPolicy.setSpan(colorSpan, index, index + 10,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
			privacyPolicy.setSpan(sizeSpan, index, index + 10,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			//组件内容点击部分可点击区间的点击事件
			privacyPolicy.setSpan(new ClickableSpan()
			{
				@Override
				public void onClick(@NonNull View view)
				{
					Uri uri = Uri.parse("https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds)
				{
					//取消下划线
					ds.setUnderlineText(false);
				}
			}, index, index + 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			//添加组件内容超链接点击事件
			text.setMovementMethod(LinkMovementMethod.getInstance());
		}

		text.setText(privacyPolicy);
		title.setText(R.string.privacy_policy);

		Button btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.disagree);//给按钮设置文字
		btnCancel.setOnClickListener(new View.OnClickListener() {//给按钮注册一个点击监听，一旦用户点击，就会在onclick方法里做出响应

			@Override
			public void onClick(View v) {
				exitApp();
			}
		});

		Spanned user = Html.fromHtml(userAgreement+"<br>");
		final Button btnChange = findViewById(R.id.btnUser);
		btnChange.setText(R.string.user_agreement);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls to the top so the newly shown document starts at its first line.
				scrollView.smoothScrollTo(0, 0);

				// showingPolicy starts true, as the privacy policy shows first. The button label
				// always names the other document.
				showingPolicy = !showingPolicy;
				if(showingPolicy)
				{
					btnChange.setText(R.string.user_agreement);
					text.setText(privacyPolicy);
					title.setText(R.string.privacy_policy);
				}
				else
				{
					btnChange.setText(R.string.privacy_policy);
					text.setText(user);
					title.setText(R.string.user_agreement);
				}
			}
		});

		Button btnOK = findViewById(R.id.btnOK);
		btnOK.setText(R.string.agree);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the value is saved before the game starts.
				// VivoUnion reads this key and skips its own agreement step when the value is not
				// -1.
				SharedPreferences sp = LaunchActivity.this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(SP_CONSENT_KEY, 1);
				editor.commit();

				startGame();
			}
		});
	}


	//加载assets目录下的数据
	public String initAssets(String fileName) {
		// Stays null when the asset cannot be opened.
		String value = null;
		// Closing the asset stream also releases the reader that getString builds on it.
		try (InputStream inputStream = getAssets().open(fileName)) {
			value = getString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	//将inputStream转换成字符串
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			// Each line gets a newline appended, so the result ends with one even when the file
			// does not, and CRLF line endings become LF.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public void exitApp() {

		// Brings up the home screen before finishing the activity and ending the process.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		// 结束所有代码，关闭进程
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
