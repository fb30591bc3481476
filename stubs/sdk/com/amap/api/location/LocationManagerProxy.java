// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy, working on android.location.LocationManager.
package com.amap.api.location;

import java.io.IOException;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {
	/** Error code of a request that found no location. */
	private static final int ERROR_NO_LOCATION = 33;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Activity activity) {
		this.activity = activity;
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy(activity);
	}

	/** Every provider's last fix is read, so GPS needs no switching. */
	public void setGpsEnable(boolean enable) {
	}

	/** Delivers, once and on the main thread, the last known location of any provider. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String name : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(name);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
		} catch (SecurityException e) {
			last = null;
		}
		final AMapLocation result = last == null
				? new AMapLocation(provider, new AMapLocException(ERROR_NO_LOCATION, "no location"))
				: new AMapLocation(last, cityOf(last));
		handler.post(new Runnable() {
			public void run() {
				listener.onLocationChanged(result);
			}
		});
	}

	private String cityOf(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}

	/** Drops a result not yet delivered. */
	public void removeUpdates(AMapLocationListener listener) {
		// The listener is ignored, so this drops every pending result, not just that listener's.
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
