/*
 * A caller calls init once, then getImagesBucketList. The first call, or any call with refresh
 * set, reads the thumbnail table and then every image newest first. Each image is added to a
 * bucket keyed by its bucket id, and buckets keep insertion order, so the album holding the newest
 * picture comes first. The thumbnail map, the buckets and the built flag stay cached in fields
 * between calls.
 */
package com.example.dadawork.modules.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the pictures of MediaStore.Images and groups them by album (bucket).
 */
public class AlbumHelper {
	Context context;
	ContentResolver cr;

	// 缩略图：图片id -> 缩略图路径
	HashMap<String, String> thumbnails = new HashMap<String, String>();
	// 相册：bucket id -> 相册
	HashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	boolean hasBuildImagesBucketList = false;

	public void init(Context context) {
		// Only the first context is kept and later calls change nothing; init must run before
		// getImagesBucketList, since cr is null until then.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * Thumbnails are optional; a picture without one keeps thumbnailPath null.
	 */
	private void getThumbnail() {
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			// If two rows share an image id, the later row's path replaces the earlier one.
			thumbnails.put(cur.getString(0), cur.getString(1));
		}
		cur.close();
	}

	void buildImagesBucketList() {
		// Both maps are cleared so that a refresh does not add each picture a second time.
		thumbnails.clear();
		buckets.clear();
		// Thumbnails are read first so each image below can look up its own.
		getThumbnail();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<ImageItem>();
					// The album name comes from the first row seen for that bucket.
					bucket.bucketName = cur.getString(3);
					buckets.put(bucketId, bucket);
				}
				// count always equals the size of imageList.
				bucket.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = id;
				imageItem.imagePath = cur.getString(2);
				imageItem.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(imageItem);
			}
			cur.close();
		}
		// Set even when the query returned no cursor, so an empty result stays cached until a
		// refresh.
		hasBuildImagesBucketList = true;
	}

	/**
	 * @param refresh true reads the media store again, false reuses the last reading
	 */
	public ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list is returned each call, but it holds the cached ImageBucket objects
		// themselves, so changes to them last until the next rebuild.
		ArrayList<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		tmpList.addAll(buckets.values());
		return tmpList;
	}
}
