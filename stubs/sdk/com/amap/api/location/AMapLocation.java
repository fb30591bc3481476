// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final String city;
	private final AMapLocException exception;

	/** A fix, with the city the geocoder gave for it (null when it gave none). */
	AMapLocation(Location location, String city) {
		super(location);
		this.city = city;
		this.exception = new AMapLocException(0, "success");
	}

	/** A failed request: no fix, a non-zero error code. */
	AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.city = null;
		this.exception = exception;
	}

	public String getCity() {
		return city;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
