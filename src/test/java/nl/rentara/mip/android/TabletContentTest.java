package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tablet's web shop, messages, news, about, municipal pages and tips, opened as TabMain's drawer opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletContentTest extends ServerTestBase {

	/** TabMain's tablet menu names for an address with news, messages, shop, FAQ and municipal pages. */
	private static final List<String> MENU = Arrays.asList("home", "news", "lastmessages", "uwafval", "scheidingsinfo", "sendtip",
			"afvalshop", "faq", "uwgemeente", "notifications");

	@Test
	public void webShopLoadsTheShopPageForTheAddress() throws Exception {
		signInTablet("8011AB", "", "1", "A");
		WebView shop = open(TabAfvalShop.class).findViewById(R.id.content);

		String url = shadowOf(shop).getLastLoadedUrl();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.afvalshopWebsite) + "nl/8011AB/1/A/bestellen?isApp=1", url);
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			String page = new String(in.readAllBytes(), "UTF-8");
			assertTrue(page.contains("Melkmarkt 1 A, 8011AB") && page.contains("GFT-container 140 liter"));
		}
	}

	@Test
	public void messagesShowThePushMessagesAndTheNewsGalleryOpensNews() {
		signInTablet("8700", "Markt", "12", "");
		Activity messages = open(TabLastMessages.class);
		String texts = PhoneHomeTest.texts(messages.findViewById(R.id.linearLayoutlatMessages));
		pushDataEntry push = gc().jo.getData().getPushData().getData().get(0);
		assertEquals(gc().formatDataDateToNormalDate(push.getDate()) + "\n" + push.getMessage() + "\n", texts);

		AdapterView<?> gallery = messages.findViewById(R.id.gallery1);
		assertEquals(2, gallery.getCount());
		assertTrue(PhoneHomeTest.texts(gallery).contains("Nieuwe ophaalkalender"));
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		Intent news = shadowOf(messages).getNextStartedActivity();
		assertEquals(TabNews.class.getName(), news.getComponent().getClassName());
		assertEquals(1, news.getIntExtra("pos", -1));
	}

	@Test
	public void newsShowsTheAnnouncementsAsPagesWithTheirDatesAlsoOnASecondVisit() {
		signInTablet("8700", "Markt", "12", "");
		// From the drawer: the second of two pages in front, both dates as dd-MM-yyyy.
		Activity news = open(TabNews.class);
		ViewPager pager = news.findViewById(R.id.myviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		String texts = PhoneHomeTest.texts(pager);
		assertTrue(texts.contains("Nieuwe ophaalkalender\n05-01-2026\n") && texts.contains("Snoeiafval\n20-01-2026\n"));

		// Again, from a news-gallery tap on the first announcement.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), TabNews.class).putExtra("pos", 0);
		pager = Robolectric.buildActivity(TabNews.class, tap).setup().get().findViewById(R.id.myviewpager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(PhoneHomeTest.texts(pager).contains("Nieuwe ophaalkalender\n05-01-2026\n"));
		assertEquals("2026-01-05", gc().jo.getData().getMededelingen().getData().get(0).getDate());
	}

	@Test
	public void aboutShowsItsHtmlFromTheData() {
		signInTablet("8011AB", "", "1", "");
		Activity about = open(TabOver.class);
		assertEquals("Veelgestelde vragen", ((TextView) about.findViewById(R.id.overTitle)).getText().toString());
		WebView html = about.findViewById(R.id.webView2);
		assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.endsWith(gc().jo.getData().getOverafval().getData()));
	}

	@Test
	public void municipalityPagesSwitchByTheirButtons() {
		signInTablet("8011AB", "", "1", "");
		Activity pages = open(TabUwGemeente.class);
		TextView title = pages.findViewById(R.id.Title);
		WebView content = pages.findViewById(R.id.webView2);
		assertEquals("Welkom", title.getText().toString());
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.endsWith("<p>Welkom bij de gemeente Zwolle.</p>"));

		pages.findViewById(R.id.buttonExtraInfo).performClick();
		assertEquals("Openingstijden", title.getText().toString());
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.endsWith("<p>Het milieupark is open van 8:00 tot 17:00.</p>"));
		pages.findViewById(R.id.buttonContact).performClick();
		assertEquals("Contact", title.getText().toString());
		assertEquals(Translate.getTranslation(pages, "EXTRA_INFORMATION"), ((TextView) pages.findViewById(R.id.buttonExtraInfo)).getText().toString());
	}

	@Test
	public void tipsLoadTheContactForm() {
		signInTablet("8011AB", "", "1", "");
		Activity tips = open(TabTips.class);
		WebView form = tips.findViewById(R.id.wview);
		assertEquals("https://www.afvalportaal.example/contact/formulier", shadowOf(form).getLastLoadedUrl());
		// The drawer marks the row of TabMain's menu name for this screen, "sendtip".
		ListView drawer = tips.findViewById(R.id.left_drawer);
		assertEquals(R.drawable.menu_select_dot, ((DrawerItem) drawer.getAdapter().getItem(MENU.indexOf("sendtip") + 1)).getImgResID());
	}

	/**
	 * Signs in on the tablet as a returning user whose address is cached, then stores what TabMain
	 * leaves for the drawer screens (its tablet menu names, drawer header and colour).
	 */
	private static void signInTablet(String postcode, String street, String number, String suffix) {
		prefs().edit().putString("postcode", postcode).putString("street", street).putString("huisnummer", number)
				.putString("toevoeging", suffix).putString("langs", "nl").commit();
		confirmAndGetNext(Robolectric.buildActivity(TabPostcodeSelect.class).setup().get());
		Info info = gc().jo.getData().getInfo();
		prefs().edit().putString("menuNames", new Gson().toJson(MENU))
				.putString("streetDrawer", info.getStraat() + " " + info.getHuisnummer() + " " + info.getLetter())
				.putString("postcodeDrawer", info.getPostcode() + " " + info.getPlaats()).putBoolean("showmapoverlay", true)
				.putBoolean("locationAllowed", true).commit();
		gc().customizationColor = "#" + gc().jo.getData().getOptions().getCustomization().getData().getCustomColor();
	}

	/** Opens a screen with the intent that TabMain's drawer sends. */
	private static Activity open(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
