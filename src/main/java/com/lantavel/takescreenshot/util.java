/*
 * Static state shared with PageViewer: image paths and the starting page.
 */
package com.lantavel.takescreenshot;

import java.util.ArrayList;

public class util {
	public static ArrayList<String> f1 = new ArrayList<String>();
	public static int position;

}
