/*
 * Verifies a phone number before registration. The code button validates the number and requests
 * an SMS code. Its callback starts a 60-second countdown that blocks further requests and relabels
 * the button each second. The next button sends the typed code for checking, and its callback
 * opens RegisterActivity with the phone number and closes this screen. An SMS01 reply code also
 * skips straight to registration.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneVerifyActivity extends BaseActivity<Object> {
	private EditText txtCode;
	private EditText txtPhone;
	private Button btnNext;
	private Button btnGetCode;
	private Handler handler = new Handler();
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left before another code may be requested; zero or less means requests are allowed.
	 * The timer thread writes it and the click handler reads it.
	 */
	private int currentTime;
	private String phoneText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone);

		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		txtCode = (EditText) findViewById(R.id.txtCode);
		txtPhone = (EditText) findViewById(R.id.txtUname);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phoneText = txtPhone.getText().toString().trim();
				// Clicks during a running countdown do nothing and show no message.
				if (currentTime <= 0) {
					if (isMobile(phoneText)) {
						ServerRequest<Object> request = new ServerRequest<Object>(
								view.getContext(), InterfaceEnum.APPLY,
								new ServerHandler("getCodeHander", Object.class),
								Object.class);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("phone", phoneText);
						request.execute(params);
					} else {
						showMessage("手机号码不正确");
					}
				}
			}

		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isMobile(txtPhone.getText().toString().trim())) {
					// Only the code's length is checked here: three or more characters pass.
					if (txtCode.getText().toString().trim().length() > 2) {
						ServerRequest<Object> request = new ServerRequest<Object>(view.getContext(), InterfaceEnum.VERIFY,
								new ServerHandler("checkCodeHander", Object.class), Object.class);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("code", txtCode.getText().toString()
								.trim());
						request.execute(params);
					} else {
						showMessage("验证码不正确");
					}
				} else {
					showMessage("手机号码不正确");
				}
			}
		});
	}

	/**
	 * The result is not read; reaching this callback is enough to move on to registration.
	 */
	public void checkCodeHander(JsonResultModel<Object> result) {
		switchActivity("phone", txtPhone.getText().toString().trim(),
				RegisterActivity.class);
		finish();
	}

	/**
	 * 发送验证码后的回调
	 */
	public void getCodeHander(JsonResultModel<Object> result) {
		// A null code is treated as the SMS being sent; SMS01 skips ahead, and any other code does
		// nothing.
		if (result.getCode() == null) {
			timer = new Timer(true);
			currentTime = 60;
			task = new TimerTask() {
				@Override
				public void run() {
					// The first run fires at once, so the button shows 59 immediately and gets the
					// red label about 59 seconds later.
					currentTime--;
					if (currentTime <= 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								btnGetCode.setText(Html.fromHtml("<font color=#ff0000>点击获取</font>"));
							}
						});

						timer.cancel();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								btnGetCode
										.setText(Html
												.fromHtml("<font color=#bbbbbb>"
														+ currentTime + "秒后获取</font>"));
							}
						});

					}
				}
			};
			timer.schedule(task, 0, 1000);
		}else if (result.getCode().equals("SMS01")) {
			switchActivity("phone", txtPhone.getText().toString().trim(),
					RegisterActivity.class);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it stops posting button updates after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 验证手机号是否合法
	 */
	public static boolean isMobile(String mobile) {
		Pattern p = null;
		Matcher m = null;
		boolean result = false;
		// Eleven digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits; 13000000000
		// matches, 12000000000 does not.
		p = Pattern.compile("^[1][345789][0-9]{9}$"); // 验证手机号
		m = p.matcher(mobile);
		result = m.matches();
		return result;
	}
}
