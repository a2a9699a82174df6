package com.talvifen.ui.customviews.viewpager;

import android.view.View;

/**
 * @description 游标接口, 需要自定义游标滚动条时实现这个接口即可
 * 
 */
public interface ScrollBar {

	/**
	 * The _FLOAT values keep the bar inside the tab's own layout rather than at the indicator's
	 * edge. CENTENT_BACKGROUND spans the tab's width and follows the swipe.
	 */
	public enum Gravity {
		/** 顶部 */
		TOP,
		/**
		 * 顶部悬浮<br>
		 * 游标被限制在tab的布局里,无法顶到ViewPagerIndicator的顶部
		 */
		TOP_FLOAT,
		/** 底部 */
		BOTTOM,
		/**
		 * 底部悬浮<br>
		 * 游标被限制在tab的布局里,无法顶到ViewPagerIndicator的底部
		 */
		BOTTOM_FLOAT,
		/** 居中,但不流动 */
		CENTENT, 
		/** 与tab等长背景，且跟随手势滚动 */
		CENTENT_BACKGROUND;
	}
	
	/**
	 * 游标向右滚动
	 * @param position Tab的下标，使用时，用该下标来获取Tab
	 * @param offset 偏移百分比
	 * @param px Position对应Tab，在滑动过程中，对应的偏移像素位置
	 * 和{@link ViewPager.OnPageChangeListener#onPageScrolled(int position, float positionOffset, int positionOffsetPixels)}
	 * 参数一样
	 */
	public void onPageScrolled(int position, float offset, int px);
	
	/**
	 * 游标的重力方向
	 * 
	 * @return 重力方向
	 */
	public Gravity getGravity();
	
	
	/**
	 * 滚动条宽度，居中时不会用到
	 * @param pos 滚动条目标位置
	 * @return 该位置的宽度
	 */
	public int getWidth(int pos);
	
	
	/**
	 * 滚动条高度
	 * @param pos 滚动条目标位置
	 * @return 该位置的高度
	 */
	public int getHeight(int pos);
	
	/**
	 * 滚动条两边Padding
	 * @return 滚动条两边Padding
	 */
	public int getPadding();
	
	/**
	 * 获取游标的view
	 * @return
	 */
	public View getSlideView();
	
}
