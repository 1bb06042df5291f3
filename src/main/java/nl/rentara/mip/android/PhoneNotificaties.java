package nl.rentara.mip.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The phone settings screen, the "settings" entry of every phone drawer: local reminders per waste
 * type at a chosen time (stored and armed by LocalReminders), the language, a change of address and
 * the battery optimisation.
 */
public class PhoneNotificaties extends AppCompatActivity {

	// MyFirebaseMessagingService posts its push dialog on this handler while this screen is in front
	Handler mHandler;

	private SharedPreferences settings;
	private GlobalClass gc;
	private JsonObject jo;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ArrayList<String> menuItems;
	private LocalNotificationsData reminders;
	// The reminder times that can be chosen, "HH:mm"
	private ArrayList<String> times = new ArrayList<String>();
	private Spinner spLangs;
	private Button btTick;

	/**
	 * The drawer entries of the phone screens (menuNames): the screen each opens (none for close)
	 * and its translation key. External links are "EXTERNAL-MENU-LINK_<id>".
	 */
	private enum ViewNames {
		WASTE(PhoneTabUwAfval.class, "HOME"), maandoverzicht(PhoneMaandoverzicht.class, "MONTHLY_VIEW"),
		scheidingsinfo(PhoneScheidingsinfo.class, "INFORMATION_TITLE"), afvalabc(AfvalAbcView.class, "AFVALABC"),
		lastmessages(PhoneLastMessages.class, "PUSH_TITLE"), uwgemeente(PhoneUwGemeente.class, "COMMUNITY"),
		afvalshop(PhoneAfvalShop.class, "BESTELLEN"), mededelingen(PhoneMededelingen.class, "NEWS"),
		tips(PhoneTabTips.class, "TIPS_HOME"), sendtip(PhoneSendTip.class, "SEND_TIPS"), diftar(PhoneDiftar.class, "DIFTAR"),
		takepicture(PhoneTakePicture.class, "REPORT_GARBAGE_TITLE"), locations(PhoneLocations.class, "GPS"),
		meerweten(PhoneTabMeerweten.class, "QUESTIONS"), settings(PhoneNotificaties.class, "SETTINGS"),
		faq(PhoneTabAfvalwijzer.class, "FAQ_WEB"), close(null, "CLOSE");

		final Class<?> screen;
		final String langKey;

		ViewNames(Class<?> screen, String langKey) {
			this.screen = screen;
			this.langKey = langKey;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", 0);
		// Set in onStop and cleared in onRestart and onDestroy: still true means the process was
		// recreated, and the app starts over.
		if (settings.getBoolean("killedbyAndroid", false)) {
			settings.edit().putBoolean("killedbyAndroid", false).commit();
			startActivity(new Intent(this, DeviceSelector.class));
			finish();
			return;
		}
		gc = (GlobalClass) getApplication();
		jo = gc.jo;
		mHandler = new Handler();
		if (jo == null) {
			new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, "");
			return;
		}
		setContentView(R.layout.phone_notificaties);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AfvalParser.setStatusBarColor(this, gc);
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
		initDrawer(toolbar);
		initReminders();
		initLanguages();

		Button changeAddress = findViewById(R.id.button1);
		changeAddress.setText(Translate.getTranslation(this, "MODIFY_POSTCODE"));
		changeAddress.setOnClickListener(v -> {
			// Logs out to PhonePostcodeSelect; without a stored address the reminders are cancelled
			new HttpSpul(Translate.getTranslation(this, "globalnew")).performLogout(this, "");
			LocalReminders.schedule(this);
		});

