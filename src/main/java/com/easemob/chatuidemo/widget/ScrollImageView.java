/*
 * Inflates a pager with five dots and builds one ImageView for each advert of the cached login, up
 * to five, then hides the unused dots. The pager pages through those prebuilt views, and its
 * page-change listener turns the current page's dot white.
 */
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.dadawork.modules.cache.CacheUtile;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellevan.platform.vo.AdvertVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the login's adverts (at most five, one dot each) that the user pages through.
 */
public class ScrollImageView extends RelativeLayout {

	private ViewPager viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Fixed to the layout's five dots, which also caps how many adverts are shown.
	 */
	private View[] dots;

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dots = new View[] { findViewById(R.id.v_dot1), findViewById(R.id.v_dot2),
				findViewById(R.id.v_dot3), findViewById(R.id.v_dot4), findViewById(R.id.v_dot5) };

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_vxt)
				.showImageForEmptyUri(R.drawable.icon_vxt)
				.showImageOnFail(R.drawable.icon_vxt)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		List<AdvertVO> ads = CacheUtile.getLoginVO(context).getAd();
		// With seven adverts only the first five get views; with two, the loop stops after two.
		for (int i = 0; i < ads.size() && i < dots.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(ads.get(i).getPicUrl(), imageView, options);
			imageViews.add(imageView);
		}
		// Starts at the number of views built, so with two adverts dots 2 to 4 are hidden, and
		// with none all five are.
		for (int i = imageViews.size(); i < dots.length; i++) {
			dots[i].setVisibility(View.GONE);
		}
		viewPager.setAdapter(new AdvertAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The listener fires only on page changes, so the first page's dot is set here.
		selectDot(0);
	}

	/** The dot of the page shown is white, the others grey. */
	private void selectDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			// Hidden dots get a background too, but they stay gone.
			dots[i].setBackgroundResource(i == position ? R.drawable.white_point : R.drawable.gray_point);
		}
	}

	private class AdvertAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, returned from instantiateItem, so comparing
			// identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView is added again when its page comes back; destroyItem has removed
			// it from the container by then.
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
