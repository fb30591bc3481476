package com.example.dadawork.modules.find;

import com.example.dadawork.modules.upload.GridAdapter;
import com.example.dadawork.modules.upload.ImageItem;

import java.util.List;

/**
 * UploadFindActivity's picture grid: the pictures of data.drr, then one more cell that adds pictures.
 */
public class FindGridAdapter extends GridAdapter {
	private UploadFindActivity context;

	public FindGridAdapter(UploadFindActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Reads UploadFindActivity's list, so GridAdapter never casts this context to UploadActivity.
	 */
	@Override
	protected List<ImageItem> pictures() {
		return context.data.drr;
	}
}
