/*
 * One album group: its name, a count starting at 0, and its image items; Serializable.
 */
package com.example.dadawork.modules.upload;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
	private static final long serialVersionUID = 1016332120944009421L;
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
