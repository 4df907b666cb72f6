/*
 * ListView with an optional pull-down header and pull-up footer for refreshing. addHeaderView()
 * and addFooterView() create these rows and set a shared drag threshold. The scroll listener
 * installed by init records which items are visible, and onTouchEvent uses that record to resize
 * the header at the top or the footer at the bottom as the finger moves. On release, a row past
 * the threshold snaps to it, enters UPDATA and notifies OnRefreshListener, while a row in DOWN
 * collapses. In the shown code a row leaves UPDATA only through endFreshTop or endFreshFoot.
 */
package com.brivofen.yintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *可刷新的滚动视图
 */
public class RefreshListView extends ListView {
	private Context context;
	//头布局高度(dip)
	public static final int HEAD_VIEW_HEIGHT=60;
	/*
	 *当前点的高度
	 */
	private float pointY;
	/**
	 * May stay null; refreshing then starts without notifying anyone.
	 */
	private OnRefreshListener onRefreshListener;
	/*
	 *当前可视项
	 */
	private int firstVisibleItem,visibleItemCount,totalItemCount;
	/*
	 *头布局控件
	 */
	private HeadViewRelativeLayout headViewRelativeLayout;
	/*
	 *底部布局控件
	 */
	private  FootViewRelativeLayout footViewRelativeLayout;
	/**
	 * Drag threshold in px, set by addHeaderView() and addFooterView().
	 */
	private int height;
	/**
	 * Divisor that damps a drag which pulls a row open: a 16 px finger move changes the row by 10
	 * px.
	 */
	private float radio=1.6f;
	/**
	 * Footer pulling is off by default; setAllowFooterFresh also shows or hides the footer row.
	 */
	private boolean isAllowHeaderFresh=true,isAllowFooterFresh=false;
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
		}

	public RefreshListView(Context context) {
		super(context);
		this.context=context;
		init();
		}
	public void init(){
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				// Cached for onTouchEvent, which needs to know whether the first or last item is
				// on screen.
				RefreshListView.this.firstVisibleItem=firstVisibleItem;
				RefreshListView.this.visibleItemCount=visibleItemCount;
				RefreshListView.this.totalItemCount=totalItemCount;
			}
    	});
	}
	public static String getTime(){
		Date date=new Date();
		SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// substring(10) drops the date part and trim removes the space, so a formatted value
		// ending in 09:05:03 becomes 09:05:03 and then 9:05:03.
		String dateString=format.format(date).substring(10).trim();
		if(dateString.charAt(0)=='0')
			dateString=dateString.substring(1);
		return dateString;
	}
	/*
	 *触摸滑动，进行头部动作的控制
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// Until onScroll has reported items, no pull handling runs and ListView never sees the
		// event.
		if(totalItemCount==0)
			return false;
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			pointY=ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Vertical delta since the previous event. pointY moves each time, so deltas are
			// incremental.
			float tempY=ev.getY()-pointY;
			pointY=ev.getY();
			// The header is resized only while item 0 is visible, the header is not refreshing and
			// header refresh is allowed.
			if(headViewRelativeLayout!=null&&firstVisibleItem==0&&headViewRelativeLayout.getSTATE()!=HeadViewRelativeLayout.UPDATA&&isAllowHeaderFresh){
			// Downward deltas are damped; upward ones shrink the header at full rate.
			if(tempY>0)
				tempY=tempY/radio;
			int lHeight=(int) (headViewRelativeLayout.getLinearLayoutHeight()+tempY);
			// Only positive heights are applied, so a move that would reach zero or below leaves
			// the row unchanged.
			if(lHeight>0)
				updataTop(lHeight);
			}else if(footViewRelativeLayout!=null&&(firstVisibleItem+visibleItemCount==totalItemCount)&&footViewRelativeLayout.getSTATE()!=FootViewRelativeLayout.UPDATA&&isAllowFooterFresh){
				// The footer mirrors the header: an upward delta of -16 is damped to -10, and
				// subtracting it adds 10 px.
				if(tempY<0)
					tempY=tempY/radio;
				int lHeight=(int) (footViewRelativeLayout.getLinearLayoutHeight()-tempY);
				if(lHeight>0)
					updataFoot(lHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(headViewRelativeLayout!=null)//头布局控件刷新状态切换
			switch(headViewRelativeLayout.getSTATE()){
			// An UP header taller than the threshold snaps to exactly that height and starts
			// refreshing; one at or below it is left alone.
			case HeadViewRelativeLayout.UP:
				if(headViewRelativeLayout.getLinearLayoutHeight()>height){
					headViewRelativeLayout.setLinearLayoutHeight(height);
					startFreshTop();
				}
				break;
			case HeadViewRelativeLayout.DOWN:
				// A DOWN header collapses through clamping; UPDATA has no case, so a refreshing
				// header keeps its height.
				updataTop(-headViewRelativeLayout.getLinearLayoutHeight());
				break;
			}
			if(footViewRelativeLayout!=null)//底部布局刷新状态切换
			switch(footViewRelativeLayout.getSTATE()){
			case FootViewRelativeLayout.UP:
				if(footViewRelativeLayout.getLinearLayoutHeight()>height){
					footViewRelativeLayout.setLinearLayoutHeight(height);
					startFreshFoot();
				}
				break;
			case FootViewRelativeLayout.DOWN:
				updataFoot(-footViewRelativeLayout.getLinearLayoutHeight());
				break;
			}
			break;
		}
		// Always passed on so that normal list scrolling still works.
		return super.onTouchEvent(ev);
	}
	/*
	 *设置头布局高度
	 */
	public void updataTop(int px){
		if(headViewRelativeLayout!=null){
			headViewRelativeLayout.setLinearLayoutHeight(px);
			// The state comes from the outer view's last laid-out height, not from px, so it can
			// lag one layout pass; a refreshing header stays in UPDATA.
			if(headViewRelativeLayout.getSTATE()!=HeadViewRelativeLayout.UPDATA)
				if(headViewRelativeLayout.getHeight()<height)
					headViewRelativeLayout.setState(HeadViewRelativeLayout.DOWN);
				else {
					headViewRelativeLayout.setState(HeadViewRelativeLayout.UP);
				}
		}
	}
	/*
	 *开始刷新时的头布局效果
	 */
	public void startFreshTop(){
		if(headViewRelativeLayout!=null){
			// UPDATA blocks header drags and release handling until endFreshTop runs.
			headViewRelativeLayout.setState(HeadViewRelativeLayout.UPDATA);
			if(onRefreshListener!=null)
				onRefreshListener.onTop();
		}
	}

	/*
	 *刷新结束时的头布局效果
	 */
	public void endFreshTop(){
		if(headViewRelativeLayout!=null){
			headViewRelativeLayout.setState(HeadViewRelativeLayout.DOWN);
			// The negative size collapses the header to zero before the refresh time is shown.
			updataTop(-headViewRelativeLayout.getLinearLayoutHeight());
			headViewRelativeLayout.setFormatTime();
		}
	}
	/*
	 *设置底部布局高度
	 */
	public void updataFoot(int px){
		if(footViewRelativeLayout!=null){
			footViewRelativeLayout.setLinearLayoutHeight(px);
			if(footViewRelativeLayout.getSTATE()!=FootViewRelativeLayout.UPDATA)
				if(footViewRelativeLayout.getHeight()<height)
					footViewRelativeLayout.setState(FootViewRelativeLayout.DOWN);
				else {
					footViewRelativeLayout.setState(FootViewRelativeLayout.UP);
				}
		}
	}
	/*
	 *开始刷新时的底部布局效果
	 */
	public void startFreshFoot(){
		if(footViewRelativeLayout!=null){
			footViewRelativeLayout.setState(FootViewRelativeLayout.UPDATA);
			if(onRefreshListener!=null)
				onRefreshListener.OnBottom();
		}
	}
	/*
	 *刷新结束时的底部布局效果
	 */
	public void endFreshFoot(){
		if(footViewRelativeLayout!=null){
			footViewRelativeLayout.setState(FootViewRelativeLayout.DOWN);
			updataFoot(-footViewRelativeLayout.getLinearLayoutHeight());
			footViewRelativeLayout.setFormatTime();
		}
	}
	/*
	 *添加头布局控件
	 */
	public void addHeaderView(){
		headViewRelativeLayout= new HeadViewRelativeLayout(context);
		addHeaderView(headViewRelativeLayout);
		// The threshold is 60 dip in pixels, e.g. 120 at density 2.0; addFooterView sets the same
		// value, and it stays 0 until either one runs.
		height=RefreshListView.dipTopx(context, HEAD_VIEW_HEIGHT);
	}
	/*
	 *添加底部布局控件
	 */
	public void addFooterView(){
		footViewRelativeLayout= new FootViewRelativeLayout(context);
		addFooterView(footViewRelativeLayout);
		height=RefreshListView.dipTopx(context, HEAD_VIEW_HEIGHT);
	}
	/*
	 *设置底部布局背景
	 */
	public void setFooterBackgroundResource(int resid){
		// Requires addFooterView() first, since the field is null before it.
		footViewRelativeLayout.setBackgroundResource(resid);
	}
	/*
	 *设置头布局背景
	 */
	public void setHeaderBackgroundResource(int resid){
		headViewRelativeLayout.setBackgroundResource(resid);
	}
	/*
	 *获取头布局是否可以刷新
	 */
	public boolean isAllowHeaderFresh() {
		return isAllowHeaderFresh;
	}
	/*
	 *设置头布局是否可以刷新
	 */
	public void setAllowHeaderFresh(boolean isAllowHeaderFresh) {
		this.isAllowHeaderFresh = isAllowHeaderFresh;
	}
	/*
	 *获取底部布局是否可以刷新
	 */
	public boolean isAllowFooterFresh() {
		return isAllowFooterFresh;
	}
	/*
	 *设置底部布局是否可以刷新
	 */
	public void setAllowFooterFresh(boolean isAllowFooterFresh) {
		this.isAllowFooterFresh = isAllowFooterFresh;
		// Visibility changes only once the footer exists; calling this before addFooterView just
		// stores the flag.
		if(footViewRelativeLayout!=null)
			if(this.isAllowFooterFresh){
				footViewRelativeLayout.setVisibility(View.VISIBLE);
			}else
				footViewRelativeLayout.setVisibility(View.GONE);
	}
	/*
	 *添加刷新事件实现监听 
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}
	/*
	 *获取刷新事件实现监听 
	 */
	public OnRefreshListener getOnMyListviewFreshListener(){
		return onRefreshListener;
	}
	/**
	 * 设置监听接口
	 *
	 */
	public interface OnRefreshListener{
		/**
		 * Called by startFreshTop after the header enters UPDATA; the caller ends it with
		 * endFreshTop.
		 */
		public void onTop();
		public void OnBottom();
	}
	  /*
     * dip->px
     */
    public static int dipTopx(Context context,float dipValue) {
        final float scale =  context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive input to the nearest value: 61 dip at
        // density 1.5 gives 91.5 + 0.5, which becomes 92.
        return (int) (dipValue * scale + 0.5f);
    }
     /**
     * px->dip
    */
    public static int pxTodip(Context context,float pxValue) {
        	final float scale = context.getResources().getDisplayMetrics().density;
        	// Same rounding in reverse: 92 px at density 1.5 is about 61.33, which becomes 61.
        	return (int) (pxValue / scale + 0.5f);
   }
   	
}
