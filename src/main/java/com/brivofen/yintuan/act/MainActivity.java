/*
 * Home screen that loads a banner list from the server on a background thread, shows it in an
 * auto-advancing ViewPager with one radio indicator per page, and routes taps to the group-buy,
 * member, info and product screens. The getPics runnable fills picModels and picViews, then posts
 * GET_PIC_S or GET_PIC_F to handler on the main thread. On success the handler builds the
 * indicators, attaches PagerAdp and starts MyThread. MyThread posts UPDATE_GALLERY after about
 * five seconds without a touch on the pager, and it stops once onDestroy clears isRunning.
 */
package com.brivofen.yintuan.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.PagerAdp;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.PicModel;
import com.brivofen.yintuan.model.PicView;
import com.brivofen.yintuan.tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseAct {

	private Button btnTuanGou;// 团购
	private Button btnMemberCenter;// 会员中心
	private Button btnAboutUs;// 关于我们
	private Button btnContactUs;// 联系我们
	private CMYApp app;
	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private PagerAdp pagerAdp;
	/**
	 * Filled by getPics in step with picViews, so index i in both lists describes the same banner;
	 * the handler passes both to PagerAdp.
	 */
	private List<PicModel> picModels;
	private List<PicView> picViews;
	/**
	 * Runs off the main thread, so it only builds lists and reports through handler, which does
	 * all work on the pager and indicators.
	 */
	private Runnable getPics = new Runnable() {// 获取图片信息

		@Override
		public void run() {

			HttpClientHelper hp = new HttpClientHelper(getResources()
					.getString(R.string.str_web_ad)
					+ "?action=advertisingpicturelist&advId=1");

			String re = hp.doGet();

			Log.e("re--", re);

			// Both the request-error branch and the JSON-error branch send GET_PIC_F, so the
			// loading indicator shown by GetPictureAds is always dismissed.
			if (!hp.GetErr())
				try {
					picModels = new ArrayList<PicModel>();
					picViews = new ArrayList<PicView>();

					JSONObject obj = new JSONObject(re);
					JSONArray arr = obj.getJSONArray("data");

					for (int i = 0; i < arr.length(); i++) {

						PicModel picModel = new PicModel();
						// Each "data" element gets its own PicModel and a freshly inflated
						// lay_pic_view, so the number of pages equals the array length.
						picModel.set_json(arr.getJSONObject(i));

						picModels.add(picModel);

						// picViews
						View view = getLayoutInflater().inflate(
								R.layout.lay_pic_view, null);
						ImageView ivPic = (ImageView) view
								.findViewById(R.id.ivPic);
						TextView tvTitle = (TextView) view
								.findViewById(R.id.tvTitle);
						PicView picView = new PicView();
						picView.setRootView(view);
						picView.setIvPic(ivPic);
						picView.setTvTitle(tvTitle);

						picViews.add(picView);

					}
					// The handler reads the picModels and picViews fields rather than the message
					// object.
					handler.obtainMessage(GET_PIC_S, picModels).sendToTarget();
				} catch (JSONException e) {
					handler.obtainMessage(GET_PIC_F).sendToTarget();
				}
			else
				handler.obtainMessage(GET_PIC_F).sendToTarget();

		}
	};
	private View invisableView;
	/**
	 * Written by the pager's touch listener on the main thread and read by MyThread to hold back
	 * auto-advance while the user is touching.
	 */
	private boolean isTounching = false;
	/**
	 * Loop condition for MyThread; onDestroy sets it to false so the loop ends within one sleep
	 * period.
	 */
	private boolean isRunning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.white); // 设置默认背景颜色
		setContentView(R.layout.lay_act_main);
		findView();
		app = (CMYApp) this.getApplication();
		GetPictureAds();// 获取广告内容
		int[] imgIds = new int[] { R.drawable.gallery_01, R.drawable.gallery_02,
				R.drawable.gallery_03, R.drawable.gallery_04,
				R.drawable.gallery_05, R.drawable.gallery_06 };

		// 动态设置invisableView的高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayHeight = dm.heightPixels;

		// Space left below the fixed blocks: screen height minus banner, four rows, bottom bar and
		// five row margins. For example, 1280 - 300 - 4*150 - 100 - 5*10 = 230 px is given to the
		// filler view.
		int vHeight = (int) (displayHeight
				- getResources().getDimension(R.dimen.huanDengPianHeight)
				- getResources().getDimension(R.dimen.relaBaoJiaHeight) * 4
				- getResources().getDimension(R.dimen.bottomRelaHeight) - 5 * getResources()
				.getDimension(R.dimen.relaBaoJiaMarginTop));

		// When the fixed blocks already fill the screen, vHeight is zero or negative and the
		// filler keeps its layout height.
		if (vHeight > 0) {
			invisableView = findViewById(R.id.invisableView);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, vHeight);
			invisableView.setLayoutParams(layoutParams);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The pager height is the same banner dimension subtracted above, so the filler
		// calculation stays consistent with it.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
						R.dimen.huanDengPianHeight)));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position))
						.setChecked(true);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 监听图片touch，设置是否更换图片
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isTounching = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isTounching = true;
					break;
				case MotionEvent.ACTION_UP:
					isTounching = false;
					break;
				case MotionEvent.ACTION_OUTSIDE:
					isTounching = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					isTounching = false;
					break;
				}
				return false;
			}
		});

		// Results from getPics reach handler through the main looper only after onCreate returns,
		// so radioGroup is already assigned by then.
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	/**
	 * These message codes share one handler with UPDATE_GALLERY, so all three values must stay
	 * distinct.
	 */
	final public int GET_PIC_S = 0x000b;// 收到图片信息成功
	final public int GET_PIC_F = 0x000c;// 收到图片信息失败

	/**
	 * 处理RadioGroup,为每张图片添加一个指示按钮
	 */
	private void dealRadioGroup() {

		int dpWidth = getResources().getDrawable(
				R.drawable.radiobutton_normal).getIntrinsicWidth();
		int dpHeight = getResources().getDrawable(
				R.drawable.radiobutton_normal).getIntrinsicHeight();

		// One 20x20 pixel params object with right and vertical margins is shared by every
		// indicator button.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(20,
				20);
		layoutParams.setMargins(0, 10, 20, 10);
		for (int i = 0; i < picViews.size(); i++) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setLayoutParams(layoutParams);
			
			radioButton.setButtonDrawable(R.drawable.radiobutton_sel);
			
			// Indicators cannot be tapped; they change only through onPageSelected.
			radioButton.setClickable(false);
			radioButton.setBackgroundResource(R.drawable.radiobutton_sel);
			radioGroup.addView(radioButton, i);
			// The first indicator starts checked.
			if (i == 0) {
				radioButton.setChecked(true);
			}
		}

	}

	/**
	 * 获取图片url推荐
	 */
	private void GetPictureAds() {
		// The thread is started before showLoading; both GET_PIC_S and GET_PIC_F call
		// dismissLoading.
		new Thread(getPics).start();
		showLoading();
	}

	@Override
	public void onResume() {
		// Registers this screen with ActivityTools on every resume, before the superclass runs.
		ActivityTools.AddActivity(this);
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// 监听返回键予以退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held-down back key calls ActivityTools.Finish only on the
		// first event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
			ActivityTools.Finish();

		// Every back press is consumed, so the default finish of this screen never runs; other
		// keys fall through to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle bundle;
			switch (v.getId()) {
			case R.id.btnTuanGou:
				bundle = new Bundle();
				intent = new Intent(MainActivity.this, TuanListAct.class);
				intent.putExtras(bundle);
				startActivity(intent);

				break;
			case R.id.btnMemberCenter:
				// A true result means no stored credentials; checkLogined has already opened
				// LoginActivity, so the member center is skipped.
				if (checkLogined()) {
					return;
				}
				intent = new Intent(MainActivity.this, UserCenterAct.class);
				startActivity(intent);

				break;
			case R.id.btnAboutUs:
				bundle = new Bundle();
				bundle.putString("url", getResources().getString(
						R.string.str_aboutus));
				bundle.putString("title", "关于我们");
				intent = new Intent(MainActivity.this, AboutActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.btnContactUs:
				bundle = new Bundle();
				bundle.putString("url", getResources().getString(
						R.string.str_contactus));
				bundle.putString("title", "联系我们");
				intent = new Intent(MainActivity.this, AboutActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Sent only by MyThread; the handler moves the pager one page forward.
	 */
	private final int UPDATE_GALLERY = 0x000a;// 更新画廊,循环更换图片

	/**
	 * 寻找控件,并设置监听
	 */
	private void findView() {
		btnContactUs = (Button) findViewById(R.id.btnContactUs);
		btnAboutUs = (Button) findViewById(R.id.btnAboutUs);
		btnMemberCenter = (Button) findViewById(R.id.btnMemberCenter);
		btnTuanGou = (Button) findViewById(R.id.btnTuanGou);

		btnAboutUs.setOnClickListener(onClickListener);
		btnContactUs.setOnClickListener(onClickListener);
		btnMemberCenter.setOnClickListener(onClickListener);
		btnTuanGou.setOnClickListener(onClickListener);

		// Relative的事件
		findViewById(R.id.relaHeBan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					return;
				}
				Intent nextintent = new Intent(MainActivity.this,
						HeBanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", "heban");
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		});
		findViewById(R.id.relaHBook).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					return;
				}
				Intent nextintent = new Intent(MainActivity.this,
						HuaCeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", "hbook");
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		});
		findViewById(R.id.relaAdhesive).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkLogined()) {
							return;
						}
						Intent nextintent = new Intent(MainActivity.this,
								AdhesiveActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("product", "adhesive");
						nextintent.putExtras(bundle);
						startActivity(nextintent);
					}
				});
		findViewById(R.id.relaCard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					return;
				}
				Intent nextintent = new Intent(MainActivity.this,
						ColorCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", "card");
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		});
		findViewById(R.id.relaSinglepage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkLogined()) {
							return;
						}
						Intent nextintent = new Intent(MainActivity.this,
								CombineAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("product", "singlepage");
						nextintent.putExtras(bundle);
						startActivity(nextintent);
					}
				});
		findViewById(R.id.relaBook).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					return;
				}
				Intent nextintent = new Intent(MainActivity.this,
						CombineAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", "book");
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		});
		findViewById(R.id.relaMailer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					return;
				}
				Intent nextintent = new Intent(MainActivity.this,
						CombineAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", "mailer");
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		});
		findViewById(R.id.relaBag).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					return;
				}
				Intent nextintent = new Intent(MainActivity.this,
						CombineAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", "bag");
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		});
		findViewById(R.id.relaEnvelope).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkLogined()) {
							return;
						}
						Intent nextintent = new Intent(MainActivity.this,
								CombineAct.class);
						Bundle bundle = new Bundle();
						bundle.putString("product", "envelope");
						nextintent.putExtras(bundle);
						startActivity(nextintent);
					}
				});
	}

	/**
	 * @return 用户未登录时返回true并跳转到登录页面
	 */
	public boolean checkLogined() {
		// Both values must be non-null and non-empty to count as logged in.
		String username = app.GetConfigData("username");
		String password = app.GetConfigData("password");

		if (username == null || username.length() == 0 || password == null
				|| password.length() == 0) {
			ActivityTools.Showtips(this, "请您先登录");
			startActivity(new Intent(MainActivity.this, LoginActivity.class));
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PIC_S:
				dealRadioGroup();

				dismissLoading();

				Log.e("GET_PIC_S", "GET_PIC_S");

				// The adapter gets the lists built by getPics, so page i shows picModels[i] in
				// picViews[i].
				pagerAdp = new PagerAdp(picViews, picModels);
				viewPager.setAdapter(pagerAdp);
				// Starts at the middle page: with 6 pages, 6 >> 1 = 3.
				viewPager.setCurrentItem(pagerAdp.getCount() >> 1);

				// A new MyThread is started on every GET_PIC_S.
				MyThread myThread = new MyThread();
				myThread.start();

				break;

			case GET_PIC_F:// 失败
				dismissLoading();
				break;

			case UPDATE_GALLERY:
				// Wraps around: with 6 pages, page 5 plus one equals the count, so the pager goes
				// back to page 0.
				int currentItem = viewPager.getCurrentItem() + 1;
				if (currentItem == pagerAdp.getCount()) {
					currentItem = 0;
				}
				viewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};

	/**
	 * Ticks every 500 ms; ten ticks in a row with no touch (about five seconds) post one
	 * UPDATE_GALLERY.
	 */
	public class MyThread extends Thread {

		private int count = 0;

		@Override
		public void run() {

			while (isRunning) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				count++;

				if (isTounching) {
					// A touch restarts the count, so the next page change comes five seconds after
					// the user lets go.
					count = 0;
				}

				if (count == 10) {
					// 更换图片
					handler.obtainMessage(UPDATE_GALLERY).sendToTarget();
					// Reset after posting so pages change at a steady interval.
					count = 0;
				}

			}

		}
	}
}
