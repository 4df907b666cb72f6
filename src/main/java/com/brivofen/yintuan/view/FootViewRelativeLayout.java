/*
 * Footer row for a pull-up-to-refresh list. It wraps an inflated LinearLayout whose height starts
 * at zero, and the owning list grows that height as the user drags. setState moves the prompt
 * text, the arrow image and the progress bar among UP, DOWN and UPDATA, and picks a rotation
 * animation based on the previous state. Both constructors run init and then rotateAnimationInit,
 * and setState needs the views and animations that these two create. The list reads getSTATE and
 * getLinearLayoutHeight to decide when a refresh starts.
 */
package com.brivofen.yintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.yintuan.R;

/**
 *底部脚布局控件
 */
public class FootViewRelativeLayout extends RelativeLayout {
	private LinearLayout linearLayout;
	private TextView tv_notice,tv_time;
	private ProgressBar progressBar;
	private ImageView img;
	/**
	 * Both animations keep their end angle through setFillAfter, so the arrow stays turned between
	 * transitions.
	 */
	private RotateAnimation rotateAnimationUp,rotateAnimationDowm;//向上旋转 向下旋转
	/**
	 * Starts at 0, which matches no constant, so the first setState call runs no animation.
	 */
	private int STATE;
	public static final int UP=1;
	public static final int DOWN=2;
	public static final int UPDATA=3;
	public FootViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		rotateAnimationInit();
	}
	public FootViewRelativeLayout(Context context) {
		super(context);
		init(context);
		rotateAnimationInit();
	}
	/*
	 *加载底部布局 
	 */
	public void init(Context context){
		// Inflated without a parent and added with full width and zero height, so the footer takes
		// no space until it is dragged.
		linearLayout= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_lv_footer, null);
		tv_notice=(TextView) linearLayout.findViewById(R.id.textView1);
		tv_time=(TextView) linearLayout.findViewById(R.id.textView2);
		tv_time.setVisibility(View.INVISIBLE);
		img=(ImageView) linearLayout.findViewById(R.id.imageview);
		progressBar=(ProgressBar) linearLayout.findViewById(R.id.progressBar1);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		addView(linearLayout, params);
	}
	/*
	 *旋转动画初始化函数 
	 */
	public void rotateAnimationInit(){
		rotateAnimationUp=new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimationUp.setDuration(200);
		rotateAnimationUp.setFillAfter(true);
		rotateAnimationDowm=new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimationDowm.setDuration(200);
		rotateAnimationDowm.setFillAfter(true);
	}
	/*
	 *设置底部布局高度
	 */
	public void setLinearLayoutHeight(int px){
		// Negative sizes, which the list passes to collapse the footer, clamp to zero.
		if(px<0)
			px=0;
		LayoutParams params=(LayoutParams) linearLayout.getLayoutParams();
		params.height=px;
		linearLayout.setLayoutParams(params);
	}
	/*
	 *设置底部布局状态切换 
	 */
	public void setState(int STATE) {
		switch(STATE){
		case UP:
			tv_notice.setText("松开刷新");
			img.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			// Only a DOWN to UP change animates, so repeated UP calls during one drag do not
			// restart the rotation.
			switch(this.STATE){
			case DOWN:
				img.startAnimation(rotateAnimationUp);
				break;
			}
			
			break;
		case DOWN:
			tv_notice.setText("上拉刷新");
			img.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			switch(this.STATE){
			case UP:
				img.startAnimation(rotateAnimationDowm);
				break;
			case UPDATA:
				img.startAnimation(rotateAnimationUp);
				break;
			}
			break;
		case UPDATA:
			tv_notice.setText("正在刷新");
			// Drops the fill-after rotation before the arrow is hidden and the progress bar is
			// shown.
			img.clearAnimation();
			img.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			switch(this.STATE){
			
			}
			break;
		}
		this.STATE=STATE;
	}
	/*
	 *设置风格化的时间显示 
	 */
	public void setFormatTime(){
		// tv_time starts INVISIBLE in init and is first shown here, after a refresh completes.
		tv_time.setText("上次刷新"+RefreshListView.getTime());
		if(tv_time.getVisibility()!=View.VISIBLE)
			tv_time.setVisibility(View.VISIBLE);
	}

	public int getLinearLayoutHeight(){
		// This is the laid-out height, so a new value from setLinearLayoutHeight shows up only
		// after the next layout pass.
		return linearLayout.getHeight();
	}
	public int getSTATE() {
		return STATE;
	}
	
}
