/*
 * Static helpers: circular and resized bitmaps, string values in the private "content" preferences
 * file, an MD5 signature over sorted parameters, hex and nibble conversions, masking the middle of
 * an account string, and inserting a User through the user content provider. The only state they
 * share is that preferences file and iconPath.
 */
package cn.tallerix.jieyan.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.infor.User;
import cn.tallerix.jieyan.provider.UserContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppUtils {
	/**
	 * An opaque circle is drawn first and the bitmap is then painted with SRC_IN, so only pixels
	 * inside the circle remain. The source is drawn unscaled at the origin, so it should already
	 * be size by size.
	 */
	public static Bitmap makeCircleBitmap(Bitmap bitmap, int size) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static String getAbout(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("content",
				context.MODE_PRIVATE);

		return prefs.getString("about", null);
	}

	/**
	 * Joins the key-sorted entries as key=value with "&", appends the secret with no separator,
	 * and hashes the result; e.g. {b=2, a=1} with secret s hashes "a=1&b=2s". An empty map makes
	 * substring(0, -1) throw.
	 */
	public static String sign(Map<String, Object> params, String secret) {
		List<Map.Entry<String, Object>> entryList = new ArrayList<Map.Entry<String, Object>>(
				params.entrySet());
		Collections.sort(entryList, new EntryKeyComparator());
		String result = new String();
		for (int i = 0; i < entryList.size(); i++) {
			String sb = entryList.get(i).toString();
			result = result + sb + "&";
		}
		result = result.substring(0, result.length() - 1);
		result = result.concat(secret);
		return Md5Util.md5(result);
	}

	/**
	 * Each value is padded to at least two lowercase hex digits, e.g. toHex(10, 255) gives "0aff".
	 */
	public static String toHex(int... ints) {
		String result = new String();
		for (int i : ints) {
			if (i < 16) {
				result += "0" + Integer.toHexString(i);
			} else {
				result += Integer.toHexString(i);
			}
		}
		return result;
	}

	public static void saveUser(Context context,User user) {
		ContentValues values = new ContentValues();
		values.put("userid",user.getUserId());
		values.put("usernick", user.getNickName());
		values.put("img", user.getAvatar());
		values.put("email", user.getEmail());
		values.put("phone", user.getPhoneNumber());
		values.put("sex", user.getSex());
		values.put("year", user.getSmokeYear());
		context.getContentResolver().insert(UserContract.CONTENT_URI,values);
	}

	public static void setAbout(Context context, String about) {

		SharedPreferences prefs = context.getSharedPreferences("content",
				context.MODE_PRIVATE);
		prefs.edit().putString("about", about).commit();
	}

	/**
	 * Returns the low nibble first, then the high one, e.g. 0xA7 gives {7, 10}. Masking with 240
	 * before the shift drops the sign-extended bits.
	 */
	public static byte[] splitNibbles(byte octet) {
		return (new byte[] { (byte) (octet & 15),
				(byte) ((octet & 240) >> 4) });
	}

	/**
	 * Each pair of characters is read as a high and a low nibble, e.g. "1a" gives {0x1A}. A
	 * trailing odd character is ignored.
	 */
	public static byte[] hexToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char hexChars[] = hexString.toCharArray();
		byte b[] = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			b[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | (byte) "0123456789ABCDEF"
					.indexOf(hexChars[pos + 1]));
		}
		return b;
	}

	/**
	 * Stretches the whole source over the square, ignoring its aspect ratio.
	 */
	public static Bitmap resizeBitmap(Bitmap loadedImage, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(loadedImage, null, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), null);
		return bitmap;
	}

	public static String getSevenDays(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("content",
				context.MODE_PRIVATE);

		return prefs.getString("7days", null);
	}

	/**
	 * Keeps everything but the last eight characters, then four asterisks, then the last four,
	 * e.g. "13812345678" becomes "138****5678". Shorter or null input throws inside the try, and
	 * the result is an empty string.
	 */
	public static String maskMiddle(String account) {
		String result = new String();

		try {
			result = account.substring(0, account.length() - 8);
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				s = s.append("*");
			}
			result += s.toString() + account.substring(account.length() - 4, account.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void setSevenDays(Context context, String jsonString) {

		SharedPreferences prefs = context.getSharedPreferences("content",
				context.MODE_PRIVATE);
		prefs.edit().putString("7days", jsonString).commit();
	}
	
	/**
	 * This is resolved when the class loads, so the application instance must exist before
	 * AppUtils is first used.
	 */
	public final static String iconPath = ExampleApplication.getInstance().getFilesDir().getAbsolutePath()+"/iconimg.png"; 
}
