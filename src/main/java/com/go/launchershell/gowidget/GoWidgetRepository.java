package com.go.launchershell.gowidget;

import java.util.ArrayList;

/**
 * 
 * 定义Widget管理类的对外接口
 *
 */
public interface GoWidgetRepository {

	/**
	 * 获取当前所有Widget的列表
	 */
	public ArrayList getWidgetList();
	
	/**
	 * 通过ID获取相应的Widget
	 * @param id
	 */
	public GoWidgetBaseInfo getWidgetById(int id);
	
	/**
	 * 产生一个临时ID（ID一直为负数，因此不会跟正数的Widget ID冲突）
	 */
	public int generateTempId();
	
	/**
	 * 保证之后产生的临时ID小于指定的ID
	 * @param id
	 */
	public void releaseTempId(int id);
	
	/**
	 * 添加一个widget 
	 * @param info
	 * @param saveToDb 是否同时写入数据库
	 * @return 如果添加成功返回true, 否则返回false
	 */
	public boolean addWidget(GoWidgetBaseInfo info, boolean saveToDb);
	
	/**
	 * 移除一个widget
	 * @param widgetId
	 * @return 如果成功移除, 返回被移除的GoWidgetBaseInfo对象
	 * 如果不存指定的widget返回null
	 */
	public GoWidgetBaseInfo removeWidget(int widgetId);
	
	/**
	 * 更新指定widget的信息到永久存储中
	 * @param info
	 */
	public void updateWidget(GoWidgetBaseInfo info);
	
	
	/**
	 * 获取指定Widget类型的描述
	 * @param id
	 */
	public GoWidgetSpec getProviderById(int id);
	
	/**
	 * 通过Package Name获取Widget描述
	 * @param packageName
	 */
	public GoWidgetSpec getProviderByPackage(String packageName);

	
	/**
	 * 是否存在相同的Widget Label
	 * @param label
	 */
	public boolean hasLabel(String label);
}
