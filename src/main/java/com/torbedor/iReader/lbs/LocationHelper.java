/*
 * Singleton that obtains a device position and stores it as a "lat:lon:accuracy" string in
 * TempPrefs. locate picks the platform from PlatformConfig: either the Baidu service with
 * LbsPlatformListener, or the system LocationManager. On the system path, selectProvider reports
 * providers to HandlerLocationCallback, which calls startUpdates, and ProviderLocationListener
 * stops updates after the first fix and hands it back. The callbacks that locate installs call
 * saveLocation on a fix and then post message 4004 to the caller's Handler. getCellId separately
 * formats the current cell identity.
 */
package com.torbedor.iReader.lbs;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.TempPrefs;
import com.torbedor.iReader.thirdplatform.PlatformConfig;
import com.torbedor.iReader.thirdplatform.lbs.BaiduLocationService;

public class LocationHelper {
	private static LocationHelper instance;
	/**
	 * One listener instance is shared so stopUpdates can unregister exactly what startUpdates
	 * registered.
	 */
	private LocationListener locationListener = new ProviderLocationListener(this);
	private LocationManager locationManager;
	/**
	 * Package-visible for ProviderLocationListener; replaced by each locate call that uses the
	 * device path.
	 */
	LocationCallback callback;

	private static final String[] networkTypes = { "gsm", "cdma" };

	public static LocationHelper getInstance() {
		synchronized (LocationHelper.class) {
			if (instance == null) {
				instance = new LocationHelper();
			}
			return instance;
		}
	}

	private LocationHelper() {
		// Needs the application context from APP to be available before the first getInstance
		// call.
		locationManager = (LocationManager) APP.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns "cellId:mcc:mnc:lac" for GPRS, EDGE and HSDPA, or
	 * "baseStationId:mcc:systemId:networkId" for the CDMA types; any other network type, a null
	 * cell location or an exception yields an empty string.
	 */
	public static String getCellId() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) APP.getAppContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			int cellid = 0;
			String mcc = "";
			String mnc = "";
			int loc = 0;
			StringBuffer sb = new StringBuffer();
			String cellIDInfo = "";
			int type = telephonyManager.getNetworkType();
			if (type == TelephonyManager.NETWORK_TYPE_CDMA || type == TelephonyManager.NETWORK_TYPE_1xRTT
					|| type == TelephonyManager.NETWORK_TYPE_EVDO_0 || type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
				CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
				if (cellLocation != null) {
					String operator = telephonyManager.getNetworkOperator();

					int nid = cellLocation.getNetworkId();
					if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
						// MCC is the first three digits of the operator code; for example "12345"
						// gives "123".
						mcc = operator.substring(0, 3);
					}
					mnc = cellLocation.getSystemId() + "";
					cellid = cellLocation.getBaseStationId();
					sb.append(cellid + ":");
					sb.append(mcc + ":");
					sb.append(mnc + ":");
					sb.append(nid);
					cellIDInfo = "" + sb;
				}
			} else if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE
					|| type == TelephonyManager.NETWORK_TYPE_HSDPA) {
				GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
				if (location != null) {
					String operator = telephonyManager.getNetworkOperator();

					loc = location.getLac();
					if (!TextUtils.isEmpty(operator)) {
						if (operator.length() >= 3) {
							mcc = operator.substring(0, 3);
						}
						if (operator.length() >= 5) {
							// MNC is taken from operator characters 3 to 5, so "12345" gives "45";
							// a shorter code leaves it empty.
							mnc = operator.substring(3, 5);
						}
					}
					cellid = location.getCid();
					sb.append(cellid + ":");
					sb.append(mcc + ":");
					sb.append(mnc + ":");
					sb.append(loc);
					cellIDInfo = "" + sb;
				}
			}
			return cellIDInfo;
		} catch (Exception e) {
		}
		return "";
	}

	public final synchronized void saveLocation(double lat, double lon, double range) {
		// For example 31.2, 121.5 and 30.0 are stored as "31.2:121.5:30.0" under LBS_Location,
		// overwriting the previous value.
		StringBuffer location = new StringBuffer();
		location.append(lat + ":");
		location.append(lon + ":");
		location.append(range);
		TempPrefs.getInstance().putString("LBS_Location", location.toString());
	}

	public final synchronized void locate(Handler handler) {
		String platform = PlatformConfig.getInstance().getLbsPlatform();
		// An unset platform falls back to the device path; a value other than baidu or ireader
		// starts nothing.
		if (TextUtils.isEmpty(platform)) {
			platform = "ireader";
		}
		if (platform.equalsIgnoreCase("baidu")) {
			BaiduLocationService.getInstance().setLocationCallback(new LbsPlatformListener(this, handler));
			BaiduLocationService.getInstance().start();
		} else if (platform.equalsIgnoreCase("ireader")) {
			getInstance().setCallback(new HandlerLocationCallback(this, handler));
			getInstance().selectProvider();
		}
	}

	public final synchronized void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Does nothing without a callback. It may report up to two providers: first the best enabled
	 * one matching the criteria, then network or GPS as a fallback, or an empty name when neither
	 * is enabled.
	 */
	private synchronized void selectProvider() {
		if (callback != null) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			criteria.setSpeedRequired(true);
			criteria.setAltitudeRequired(false);
			String providerName = locationManager.getBestProvider(criteria, true);
			if (!TextUtils.isEmpty(providerName) && locationManager.isProviderEnabled(providerName)) {
				callback.onProvider(providerName);
			}

			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				callback.onProvider(LocationManager.NETWORK_PROVIDER);
			} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				callback.onProvider(LocationManager.GPS_PROVIDER);
			} else {
				callback.onProvider("");
			}
		}
	}

	public final synchronized void startUpdates(String provider) {
		// Updates are requested every 20000 ms with no minimum distance and go to the shared
		// listener.
		locationManager.requestLocationUpdates(provider, 20000, 0, this.locationListener);
	}

	public final synchronized void useLastKnownLocation() {
		// Prefers the cached GPS fix over the network one; if both are null, nothing is saved.
		Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc != null) {
			getInstance().saveLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
		}
	}

	public final synchronized void stopUpdates() {
		locationManager.removeUpdates(this.locationListener);
	}

	public final synchronized boolean isLocationEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public final synchronized String getSavedLocation() {
		return TempPrefs.getInstance().getString("LBS_Location", "");
	}

	public final synchronized void clearSavedLocation() {
		// Writes an empty string rather than removing the key, which matches getSavedLocation's
		// default.
		TempPrefs.getInstance().putString("LBS_Location", "");
	}
}
