/*
 * Holds an isSelf flag that defaults to true and an initially empty picture list.
 */
package com.example.dadawork.modules.upload;

import java.util.ArrayList;
import java.util.List;

public class PublishedData {
	 public boolean isSelf=true;
	 public List<ImageItem> drr = new ArrayList<ImageItem>();
}