		Button battery = findViewById(R.id.buttom_battery_optimization);
		battery.setText(Translate.getTranslation(this, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
		battery.setOnClickListener(v -> BatteryOptimizationRequest.disableBatteryOptimizations(this));
	}

	private void initDrawer(Toolbar toolbar) {
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerList = findViewById(R.id.left_drawer);
		menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);
		// Row 0 is the address header, so drawer row p is menuItems[p - 1]
		List<DrawerItem> dataList = new ArrayList<DrawerItem>();
		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		int selectedItem = 0;
		for (String item : menuItems) {
			if (item.startsWith("EXTERNAL-MENU-LINK_")) {
				dataList.add(new DrawerItem(jo.getData().getInfo().getMenu_link(item.substring(19)), R.drawable.menu_select));
			} else if (item.equals("settings")) {
				selectedItem = dataList.size();
				dataList.add(new DrawerItem(Translate.getTranslation(this, ViewNames.valueOf(item).langKey), R.drawable.menu_select_dot));
			} else {
				dataList.add(new DrawerItem(Translate.getTranslation(this, ViewNames.valueOf(item).langKey), R.drawable.menu_select));
			}
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		mDrawerList.setAdapter(new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedItem));
		mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
			if (position != 0)
				selectItem(menuItems.get(position - 1));
		});
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
		toolbar.findViewById(R.id.toolbar_image).setOnClickListener(v -> {
			startActivity(new Intent(this, PhoneTabUwAfval.class));
			finish();
			runAnimation();
		});
	}

	private void selectItem(String item) {
		mDrawerLayout.closeDrawer(mDrawerList);
		if (item.startsWith("EXTERNAL-MENU-LINK_")) {
			MenuLink link = jo.getData().getInfo().getMenu_link(item.substring(19));
			if (link != null)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink())));
		} else if (item.equals("close")) {
			finish();
			System.exit(0);
		} else {
			startActivity(new Intent(this, ViewNames.valueOf(item).screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			runAnimation();
		}
	}

	/**
	 * The on/off switch and one row per waste type collected at this address, whose button shows
	 * its reminder time or OFF and opens the choice of time.
	 */
	private void initReminders() {
		reminders = LocalReminders.load(this);
		Options options = jo.getData().getOptions();
		// From the start to the end of options.notificationsTimer (e.g. 18:00 the evening before to
		// 09:00 on the pickup day) in steps of options.period_timer minutes (15, otherwise 30);
		// without that window only 09:00, as on the tablet.
		ArrayList<String> timer = options.getNotificationsTimer().getData();
		int start = timer.size() > 1 ? LocalReminders.minutes(timer.get(0)) : 540;
		int end = timer.size() > 1 ? LocalReminders.minutes(timer.get(1)) : 540;
		int step = "15".equals(options.getPeriod_timer()) ? 15 : 30;
		for (int t = 0; t <= (end - start + 1440) % 1440; t += step)
			times.add(String.format(Locale.US, "%02d:%02d", (start + t) / 60 % 24, (start + t) % 60));

		((TextView) findViewById(R.id.textView1)).setText(Translate.getTranslation(this, "NOTIFICATIONS_TITLE"));
		final LinearLayout rows = findViewById(R.id.reminderRows);
		final ToggleButton toggle = findViewById(R.id.toggleButton1);
		toggle.setTextOn(Translate.getTranslation(this, "ON"));
		toggle.setTextOff(Translate.getTranslation(this, "OFF"));
		toggle.setChecked(reminders.isEnabled());
		rows.setVisibility(reminders.isEnabled() ? View.VISIBLE : View.GONE);
		toggle.setOnClickListener(v -> {
			reminders.setEnabled(toggle.isChecked());
			LocalReminders.save(this, reminders);
			rows.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
			// From Android 13 on, notifications need the user's permission
			if (toggle.isChecked() && Build.VERSION.SDK_INT >= 33)
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 2);
		});

		AfvalParser parser = new AfvalParser();
		parser.initializeParser(this, jo, options.getNextYear() != null && options.getNextYear().getResponse().startsWith("OK"));
		for (final ScheidingsinfoEntry type : parser.getScheidingsinfoFiltered()) {
			View row = getLayoutInflater().inflate(R.layout.cell_tab_notifications_row, rows, false);
			((TextView) row.findViewById(R.id.txtTitle)).setText(type.getAfvalTitle());
			// The icon from the downloaded icons, else the default icons, else the app's own
			String icon = type.getIconName().toLowerCase() + "_100";
			Bitmap bitmap = BitmapFactory.decodeFile(settings.getString("iconspath", "") + icon + ".png");
			if (bitmap == null)
				bitmap = BitmapFactory.decodeFile(settings.getString("iconspathdefault", "") + icon + ".png");
			ImageView image = row.findViewById(R.id.imageView1);
			if (bitmap != null)
				image.setImageBitmap(bitmap);
			else
				image.setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
			final Button button = row.findViewById(R.id.timePickerButton);
			showTime(button, type.getIconName());
			button.setOnClickListener(v -> chooseTime(button, type));
			rows.addView(row);
		}
	}

	private void showTime(Button button, String type) {
		List<String> time = reminders.getListReminders().get(type);
		button.setText(time != null ? time.get(0) : Translate.getTranslation(this, "OFF"));
	}

	/**
	 * The times to choose from, each with the day it falls on; SET_OFF removes the reminder.
	 */
	private void chooseTime(final Button button, final ScheidingsinfoEntry type) {
		String[] labels = new String[times.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = times.get(i) + "  " + Translate.getTranslation(this,
					LocalReminders.onDayBefore(jo.getData().getOptions(), times.get(i)) ? "PREVIOUS_DAY" : "CURRENT_DAY");
		new AlertDialog.Builder(this)
				.setTitle(type.getAfvalTitle())
				.setItems(labels, (dialog, which) -> {
					reminders.getListReminders().put(type.getIconName(), Arrays.asList(times.get(which)));
					LocalReminders.save(this, reminders);
					showTime(button, type.getIconName());
				})
				.setNegativeButton(Translate.getTranslation(this, "SET_OFF"), (dialog, which) -> {
					reminders.getListReminders().remove(type.getIconName());
					LocalReminders.save(this, reminders);
					showTime(button, type.getIconName());
				})
				.setNeutralButton(Translate.getTranslation(this, "CLOSE"), null)
				.show();
	}

	/**
	 * The languages of this postcode (languagesList), in a spinner set to prefs "langs"; the tick
	 * appears when another one is chosen.
	 */
	private void initLanguages() {
		((TextView) findViewById(R.id.tvBoxLang)).setText(Translate.getTranslation(this, "LANGUAGES"));
		spLangs = findViewById(R.id.spinnerlangs);
		btTick = findViewById(R.id.btTick);
		final String postcode = jo.getData().getInfo().getPostcode().toUpperCase();
		new AsyncTask<Void, Void, Languages>() {
			@Override
			protected Languages doInBackground(Void... params) {
				try {
					return new Gson().fromJson(HttpSpul.get(Translate.getTranslation(PhoneNotificaties.this, "globalnew")
							+ "&method=languagesList&postcode=" + postcode), Languages.class);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Languages languages) {
				if (languages == null || languages.getData() == null || isFinishing())
					return;
				ArrayAdapter<LanguagesEntry> adapter = new ArrayAdapter<LanguagesEntry>(PhoneNotificaties.this,
						android.R.layout.simple_spinner_item, languages.getData());
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spLangs.setAdapter(adapter);
				for (int i = 0; i < languages.getData().size(); i++)
					if (languages.getData().get(i).getlang().equals(settings.getString("langs", "nl")))
						spLangs.setSelection(i);
			}
		}.execute();
		spLangs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String lang = ((LanguagesEntry) spLangs.getSelectedItem()).getlang();
				btTick.setVisibility(lang.equals(settings.getString("langs", "nl")) ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btTick.setOnClickListener(v -> changeLanguage(((LanguagesEntry) spLangs.getSelectedItem()).getlang()));
	}

	/**
	 * Stores the language, loads the document again in it (postcodecheck with the new langs), sets
	 * the reminders' texts anew and restarts through PhoneMain with changingLanguage=true.
	 */
	private void changeLanguage(String lang) {
		final ProgressDialog pd = ProgressDialog.show(this, "", Translate.getTranslation(this, "data"), true, false);
		settings.edit().putString("langs", lang).commit();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				new HttpSpul(Translate.getTranslation(PhoneNotificaties.this, "globalnew"))
						.updateCache(PhoneNotificaties.this, null, null, false, "0", "1");
				LocalReminders.schedule(getApplicationContext());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				pd.dismiss();
				startActivity(new Intent(PhoneNotificaties.this, PhoneMain.class).putExtra("changingLanguage", true));
				finish();
				runAnimation();
			}
		}.execute();
	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, PhoneTabUwAfval.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
		runAnimation();
	}

	/**
	 * "foreground" and gc.alertContext tell LocalService and MyFirebaseMessagingService that this
	 * screen is showing. The battery button stays until the app is exempt.
	 */
	@Override
	public void onResume() {
		super.onResume();
		settings.edit().putBoolean("foreground", true).commit();
		gc.alertContext = this;
		findViewById(R.id.buttom_battery_optimization).setVisibility(
				BatteryOptimizationRequest.isInDozeWhiteList(this) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPause() {
		settings.edit().putBoolean("foreground", false).commit();
		gc.alertContext = null;
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		settings.edit().putBoolean("killedbyAndroid", true).commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings.edit().putBoolean("killedbyAndroid", false).commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		settings.edit().putBoolean("killedbyAndroid", false).commit();
	}
}
