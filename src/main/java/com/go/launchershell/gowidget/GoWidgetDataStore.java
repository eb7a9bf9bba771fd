/*
 * Data-type settings (type TYPE_DATA) that hold named lists in a map, two lists exposed directly
 * through getItems and getExtras, plus a name and an InputStream kept as given. getDataList
 * returns null for a key never put, and putDataList replaces any list already under that key.
 */
package com.go.launchershell.gowidget;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class GoWidgetDataStore extends GoWidgetSettings {
	private HashMap dataMap;
	private ArrayList items;
	private ArrayList extras;
	private String name = null;
	private InputStream stream = null;
	
	public GoWidgetDataStore() {
		this.type = TYPE_DATA;
		this.dataMap = new HashMap();
		this.items = new ArrayList();
		this.extras = new ArrayList();
	}

	public ArrayList getDataList(String key) {
		return (ArrayList) this.dataMap.get(key);
	}
	
	public void putDataList(String key, ArrayList list) {
		this.dataMap.put(key, list);
	}
	
	public ArrayList getItems() {
		return this.items;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public InputStream getStream() {
		return this.stream;
	}
	
	public void setStream(InputStream stream) {
		this.stream = stream;
	}
	
	public ArrayList getExtras() {
		return this.extras;
	}

}
