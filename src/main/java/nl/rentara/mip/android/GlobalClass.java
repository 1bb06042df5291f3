package nl.rentara.mip.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object. Every screen casts getApplication() to it and keeps the parsed document,
 * the theme drawables, fonts and colours here, so they are built once and shared by all screens.
 * The date helpers need no Context, because pushData uses them on a plain new GlobalClass().
 */
public class GlobalClass extends Application {

	// Address and language for the server calls, built by setAfvaldata
	public static Afvaldata afvaldata;

	// Data
	public JsonObject jo;
	public Map<String, String> translations;
	public Context alertContext;
	public String afvalname;
	public boolean playServices;
	public String playServicesError;
	public boolean openGLOk;
	public Boolean initialized;
	public HashMap<String, MarkersGroup> markersMap;
	public HashMap<String, Object> overlaysMap;
	public Bitmap exceptionIcon;
	public String customizationColor;

	// Colour lists
	public Customizations customColors;
	public Customizations customLabelsMenuButtons;
	public Customizations customBlackColors;
	public Customizations customLabelColors;
	public ColorStateList clsToggle;
	public ColorStateList clsToggle2;

	// Backgrounds and bar images
	public Drawable background;
	public Drawable galleryBg;
	public Drawable banner;
	public Drawable bg_login;
	public Drawable login_content;
	public Drawable tip_background;
	public Drawable header;
	public Drawable barLogo;
	public Drawable faqOn, faqOff;
	public Drawable setOn, setOff;
	public Drawable backOn, backOff;
	public Drawable locOn, locOff;
	public Drawable tipOn, tipOff;
	public Drawable abFaq, abdrawer, abSettings, abTip, abLocation;

	// Button colours
	public ColorDrawable customizationColorUnselected;
	public ColorDrawable buttonAfval, buttonGemeente, buttonNotif, buttonTips, buttonReportGarbage,
			buttonOverAfvalwijzer, buttonSubmenu, buttonMonth, buttonSend;
	public ColorDrawable buttonAfvalSelected, buttonGemeenteSelected, buttonAfvalAbcSelected,
			buttonDiftarSelected, buttonNotifSelected, buttonTipsSelected, buttonReportGarbageSelected,
			buttonOverAfvalwijzerSelected, buttonSubmenuSelected, buttonMonthSelected, buttonSendSelected;
	public ColorDrawable buttonFirst, buttonTick, buttonExit, buttonPhoto, buttonCameraRoll, buttonGps;

	// Button state drawables
	public StateListDrawable drawableButtonAfval, drawableButtonAfvalAbc, drawableButtonBatteryOptimization,
			drawableButtonCameraRoll, drawableButtonChangeLanguage, drawableButtonContact, drawableButtonDiftar,
			drawableButtonExit, drawableButtonExtraInfo, drawableButtonFirst, drawableButtonGemeente,
			drawableButtonGps, drawableButtonMonth, drawableButtonNotifications, drawableButtonOverAfvalwijzer,
			drawableButtonOverview, drawableButtonPhoto, drawableButtonReportGarbage, drawableButtonResetPhoto,
			drawableButtonResetPostcode, drawableButtonScheidings, drawableButtonSend, drawableButtonTips,
			drawableButtonWelcome;

	// Fonts
	public Typeface fontNormal, fontBold, fontTitle, fontSubtitle, fontText, fontButton;
	public Typeface robotoLight, robotoMed, robotoReg, robotoBold;
	public Typeface afvalwijzerIcons, afvalwijzer;

	@Override
	public void onCreate() {
		super.onCreate();
		// The channel that LocalService and MyFirebaseMessagingService post their notifications on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("ROVA", "ROVA", NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * Builds afvaldata from the address stored in prefs "httpcontent" and the given language.
	 */
	public void setAfvaldata(Activity activity, String lang) {
		SharedPreferences settings = activity.getSharedPreferences("httpcontent", 0);
		Afvaldata data = new Afvaldata(activity);
		data.setPostcode(settings.getString("postcode", ""));
		data.setStreet(settings.getString("street", ""));
		data.setHuisnummer(settings.getString("huisnummer", ""));
		data.setToevoeging(settings.getString("toevoeging", ""));
		data.setLangs(lang);
		afvaldata = data;
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public String GetCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Whole hours from other to now; negative when other lies after now.
	 */
	public long calculateHoursBetweenDates(Date now, Date other) {
		return (now.getTime() - other.getTime()) / (60 * 60 * 1000);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not parse.
	 */
	public Date StringToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "2024-01-31 10:00:00" becomes "31-01-2024 10:00". Text that does not parse is returned as it is.
	 */
	public String formatDataDateToNormalDate(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Upper-cases the first letter, the rest stays as it is.
	 */
	public String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * The mark drawn over the icon of a pickup day that differs from the usual schedule:
	 * "exception_100.png" from the downloaded icons, then from the default icons, then the bundled
	 * drawable of that name. Null when none exists.
	 */
	public Bitmap initExceptionIcon(String iconsPath, String iconsPathDefault) {
		Bitmap icon = decodeBitmapFromPath(iconsPath + "exception_100.png");
		if (icon == null) {
			icon = decodeBitmapFromPath(iconsPathDefault + "exception_100.png");
		}
		if (icon == null) {
			int resId = getResources().getIdentifier("exception_100", "drawable", getPackageName());
			if (resId != 0) {
				icon = decodeBitmapFromResource(getResources(), resId);
			}
		}
		return icon;
	}

	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * Draws bmp2 over bmp1 on a copy the size of bmp1.
	 */
	public Bitmap overlayTwoImages(Bitmap bmp1, Bitmap bmp2) {
		Bitmap overlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawBitmap(bmp1, 0, 0, null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return overlay;
	}

	/**
	 * Null when the file is missing or not an image.
	 */
	public static Bitmap decodeBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Null when the resource does not exist.
	 */
	public static Bitmap decodeBitmapFromResource(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * Decodes the file scaled down as TabPostcodeSelect scales its resources. Null when the file is
	 * missing or not an image.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = TabPostcodeSelect.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * TabPostcodeSelect's sampled decoding of a bundled resource. Null when the resource does not exist.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		return TabPostcodeSelect.decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
	}
}
