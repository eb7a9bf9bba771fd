package com.go.launchershell.appdrawer.menu;

/**
 * Store information about a menu item
 *
 */
public class AppdrawerMenuItem { 

	/**
	 * Shown by AppdrawerMenuAdapter in item_text. It stays null until assigned.
	 */
	public String text;
	
	public AppdrawerMenuItem() {
		
	}

}
