/*
 * Carries a switchType, a count and an initially empty picture list.
 */
package com.example.dadawork.modules.upload;

import java.util.ArrayList;
import java.util.List;

public class PhotoData  {
	public int switchType=1;
	public int count;
	public List<ImageItem> drr = new ArrayList<ImageItem>();
}
