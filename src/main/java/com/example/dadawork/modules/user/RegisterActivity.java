/*
 * Collects user name, password, confirmation and nickname, checks them locally, and sends a
 * registration request with the password MD5-hashed. The phone handed over by PhoneVerifyActivity
 * only decides whether verifyMobile is sent. On the callback the typed credentials are saved to
 * the app's user store and the screen closes.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.EncryptUtil;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.vellevan.user.vo.LoginVO;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity<Object> {
	private EditText txtUname;
	private EditText txtPsd;
	private EditText txtPsdConfirm;
	private EditText txtNikeName;
	private String phone;
	private String uname;
	private String psd;
	private String psdConfirm;
	private String nickName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		phone = this.getExtraString("phone");

		txtUname = (EditText) findViewById(R.id.txtUname);
		txtPsd = (EditText) findViewById(R.id.txtPsd);
		txtPsdConfirm = (EditText) findViewById(R.id.txtPsdConfrim);
		txtNikeName = (EditText) findViewById(R.id.txtNickName);
	}

	/**
	 * 注册
	 */
	public void regist(View view) {
		uname = txtUname.getText().toString().trim();
		psd = txtPsd.getText().toString().trim();
		psdConfirm = txtPsdConfirm.getText().toString().trim();
		nickName = txtNikeName.getText().toString().trim();

		// The checks run in order: name length, password match, then password length. Only the
		// first failure is shown; for example, a 5-character name reports the name rule even if
		// the passwords differ.
		if (uname.length() >= 8) {
			if (psd.equals(psdConfirm)) {
				if (psd.length() >= 6) {
					showDialog();

					ServerRequest<LoginVO> request = new ServerRequest<LoginVO>(
							this, InterfaceEnum.USER_REGISTER, new ServerHandler(
									"registerHander", LoginVO.class),
							LoginVO.class);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userName", uname);
					// Only the hash is sent; the plain password stays in psd for the callback.
					params.put("password",EncryptUtil.md5hex(psd));
					params.put("nickName", nickName);
					// The phone number itself is not sent, only this flag.
					if (!StringUtils.isEmpty(phone)) {
						params.put("verifyMobile", true);
					}

					request.execute(params);
				} else {
					showMessage("密码不能少于6位！");
				}
			} else {
				showMessage("两次密码输入不一致！");
			}
		} else {
			showMessage("用户名不能少于8位");
		}
	}

	/**
	 * 注册后的回调
	 */
	public void registerHander(JsonResultModel<Object> result) {
		// The result is not inspected; the fields from the last regist call are saved as typed,
		// with the password unhashed.
		closeDialog();
		getApp().savaSharedString("user", "password",psd);
		getApp().savaSharedString("user", "userName",uname);
		showMessage("非常感谢您的注册,现在您可以使用微销通了！");
		finish();
	}
}
