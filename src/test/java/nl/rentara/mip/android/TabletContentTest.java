/*
 * Checks the tablet screens that TabMain's drawer opens. Each test signs in with signInTablet,
 * taps a drawer entry by its menu name through drawer() and builds the started screen with
 * start(). It then reads what that screen shows: the loaded URL, WebView HTML, view texts or the
 * pager position. Expected values come either from gc().jo, the data the sign-in left, or from
 * fixed texts that the stub server serves. The class-level qualifiers make every test run on a
 * tablet-sized screen.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tablet's web shop, messages, news, about, municipal pages and tips, opened as TabMain's drawer opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletContentTest extends ServerTestBase {

	@Test
	public void webShopLoadsTheShopPageForTheAddress() throws Exception {
		WebView shop = start(drawer(signInTablet("8011AB", "", "1", "A"), "afvalshop")).findViewById(R.id.content);

		String url = shadowOf(shop).getLastLoadedUrl();
		// The URL is the shop site, then language, postcode, house number and suffix as path
		// parts, then isApp=1.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.afvalshopWebsite) + "nl/8011AB/1/A/bestellen?isApp=1", url);
		// The page is read back through HttpSpul.get and must name the address line and a
		// container product.
		String page = HttpSpul.get(url);
		assertTrue(page.contains("Melkmarkt 1 A, 8011AB") && page.contains("GFT-container 140 liter"));
	}

	@Test
	public void messagesShowThePushMessagesAndTheNewsGalleryOpensNews() {
		Activity messages = start(drawer(signInTablet("8700", "Markt", "12", ""), "lastmessages"));
		String texts = texts(messages.findViewById(R.id.linearLayoutlatMessages));
		pushDataEntry push = gc().jo.getData().getPushData().getData().get(0);
		// texts gives one trimmed line for each visible non-empty text, so equality means exactly
		// one push entry: its formatted date, then its message.
		assertEquals(gc().formatDataDateToNormalDate(push.getDate()) + "\n" + push.getMessage() + "\n", texts);

		AdapterView<?> gallery = messages.findViewById(R.id.gallery1);
		assertEquals(2, gallery.getCount());
		assertTrue(texts(gallery).contains("Nieuwe ophaalkalender"));
		// Tapping position 1 must start TabNews with the same position in the "pos" extra.
		click(gallery, 1);
		Intent news = shadowOf(messages).getNextStartedActivity();
		assertEquals(TabNews.class.getName(), news.getComponent().getClassName());
		assertEquals(1, news.getIntExtra("pos", -1));
	}

	@Test
	public void newsShowsTheAnnouncementsAsPagesWithTheirDatesAlsoOnASecondVisit() {
		// From the drawer: the second of two pages in front, both dates as dd-MM-yyyy.
		Activity news = start(drawer(signInTablet("8700", "Markt", "12", ""), "news"));
		ViewPager pager = news.findViewById(R.id.myviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Opened from the drawer, the pager is on the second of its two pages.
		assertEquals(1, pager.getCurrentItem());
		String texts = texts(pager);
		// Each page shows its title and then its date in dd-MM-yyyy form.
		assertTrue(texts.contains("Nieuwe ophaalkalender\n05-01-2026\n") && texts.contains("Snoeiafval\n20-01-2026\n"));

		// Again, from a news-gallery tap on the first announcement.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), TabNews.class).putExtra("pos", 0);
		pager = start(tap).findViewById(R.id.myviewpager);
		// An explicit "pos" of 0 opens the pager on the first page.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(texts(pager).contains("Nieuwe ophaalkalender\n05-01-2026\n"));
		// After both visits the data still holds the date as yyyy-MM-dd, so showing a page does
		// not rewrite the stored value.
		assertEquals("2026-01-05", gc().jo.getData().getMededelingen().getData().get(0).getDate());
	}

	@Test
	public void aboutShowsItsHtmlFromTheData() {
		Activity about = start(drawer(signInTablet("8011AB", "", "1", ""), "faq"));
		assertEquals("Veelgestelde Vragen", text(about, R.id.overTitle));
		// Only the end of the HTML is checked; the screen may put markup in front of the data's
		// HTML.
		assertTrue(html(about, R.id.webView2).endsWith(gc().jo.getData().getOverafval().getData()));
	}

	@Test
	public void municipalityPagesSwitchByTheirButtons() {
		Activity pages = start(drawer(signInTablet("8011AB", "", "1", ""), "uwgemeente"));
		assertEquals("Welkom", text(pages, R.id.Title));
		assertTrue(html(pages, R.id.webView2).endsWith("<p>Welkom bij de gemeente Zwolle.</p>"));

		// Each button swaps both the title and the WebView's HTML.
		pages.findViewById(R.id.buttonExtraInfo).performClick();
		assertEquals("Openingstijden", text(pages, R.id.Title));
		assertTrue(html(pages, R.id.webView2).endsWith("<p>Het milieupark is open van 8:00 tot 17:00.</p>"));
		pages.findViewById(R.id.buttonContact).performClick();
		assertEquals("Contact", text(pages, R.id.Title));
		// After Contact, the extra-info button shows its translated label.
		assertEquals(Translate.getTranslation(pages, "EXTRA_INFORMATION"), text(pages, R.id.buttonExtraInfo));
	}

	@Test
	public void tipsLoadTheContactForm() {
		Activity tips = start(drawer(signInTablet("8011AB", "", "1", ""), "sendtip"));
		WebView form = tips.findViewById(R.id.wview);
		assertEquals("https://www.afvalportaal.example/contact/formulier", shadowOf(form).getLastLoadedUrl());
		// The drawer marks the row of TabMain's menu name for this screen, "sendtip".
		ListView drawer = tips.findViewById(R.id.left_drawer);
		// The row index is the menu index plus one, the same offset that drawer() uses, and only
		// the row for this screen carries the selection dot.
		assertEquals(R.drawable.menu_select_dot, ((DrawerItem) drawer.getAdapter().getItem(menu().indexOf("sendtip") + 1)).getImgResID());
	}
}
