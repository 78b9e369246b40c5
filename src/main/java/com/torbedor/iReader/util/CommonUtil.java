/*
 * Static helpers for an Android reader. They turn dp, sp and dpi values into pixels using the
 * display metrics, and turn touch and key events into ordinals of JNIEnum constants. They read and
 * write SharedPreferences, accepting values stored as either int or string. They also handle
 * bitmaps, dates held as yyyyMMdd integers, DES byte encryption and RGB-to-HSL conversion. Apart
 * from setEyeProtectMode, which reads and writes the shared SettingsHub store, each method works
 * only from its arguments; the date checks all compare against getTodayDate, with offsetDate doing
 * the calendar arithmetic.
 */
package com.torbedor.iReader.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.ui.JNIEnum;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.BitmapDecoder;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.ui.extension.view.GroupGallery;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CommonUtil {

	/**
	 * Uses the top edge of the window's visible display frame as the status bar height; a null
	 * activity yields 0.
	 */
	public static final int getStatusBarHeight(Activity activity) {
		int statusBarHeight = 0;
		if (activity != null) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;
		}
		return statusBarHeight;
	}

	/**
	 * Multiplies by the density factor and adds 0.5 before truncating, so it rounds to nearest: 10
	 * dp at density 1.5 gives (int)15.5 = 15, and 3 dp gives (int)5.0 = 5.
	 */
	public static final int densityToPx(Context context, int density) {
		return (int) (context.getResources().getDisplayMetrics().density
				* density + 0.5f);
	}

	public static final int dp96ToPx(Context context) {
		return densityToPx(context, 96);
	}

	public static final int dp106ToPx(Context context) {
		return densityToPx(context, 106);
	}

	/**
	 * Adds a full 1.0 before truncating instead of 0.5, so the result is one above the exact value
	 * when that is whole: at density 2.0, 50 dp gives 101 px.
	 */
	public static final int dp50ToPx(Resources resources) {
		float value = 50;
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int) (TypedValue.applyDimension(unit, value, metrics) + 1.0f);
	}

	/**
	 * Multiplies by densityDpi, the dots per inch, not by the density factor, so the argument acts
	 * as inches: 0.5 at 320 dpi gives (int)160.5 = 160.
	 */
	public static final int dpiToPx(Context context, float dpi) {
		return (int) (context.getResources().getDisplayMetrics().densityDpi
				* dpi + 0.5f);
	}

	/**
	 * Same +1.0 rounding as dp50ToPx: 10 dip at density 1.5 gives (int)16.0 = 16.
	 */
	public static final int dipToPx(Context context, float dip) {
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(unit, dip, metrics) + 1.0f);
	}

	public static final int dipToPxInt(Context context, int dip) {
		int unit = TypedValue.COMPLEX_UNIT_DIP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(unit, dip, metrics) + 1.0f);
	}

	/**
	 * Uses scaledDensity, which follows the user's font-size setting, and rounds to nearest: 14 sp
	 * at 2.0 gives 28.
	 */
	public static int spToPx(Context context, float sp) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Inverse of dpiToPx with no rounding: 160 px at 320 dpi gives 0.5.
	 */
	public static final float pxToDpi(Context context, int px) {
		return (float) px / context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Returns the ordinal of the matching JNIEnum constant, so reordering that enum changes the
	 * numbers handed on. Only down, move and up are recognised; cancel and every other action give
	 * TouchAction_Unknow.
	 */
	public static final int getTouchActionOrdinal(MotionEvent event) {
		JNIEnum.TouchAction action = JNIEnum.TouchAction.TouchAction_Unknow;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			action = JNIEnum.TouchAction.TouchAction_Down;
			break;
		case MotionEvent.ACTION_MOVE:
			action = JNIEnum.TouchAction.TouchAction_Move;
			break;
		case MotionEvent.ACTION_UP:
			action = JNIEnum.TouchAction.TouchAction_Up;
			break;
		}

		return action.ordinal();
	}

	/**
	 * Down and up map to their KeyAction constants; any other action gives KeyAction_Unknow's
	 * ordinal.
	 */
	public static final int getKeyActionOrdinal(KeyEvent event) {
		JNIEnum.KeyAction action = JNIEnum.KeyAction.KeyAction_Unknow;

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			action = JNIEnum.KeyAction.KeyAction_Down;
			break;
		case KeyEvent.ACTION_UP:
			action = JNIEnum.KeyAction.KeyAction_Up;
			break;
		}

		return action.ordinal();
	}

	/**
	 * Only back, the two volume keys, menu and search are recognised; every other key code yields
	 * KeyCode_Unknow's ordinal.
	 */
	public static final int getKeyCodeOrdinal(KeyEvent event) {
		JNIEnum.KeyCode keyCode = JNIEnum.KeyCode.KeyCode_Unknow;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			keyCode = JNIEnum.KeyCode.Keycode_Back;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			keyCode = JNIEnum.KeyCode.KeyCode_Volume_Down;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			keyCode = JNIEnum.KeyCode.KeyCode_Volume_Up;
			break;
		case KeyEvent.KEYCODE_MENU:
			keyCode = JNIEnum.KeyCode.KeyCode_Menu;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			keyCode = JNIEnum.KeyCode.KeyCode_Search;
			break;
		}

		return keyCode.ordinal();
	}

	/**
	 * Each put helper does nothing when prefs is null and writes with commit, which is
	 * synchronous, so the value is stored when the call returns.
	 */
	public static final void putBooleanPref(SharedPreferences prefs,
			String key, boolean value) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public static final void putIntPref(SharedPreferences prefs, String key,
			int value) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static final void putFloatPref(SharedPreferences prefs, String key,
			float value) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putFloat(key, value);
			editor.commit();
		}
	}

	public static final void putStringPref(SharedPreferences prefs, String key,
			String value) {
		if (prefs != null) {
			Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * If the key holds an int, getString throws ClassCastException, so the int is read instead and
	 * returned as text. That fallback parses the default with Integer.parseInt, so a non-numeric
	 * default throws NumberFormatException in this case.
	 */
	public static final String getStringPref(SharedPreferences prefs,
			String key, String value) {
		try {
			return prefs.getString(key, value);
		} catch (ClassCastException e) {
			return String.valueOf(prefs.getInt(key, Integer.parseInt(value)));
		}
	}

	/**
	 * Mirror of getStringPref: a value stored as a string is parsed, so "12" yields 12, and
	 * non-numeric text throws NumberFormatException.
	 */
	public static final int getIntPref(SharedPreferences prefs, String key,
			int value) {
		try {
			return prefs.getInt(key, value);
		} catch (ClassCastException e) {
			return Integer.parseInt(prefs.getString(key, String.valueOf(value)));
		}
	}

	/**
	 * Case-insensitive linear search of a text-array resource; returns the first matching index,
	 * or -1 for a null key or no match.
	 */
	public static int indexOfArrayItem(Context context, int resID, String key) {
		Resources resource = context.getResources();
		CharSequence[] array = resource.getTextArray(resID);
		if (key == null || array == null) {
			return -1;
		}

		for (int i = 0; i < array.length; ++i) {
			if (key.equalsIgnoreCase(array[i].toString())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * position must lie within the array's length.
	 */
	public static String getArrayItem(Context context, int resID, int position) {
		Resources resource = context.getResources();
		CharSequence[] array = resource.getTextArray(resID);
		if (array == null) {
			return null;
		}
		return array[position].toString();
	}

	/**
	 * Keeps at most the first 50 chars, so a 70-char title becomes 50 chars; null and empty input
	 * come back unchanged.
	 */
	public static final String truncateTitle(String originalTitle) {
		int MAX_TITLE_SIZE = 50;

		if (originalTitle == null) {
			return null;
		}

		int length = originalTitle.length();

		if (length == 0) {
			return originalTitle;
		}

		if (length > MAX_TITLE_SIZE) {
			length = MAX_TITLE_SIZE;
		}

		return originalTitle.substring(0, length);
	}

	/**
	 * 对title做UTF－8 URLEncode
	 */
	public static final String urlEncode(String title) {
		if (title == null)
			return null;
		String url2 = title;
		try {
			url2 = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// If the charset is unsupported, the title is returned unencoded.
			return url2;
		}
		return url2;
	}

	/**
	 * 去除首尾的书名号
	 */
	public static final String stripBookTitleMarks(String title) {
		if (!TextUtils.isEmpty(title)) {
			if (title.startsWith("\u300a")) {
				title = title.substring(1);
			}
			if (title.endsWith("\u300b")) {
				title = title.substring(0, title.length() - 1);
			}
		}
		return title;
	}

	/**
	 * Two-pass decode. With inJustDecodeBounds set, the first pass fills the size fields of opts
	 * from the file header without loading pixels. calculateInSampleSize then uses those sizes
	 * with w and h to choose the subsampling for the real decode. Note that h comes before w in
	 * the parameters.
	 */
	public static final String saveScaledPng(String src, String tmp, int h,
			int w) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outHeight = h;

		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = BitmapDecoder.getInstance().calculateInSampleSize(
				opts, w, h);
		Bitmap small = BitmapDecoder.getInstance().decodeFile(src, opts);
		// A failed decode surfaces as IOException, but a failed write is caught and reported by
		// returning an empty string instead of tmp.
		if (small == null)
			throw new IOException();

		try {
			new File(tmp).delete();
			FileOutputStream fos = new FileOutputStream(tmp);
			small.compress(CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			tmp = "";
		} finally {
			// The bitmap is recycled whether or not the write succeeded, since only the file path
			// is returned.
			if (!small.isRecycled())
				small.recycle();
		}

		return tmp;
	}

	/**
	 * Reflection lets this run where setLayerType or LAYER_TYPE_SOFTWARE do not exist; there the
	 * lookup throws, and the exception is only printed.
	 */
	public static final void setSoftwareLayerType(View view) {
		try {
			// calls View.setLayerType(LAYER_TYPE_SOFTWARE, null) via reflection
			Method method = View.class.getMethod("setLayerType", int.class,
					Paint.class);
			if (method != null) {
				method.invoke(view,
						View.class.getField("LAYER_TYPE_SOFTWARE").getInt(null),
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String formatDateUnderscore(Date date) {
		// Date counts years from 1900 and months from 0, hence the +1900 and +1. Fields are not
		// zero-padded, so month 3 and day 5 appear as _3_5.
		int year = date.getYear() + 1900;
		int month = date.getMonth() + 1;
		int day = date.getDate();

		return new StringBuilder(String.valueOf(year)).append("_")
				.append(month).append("_").append(day).toString();
	}

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss ");
	public static final Date currentDate = new Date();

	/**
	 * Creates a new SimpleDateFormat on each call, using the default locale and time zone; format
	 * must be a SimpleDateFormat pattern.
	 */
	public static final String formatTime(long timeMillis, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		Date date = new Date(timeMillis);
		return simpleDateFormat.format(date);
	}

	public static final void saveBitmapAsJpeg(Bitmap bitmap, String filename) {
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
			bitmap.compress(CompressFormat.JPEG, 100, stream);
		} catch (Exception e) {
			e.toString();
			File file = new File(filename);
			if (file.exists() && file.isFile())
				file.delete();
			throw new RuntimeException(e);
		} finally {
			if (stream != null) {
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.toString();
				}
			}
		}
	}

	public static boolean enabled = true;

	public static final void setEyeProtectMode(boolean b) {
		// The service and the toast run only when the requested mode differs from the stored one,
		// so repeating the same value is silent; the store is written in every case.
		if (b != SettingsHub.getInstance().getStore().protectEyesMode) {
			if (b) {
				ScreenFilterService.start(APP.getAppContext());
				APP.showToast(R.string.eyes_protect_start_title);
			} else {
				ScreenFilterService.stop(APP.getAppContext());
				APP.showToast(R.string.eyes_protect_stop_title);
			}
		}
		SettingsHub.getInstance().getStore().setProtectEyesMode(b);
	}
	
	/**
	 * Encodes today as a yyyyMMdd int, so dates compare in calendar order as plain integers, which
	 * isInRange relies on.
	 */
	public static int getTodayDate(){
		return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date()).toString());
	}
	
	public static boolean isToday(int requestDate){
		return getTodayDate() == requestDate;
	}
	
	/**
	 * True when today is exactly one calendar day after requestDate.
	 */
	public static boolean isDatePlus1(int requestDate){
		return getTodayDate() == offsetDate(requestDate, 1);
	}

	/**
	 * Splits a yyyyMMdd int into year, month and day, lets Calendar add the days with month and
	 * year rollover, and rebuilds the int. For example, day 31 of month 12 plus 1 becomes day 1 of
	 * month 1 in the next year. clear() drops the time fields, and the -1 and +1 handle Calendar's
	 * zero-based months.
	 */
	private static int offsetDate(int date, int days){
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date / 10000, date / 100 % 100 - 1, date % 100);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
	
	public static boolean isDatePlus2(int requestDate){
		return getTodayDate() == offsetDate(requestDate, 2);
	}
	
	/**
	 * True once 360 or more days have passed since requestDate.
	 */
	public static boolean isDateAtLeastOffset360(int requestDate){
		return getTodayDate() >= offsetDate(requestDate, 360);
	}
	
	/**
	 * Inclusive at both ends.
	 */
	public static boolean isInRange(int rangeStart, int rangeEnd, int requestDate){
		return requestDate >= rangeStart && requestDate <= rangeEnd;
	}
	
	/**
	 * Looks up overridePendingTransition by reflection on every call; if the method is absent
	 * nothing happens, and errors during the call are only printed.
	 */
	public static void overridePendingTransitionCompat(Activity activity, int enterAnimID, int leaveAnimID){
		Method readAloudMethod = getOverridePendingTransitionMethod();
		if(readAloudMethod !=null){
			Object [] obj = new Object[2];
			obj[0] = enterAnimID;
			obj[1] = leaveAnimID;
		    try {
		    	readAloudMethod.invoke(activity, obj);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	private static Method getOverridePendingTransitionMethod(){
		Method readAloudMethod = null;
	    try{
	    	readAloudMethod = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
	    } catch (Exception e){
	    	return null;
	    }
	    return readAloudMethod;
	}

	/**
	 * Inverts, in place for one point, the affine part of matrix, with the value at index 4 taken
	 * as the y scale, and ignores the perspective row. It solves a*x + b*y + tx = X and c*x +
	 * mirror*y + ty = Y. With scale 2 and translation (10,0), the point (30,4) maps back to
	 * (10,2). A singular matrix makes the float divisions yield infinite or NaN coordinates.
	 */
	public static void mapPointInverse(Matrix matrix, float[] pointWrld) {
		float[] matrixArray = new float[9];
		matrix.getValues(matrixArray);
		float a = matrixArray[0];
		float b = matrixArray[1];
		float tx = matrixArray[2];
		float c = matrixArray[3];
		float ty = matrixArray[5];
		float mirror = matrixArray[4];

		float x = (pointWrld[0] * mirror - pointWrld[1] * b - mirror * tx + b
				* ty)
				/ (a * mirror - b * c);
		float y = (a * ty + (pointWrld[0] * c - pointWrld[1] * a) - c
				* tx)
				/ (b * c - a * mirror);
		pointWrld[0] = x;
		pointWrld[1] = y;
	}

	/**
	 * Also counts an existing /flash/ path as external storage when the standard state is not
	 * mounted.
	 */
	public static boolean isExternalStorageAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| new File("/flash/").exists();

	}
	
	/**
	 * Optimized dex output goes into the app's data directory, and the loader asks the app's own
	 * class loader first; a missing class throws ClassNotFoundException.
	 */
	public static Class loadClassFromDex(Context context, String filePath, String className) throws ClassNotFoundException{
		String tempDir = context.getApplicationInfo().dataDir;
		DexClassLoader loader = new DexClassLoader(filePath, tempDir, null, context.getClassLoader());
		Class<?> cls = null;
		cls = loader.loadClass(className);
		return cls;
	}
	
	/**
	 * The DES key comes from uinCode's bytes in the platform charset. DESKeySpec uses the first 8
	 * of them and throws if there are fewer, which is caught here. Any failure prints the
	 * exception and returns null.
	 */
	public static byte[] encryptDes(byte[] src, String uinCode){
			byte[] inputData =  null;
			try{
				SecureRandom random = new SecureRandom();
				DESKeySpec deskey = new DESKeySpec(uinCode.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey secureKey = keyFactory.generateSecret(deskey);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, secureKey, random);

				inputData = cipher.doFinal(src);
		    }
			catch (Exception e){
				e.printStackTrace();
				inputData = null;
			}
			return inputData;
	}
	
	/**
	 * Needs the same uinCode that encryptDes used. A wrong key or damaged data ends in a caught
	 * exception and returns null without printing.
	 */
	public static byte[] decryptDes(byte[] cryptData, String uinCode){
		byte[] outputData = null;
		try{
			SecureRandom random = new SecureRandom();
			DESKeySpec deskey = new DESKeySpec(uinCode.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(deskey);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, securekey, random);
			outputData = cipher.doFinal(cryptData);
		}
		catch (Exception e){
			outputData = null;
		}
		return outputData;
	}
	
	/**
	 * Returns the x difference over the y difference; equal y values make the float division yield
	 * infinity or NaN instead of throwing.
	 */
	public static float getSlope(Point p1, Point p2){
		float slope = 0f;
		float x = p1.x - p2.x;
		float y = p1.y - p2.y;
		slope = x / y; 
		return slope;
	}
	
	/**
	 * Euclidean distance truncated to int: (0,0) to (3,4) gives 5.
	 */
	public static int distance(Point p1, Point p2){
		int x = p1.x - p2.x;
		int y = p1.y - p2.y;
		return (int)Math.sqrt(x * x + y * y);
	}
	
	public static Spanned highlightKeyword(String text, String searchword){
		if(!searchword.equals("")){
			// Wraps every occurrence of searchword in a font tag. Html.fromHtml then parses the
			// whole string, so any markup already in text is interpreted too. An empty searchword
			// skips the wrapping.
			text = text.replace(searchword, "<font color=#ff7200>"+ searchword + "</font>");
		}
		return Html.fromHtml(text);
	}
	
	/** A font strip: every item drawn alike (no dimming of the unselected ones), no fading edge. */
	public static void initGallery(GroupGallery gallery) {
		Gallery g = gallery.getGallery();
		g.setUnselectedAlpha(1.0f);
		g.setHorizontalFadingEdgeEnabled(false);
		g.setCallbackDuringFling(false);
	}
	
    /**
     * Fills hsl with hue, saturation and lightness, each in 0..1 with hue as a fraction of a full
     * turn, and ignores alpha. Pure red gives lightness 0.5, saturation 1 and hue db - dg = 0; a
     * grey gives differ 0, so hue and saturation are 0.
     */
    public static final void rgbToHsl(int rgb, float[] hsl){
    	float r = Color.red(rgb) / 255f;
    	float g = Color.green(rgb) / 255f;
    	float b = Color.blue(rgb) / 255f;
    	
    	float max = Math.max(Math.max(r,g),b);
    	float min = Math.min(Math.min(r,g),b);
    	float differ = max - min;
    	
    	hsl[2] = (max + min) / 2;
	
    	if(differ == 0){
    		hsl[0] = 0;
    		hsl[1] = 0;
    	} else {
    		// Dividing by the sum or by its complement, depending on whether lightness is below
    		// one half, keeps saturation within 0..1.
    		if(hsl[2] < 0.5){
    			hsl[1] = differ / (max + min);
    		} else {
    			hsl[1] = differ / (2- max - min);
    		}

    		float dr = (((max - r) / 6) + ((differ) / 2)) / differ;
    		float dg = (((max - g) / 6) + ((differ) / 2)) / differ;
    		float db = (((max - b) / 6) + ((differ) / 2)) / differ;
    		
    		if(r == max){
    			hsl[0] = db - dg;
    		} else if (g == max){
    			hsl[0] = (1f / 3) + dr - db;
    		} else if (b == max){
    			hsl[0] = (2f / 3) + dg - dr;    			
    		}
    		
    		// Wraps hue back into 0..1: for r = b = 1 and g = 0, the red branch gives -1/6, which
    		// is stored as 5/6.
    		if(hsl[0] < 0) hsl[0] += 1;
    		if(hsl[0] > 1) hsl[0] -= 1;
    	}
    }
}
