/*
 * One picture: an id, a thumbnail path, a full path, and a selected flag that starts false.
 */
package com.example.dadawork.modules.upload;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = 2519596133103408514L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
