/*
 * Member center screen that shows the stored username and wires each menu entry to start another
 * activity. The logout button asks for confirmation only when a password is stored. On
 * confirmation it clears the app's saved data and closes the screen. Nothing is fetched from the
 * network here; the shown values come from CMYApp's config.
 */
package com.brivofen.yintuan.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;

/***
 * 用户中心Activity
 */
public class UserCenterAct extends BaseAct {
	private TextView tv_title;
	private ImageView img_back;
	private TextView tvCount, tvOrder, tvPay, tvChangePwd, tvInfo, tvBaoJiaDan;
	private Button btn_cleanUserInfo;
	private CMYApp app;
	private TextView tvMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_user_center);
		app = (CMYApp) this.getApplication();
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_cleanUserInfo = (Button) findViewById(R.id.btn_cleanUserInfo);
		tv_title.setText("会员中心");
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		// The username stored in the app config is shown in the phone number field.
		tvMobile.setText(app.GetConfigData("username")); // 电话
		
		img_back.setOnClickListener(new View.OnClickListener() { // 监听事件
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		btn_cleanUserInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no stored password the button does nothing, so the dialog appears
						// only when a password has been saved.
						if (app.GetConfigData("password") != null && app.GetConfigData("password").length() > 0) {
							AlertDialog.Builder ad = new AlertDialog.Builder(UserCenterAct.this);
							ad.setTitle("您将注销登录信息");
							// The confirm action sits on the negative button and cancel on the
							// positive one. Cancel has no listener, so it just closes the dialog.
							ad.setNegativeButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// Clears the app's stored data through CMYApp, shows a
											// short toast, then closes this screen.
											app.clearData();
											Toast.makeText(UserCenterAct.this,"已注销", Toast.LENGTH_SHORT).show();
											finish();
										}
									});
							ad.setPositiveButton("取消", null);
							ad.create().show();
						}
					}
				});

		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterAct.this, MyCountAct.class);
				UserCenterAct.this.startActivity(intent);
			}
		});
		//我的文印单
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterAct.this, OrderListAct.class);
				UserCenterAct.this.startActivity(intent);
			}
		});

		tvPay = (TextView) findViewById(R.id.tvPay);
		// 充值缴费
		tvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu entry opens its target activity with no extras; this one opens
				// CardsAct.
				UserCenterAct.this.startActivity(new Intent(UserCenterAct.this, CardsAct.class));
			}
		});
		
		// 修改密码
		tvChangePwd = (TextView) findViewById(R.id.tvChangePwd);
		tvChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterAct.this.startActivity(new Intent(UserCenterAct.this, ChangePwdAct.class));
			}
		});
		
		//个人信息
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		tvInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterAct.this.startActivity(new Intent(UserCenterAct.this, SelfInfoAct.class));
			}
		});
		//报价单
		tvBaoJiaDan = (TextView) findViewById(R.id.tvBaoJiaDan);
		tvBaoJiaDan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterAct.this.startActivity(new Intent(UserCenterAct.this, MyOrderListAct.class));
			}
		});
	}

	/**
	 * Only delegates to the base class; this screen starts no threads or loaders to stop.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
