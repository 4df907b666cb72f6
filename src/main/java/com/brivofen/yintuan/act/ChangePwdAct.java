/*
 * Changes the user's password. The save button checks the inputs on the main thread, then starts
 * changePwd on a new thread. changePwd posts the change to the server and stores the new password
 * on success. It then sends message 0 carrying an error text, or null on success, to handler,
 * which closes the loading dialog and shows the outcome.
 */
package com.brivofen.yintuan.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdAct extends BaseAct {

	private EditText etNewPwd;
	private EditText etComfirmPwd;
	private Button btnSave;
	private EditText etOldPwd;
	private CMYApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_change_pwd_act);
		app = (CMYApp) getApplication();
		setTopListenner(this, "修改密码");

		etComfirmPwd = (EditText) findViewById(R.id.etComfirmPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure. The old password must equal
				// the stored "password" value, and the new one must differ from it and match the
				// repeat field.
				if (etOldPwd.getText()==null||etOldPwd.getText().toString().length() == 0) {
					showToast("请输入旧密码");
				} else if (!etOldPwd.getText().toString()
						.equals(app.GetConfigData("password"))) {
					showToast("旧密码错误");
				} else if (etNewPwd.getText()==null||etNewPwd.getText().toString().length() == 0) {
					showToast("请输入新密码");
				} else if (etNewPwd.getText().toString()
						.equals(etOldPwd.getText().toString())) {
					showToast("新密码不能与旧密码相同");
				} else if (etComfirmPwd.getText()==null||etComfirmPwd.getText().toString().length() == 0) {
					showToast("请重复新密码");
				} else if (!etComfirmPwd.getText().toString()
						.equals(etNewPwd.getText().toString())) {
					showToast("重复密码有误");
				} else if (isLoding()) {
					showToast("正在修改密码");
				} else {
					showLoading();
					new Thread(changePwd).start();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs off the main thread; it reads the field texts again rather than receiving them from the
	 * click handler.
	 */
	private Runnable changePwd = new Runnable() {
		@Override
		public void run() {
			String oldPwd = etOldPwd.getText().toString();
			String newPwd = etNewPwd.getText().toString();
			String username = app.GetConfigData("username");
			String remsg = null;


			HttpClientHelper hp = new HttpClientHelper(getResources().getString(
					R.string.ser_userurl));

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "changepwd"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", oldPwd));
			params.add(new BasicNameValuePair("newpwd", newPwd));
			String re = hp.doPost(params);
			// GetErr reports a failed request; only a successful one has its reply parsed as JSON.
			if (hp.GetErr()) {
				remsg = "服务访问错误，请稍后再试";
			} else {
				try {
					JSONObject result = new JSONObject(re);
					// A code of "0" means success. Any other code carries a message that becomes
					// the error text.
					if (!result.getString("code").equals("0")) {
						remsg = result.getString("msg");
					} else {
						// 保存用户名和密码
						app.SaveConfigData("username", username);
						app.SaveConfigData("password", newPwd);
					}
				} catch (JSONException ex) {
					remsg = "数据解析错误";
				}
			}
			// A null obj signals success; the handler relies on this to choose between the failure
			// toast and closing the screen.
			handler.obtainMessage(0, remsg).sendToTarget();

		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so messages from the worker
	 * thread are handled there, where views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoading();
				if (msg.obj != null) {
					showToast("修改密码失败" + msg.obj.toString());
				} else {
					showToast("修改密码成功");
					finish();
				}
				break;
			}
		}

	};
}
