package com.go.launchershell.indicator;

/**
 * 指示器回调接口模型
 */
public interface OnIndicatorListener {
	/**
	 * 页面激活回调
	 * 
	 * @param page
	 *            第几页
	 */
	public void onPageSelected(int page);

	/**
	 * 页面滚动回调
	 * 
	 * @param percent
	 *            百分比
	 */
	public void onScroll(float percent);
}
