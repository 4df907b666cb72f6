/*
 * Login screen that pre-fills credentials saved on earlier attempts, runs the check on a worker
 * thread, then acts on the result in the main-thread handler. A result code of "0" opens
 * MainActivity and saves both username and password; any other code shows the app's message.
 */
package com.brivofen.yintuan.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.tools.ActivityTools;

public class LoginActivity extends BaseAct {

	private Button btn_login;
	private Button btn_rigest;
	
	private EditText et_email;
	private EditText et_password;
	private CMYApp app;
	
	private ProgressDialog loading;
	private Thread thread_data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTools.AddActivity(this);
		setContentView(R.layout.login);
		app=(CMYApp)this.getApplication();
		initView();
	}
    public void backToMain(View view)  
    {  
        Intent intent=new Intent(LoginActivity.this,MainActivity.class);
        startActivity(intent);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTools.removeAv(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//在起风页面统计页面信息
		StatService.onResume(this);
		// Runs on every resume, so the fields show the last saved username and password again
		// after returning to this screen.
		et_email.setText(app.GetConfigData("username"));
		if(app.GetConfigData("password") != null){
			et_password.setText(app.GetConfigData("password"));
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		//在退出页面时停止页面信息的统计
		StatService.onPause(this);
	}
	
	private void initView(){
		btn_rigest=(Button)findViewById(R.id.btn_rigest);
		btn_login=(Button)findViewById(R.id.btn_login);
		et_email=(EditText)findViewById(R.id.et_email);
		et_password=(EditText)findViewById(R.id.et_password);
		
		btn_rigest.setOnClickListener(onClickListener);
		btn_login.setOnClickListener(onClickListener);
	}
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_rigest:
				Intent intent=new Intent(LoginActivity.this, RegActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login:
				// The dialog is shown before the thread starts, so it already exists when the
				// handler dismisses it.
				loading = ProgressDialog.show(LoginActivity.this, null, null, true, false);
				thread_data = new Thread(runnable_data);
				thread_data.start();
				break;
			default:
				break;
			}
		}
	};
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			// Blocks until the check finishes; the outcome is read afterwards from app.getCode and
			// app.getMsg rather than returned here.
			app.CHKLogin(et_email.getText().toString(), et_password.getText().toString());//登入验证
			handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					loading.dismiss();
					// The username is saved whether or not the login succeeds, so the next resume
					// shows the last name tried.
					app.SaveConfigData("username",et_email.getText().toString());
					if("0".equals(app.getCode())){
						Intent nextintent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(nextintent);
						app.SaveConfigData("username",et_email.getText().toString());
						// The password is stored only after a successful check, so a failed
						// attempt leaves the previous saved password in place.
						app.SaveConfigData("password",et_password.getText().toString());
					}else{						
						ActivityTools.Showtips(getApplicationContext(), app.getMsg(),Toast.LENGTH_LONG);
					}
				}
				break;
			}
			// Cleared after every message so each tap of the login button starts and tracks a
			// fresh thread.
			thread_data = null;
		};
	};
}
