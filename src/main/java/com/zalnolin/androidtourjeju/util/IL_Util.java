/*
 * Static helpers for D-day counts, special-character stripping, locale switching, camera image
 * files, picked-image URIs, app page checks and drawable lookup. The string D-day overload cleans
 * and splits its input, then defers to the numeric one. getResultUri prefers the intent's data
 * over a URI the caller kept.
 */
package com.zalnolin.androidtourjeju.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalnolin.androidtourjeju.AppLab;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IL_Util {

	private static final String TAG = "IL_Util";

	private static AlertDialog alert;

	// ******************************************
	// 디데이 계산 ( D-day ) 계산!.
	// ******************************************
	public static int getDday(int years, int month, int day) {

		// Stays -1 only when the calculation throws.
		int ddNumber = -1;
		try {
			Calendar today = Calendar.getInstance();
			Calendar dday = Calendar.getInstance();
			// Calendar months start at 0, so the 1-based month is shifted. The time of day stays
			// the current one.
			dday.set(years, month - 1, day);

			long cDay = dday.getTimeInMillis();

			long tDay = today.getTimeInMillis();

			// Whole days truncate, then 1 is added. Barring a daylight-saving shift, a target
			// three days ahead gives 3 and returns 4, and today returns 1.
			long count = (cDay - tDay) / (24 * 60 * 60 * 1000);
			ddNumber = ((int) count) + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ddNumber;
	}

	public static int getDday(String date) {
		// Input such as yyyy-MM-dd becomes eight digits. Fewer digits, or letters left in the day
		// part, make parsing throw.
		String curDate = stringDelSpecialCharacter(date);

		int year = Integer.parseInt(curDate.substring(0, 4));
		int month = Integer.parseInt(curDate.substring(4, 6));
		int day = Integer.parseInt(curDate.substring(6));
		Log.i(TAG, "getDay(String " + date + ") year : " + year + ", month : " + month + ", day : " + day);

		return getDday(year, month, day);
	}

	// ******************************************
	// 문자 치환 ( 특수문자를 제거한 문자열 Return )
	// ******************************************
	public static String stringDelSpecialCharacter(String text) {
		// Keeps Hangul syllables, ASCII letters, digits and whitespace, and deletes every other
		// character.
		String match = ("[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]");
		text = text.replaceAll(match, "");

		return text;
	}

	// ********************************************
	// 선택된 언어 코드로 Locale 적용
	// ********************************************
	public static void setLocale(Context context, String language) {

		Locale locale = new Locale(language);
		// Sets both the process default and this context's resource configuration, so later
		// resource lookups use the new language.
		Locale.setDefault(locale);

		Configuration configuration = new Configuration();
		configuration.locale = locale;
		context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

	}

	public static String localLanguageFullName(String language) {
		String newLocale;
		// Unknown codes fall back to ko_KR, and a null code throws from the switch.
		switch (language) {
		case "ko":
			newLocale = "ko_KR";
			break;

		case "en":
			newLocale = "en_US";
			break;

		case "ja":
			newLocale = "ja_JP";
			break;

		case "zh":
			newLocale = "zh_CN";
			break;

		default:
			newLocale = "ko_KR";
			break;
		}

		return newLocale;

	}

	// ************************************
	// 사진 촬영 후 저장시킬 이름 및 파일 생성!
	// ************************************
	public static File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile puts a random number before .jpg, so two calls in the same second still
		// get distinct files in the public Pictures folder.
		File imageFile = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
				);

		return imageFile;
	}

	public static Uri getResultUri(Context context, Intent data, String imgUri) {

		Uri uriResult = null;

		if (data != null && !TextUtils.isEmpty(data.getDataString())) {
			String imagePath = "";
		
			// Lollipop and newer use the data string as is. Older versions resolve a file path and
			// prefix it with file:.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Lollipop or newer.
				imagePath = data.getDataString();

			} else {
				// KitKat or older.
				imagePath = "file:" + IL_Util_Path.getRealPath(context, data.getData());
			}

			uriResult = Uri.parse(imagePath);

		} else if (imgUri != null) {
			// Without usable intent data the caller's URI is used, and the result is null if that
			// is absent too.
			uriResult = Uri.parse(imgUri);
		}
		return uriResult;

	}

	// Whether a page is the app's own, under AppLab.baseUrl; only such pages may use the page bridge.
	public static boolean isAppPage(String url) {
		// The trailing slash stops the bare base URL, or a host that only starts with the same
		// text, from matching.
		return url != null && url.startsWith(AppLab.baseUrl + "/");
	}

	public static int settingDrawablePath(Context context, String imgNm) {
		// image 관련 처리!
		int path = context.getResources().getIdentifier(imgNm, "drawable",
				"com.zalnolin.androidtourjeju");
		// getIdentifier returns 0 when no drawable has that name in this package.
		return path;
	}

}
