/*
 * Drives the phone app's content screens under Robolectric against the stub server held by
 * ServerTestBase. Each test signs in with an English-language address through open, follows a
 * drawer entry and checks what the screen shows, often against the data the app parsed into
 * gc().jo. Navigation is followed step by step: a started intent is read with
 * shadowOf(...).getNextStartedActivity and started by hand with start. Helpers such as text, html,
 * texts, click, drawer and waitUntil are inherited, not declared here.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's waste ABC, sorting guide, announcements, messages, information pages, tips and web shop, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContentTest extends ServerTestBase {

	@Test
	public void wasteAbcSuggestsItemsAndOpensTheSortingGuideOfTheChosenOne() {
		// Opens the waste ABC, types a partial name, picks one suggestion and follows the single
		// result row into the sorting guide.
		Activity abc = open("afvalabc");
		AutoCompleteTextView search = abc.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
		search.requestFocus();
		search.setText("fles");
		// The suggestion filter runs asynchronously, so the test polls until "fles" has matched
		// exactly two items.
		waitUntil(() -> search.getAdapter().getCount() == 2);
		search.showDropDown();
		waitUntil(search::isPopupShowing);
		// The two suggestions can come in either order, so the row whose text is exactly "fles" is
		// selected, at index 0 or 1.
		search.setListSelection("fles".equals(search.getAdapter().getItem(0)) ? 0 : 1);
		// Completing with the selected suggestion narrows the result list to the one matching
		// item.
		search.performCompletion();
		ListView result = abc.findViewById(R.id.listViewAfvalAbcResult);
		assertEquals(1, result.getCount());
		click(result, 0);

		// The result row's intent carries the waste type the guide shows and the alias that was
		// chosen.
		Intent intent = shadowOf(abc).getNextStartedActivity();
		assertEquals("glas", intent.getStringExtra("WasteType"));
		assertEquals("fles", intent.getStringExtra("WasteTypeAlias"));
		Activity guide = start(intent);
		assertEquals("Glass", text(guide, R.id.wasteTitle));
		// The guide reports its view to the server in the background, so the logged action is
		// polled for rather than asserted at once.
		waitUntil(() -> server.loggedActions().contains("SCHEIDINGSWIJZER 42 Android"));

		// Back in the ABC, the search is as it was left.
		guide.onBackPressed();
		// Going back from the guide starts a new ABC activity, so the test starts the next started
		// intent and checks that the text and result are restored.
		Activity again = start(shadowOf(guide).getNextStartedActivity());
		assertEquals("fles", text(again, R.id.AutoCompleteTextViewAfvalAbcSearch));
		assertEquals(1, ((ListView) again.findViewById(R.id.listViewAfvalAbcResult)).getCount());

		// Text that no item contains shows the empty result instead of the list.
		((AutoCompleteTextView) again.findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch)).setText("vaatwasser");
		// With no match, the empty-data layout is shown and the result layout is hidden entirely.
		assertEquals(View.VISIBLE, again.findViewById(R.id.linearLayoutEmptyData).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.linearLayoutResult).getVisibility());
	}

	@Test
	public void sortingGuideShowsEachWasteTypeAndItsMapLinkOpensTheContainerMap() {
		// Opens the sorting guide and checks its first entry, then selects glass to reach the
		// container map.
		Activity guide = open("scheidingsinfo");
		Gallery gallery = guide.findViewById(R.id.gallery1);
		// The gallery holds one item per sorting-guide entry in the parsed data.
		List<ScheidingsinfoEntry> types = gc().jo.getData().getScheidingsinfo().getData();
		assertEquals(types.size(), gallery.getCount());
		assertEquals("Residual waste", text(guide, R.id.wasteTitle));
		assertTrue(html(guide, R.id.wasteText).endsWith("<p>What is left after sorting.</p>"));
		// only a type with containers near the address has the map link
		View map = guide.findViewById(R.id.imageButton2);
		// The map button stays in the layout but is INVISIBLE for the first entry, since that type
		// has no containers near this address.
		assertEquals(View.INVISIBLE, map.getVisibility());

		// The index of "glas" is looked up in the data instead of assumed; if it appears more than
		// once, each match is clicked and the last one wins.
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).getIconName().equals("glas")) {
				click(gallery, i);
			}
		}
		assertEquals("Glass", text(guide, R.id.wasteTitle));
		assertTrue(html(guide, R.id.wasteText).endsWith("<p>Glass jars and bottles go in the bottle bank.</p>"));
		assertEquals(View.VISIBLE, map.getVisibility());
		// Tapping the map button starts PhoneLocations and leaves the chosen type in
		// gc().afvalname for the map to read.
		map.performClick();
		assertEquals(PhoneLocations.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals("glas", gc().afvalname);
	}

	@Test
	public void announcementsShowOnlyCurrentOnesAndOpenInFull() {
		// Announcements are filtered by date: the data also holds a "Christmas trees" item, but
		// only the current one becomes a card.
		Activity list = open("mededelingen");
		ViewGroup cards = list.findViewById(R.id.linearLayout3);
		assertEquals(1, cards.getChildCount());
		assertTrue(texts(cards).contains("New waste calendar"));
		assertFalse(texts(cards).contains("Christmas trees"));

		cards.getChildAt(0).performClick();
		Activity news = start(shadowOf(list).getNextStartedActivity());
		assertEquals("New waste calendar", text(news, R.id.title));
		// The announcement screen shows the date in day-month-year form.
		assertEquals("02-01-2026", text(news, R.id.date));
		assertNotNull(((ImageView) news.findViewById(R.id.top_image)).getDrawable());
		assertTrue(html(news, R.id.content).endsWith("<p>See your collection days in the app.</p>"));
	}

	@Test
	public void receivedMessagesListThePushMessagesNewestFirst() {
		// Each message card has the formatted date as child 0 and the text as child 1.
		ViewGroup cards = open("lastmessages").findViewById(R.id.linearLayout3);
		List<pushDataEntry> pushes = gc().jo.getData().getPushData().getData();
		assertEquals(2, cards.getChildCount());
		for (int i = 0; i < 2; i++) {
			ViewGroup card = (ViewGroup) cards.getChildAt(i);
			// Card i is compared with push entry i, so the cards keep the data's order, dates
			// formatted through gc().formatDataDateToNormalDate.
			assertEquals(gc().formatDataDateToNormalDate(pushes.get(i).getDate()), ((TextView) card.getChildAt(0)).getText().toString());
			assertEquals(pushes.get(i).getMessage(), ((TextView) card.getChildAt(1)).getText().toString());
		}
		assertEquals("Note: the plastic collection has moved.", pushes.get(0).getMessage());
		// Comparing the raw date strings confirms that the data, and therefore the list, is newest
		// first.
		assertTrue(pushes.get(0).getDate().compareTo(pushes.get(1).getDate()) > 0);
	}

	@Test
	public void faqMoreToKnowAndMunicipalPagesShowTheirHtml() {
		// Only the end of each page is checked, so any markup placed before the content does not
		// affect the test.
		assertTrue(html(open("faq"), R.id.webView1).endsWith("<p>The Afvalwijzer shows when your waste is collected.</p>"));
		assertTrue(html(open("meerweten"), R.id.webView1).endsWith("<p>More about sorting waste? See the municipality's website.</p>"));
		// The municipality screen has three separate title views and a second web view for its
		// body.
		Activity municipality = open("uwgemeente");
		String[] titles = { "Welcome", "Contact", "Opening hours" };
		int[] titleIds = { R.id.title1, R.id.title2, R.id.title3 };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], text(municipality, titleIds[i]));
		}
		assertTrue(html(municipality, R.id.webView2).endsWith("<p>Call 14 038.</p>"));
	}

	@Test
	public void tipsShowTheCurrentTipsAndSendTipOpensTheContactForm() {
		Activity tips = open("tips");
		ViewGroup rows = tips.findViewById(R.id.linearLayout3);
		// Only one tip counts as current, so there is exactly one row.
		assertEquals(1, rows.getChildCount());
		assertTrue(texts(rows).contains("Peels"));
		// The row's image is its second child and must have a drawable loaded.
		assertNotNull(((ImageView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getDrawable());

		tips.findViewById(R.id.imageButton1).performClick();
		Activity send = start(shadowOf(tips).getNextStartedActivity());
		// The send-tip button opens a screen whose web view loads the contact form URL.
		assertEquals("https://www.afvalservice.example/contact/formulier", shadowOf((WebView) send.findViewById(R.id.wview)).getLastLoadedUrl());
	}

	@Test
	public void webShopLoadsTheShopPageForTheAddress() throws IOException {
		String url = shadowOf((WebView) open("afvalshop").findViewById(R.id.content)).getLastLoadedUrl();
		// The shop URL is the afvalshopWebsite string followed by language, postcode, house number
		// and addition from the sign-in: "en/8011AB/1/A/bestellen?isApp=1".
		assertEquals(gc().getString(R.string.afvalshopWebsite) + "en/8011AB/1/A/bestellen?isApp=1", url);
		// Fetching the same URL from the stub server shows that it serves the order page for this
		// address.
		String page = HttpSpul.get(url);
		assertTrue(page.contains("Melkmarkt 1 A, 8011AB"));
		assertTrue(page.contains("Organic waste bin 140 litres"));
	}

	@Test
	public void webShopWithoutNetworkShowsTheEmptyPageAndLoadsNothing() {
		// The drawer intent is taken while the network is still up, so sign-in and the home screen
		// work normally.
		Intent fromDrawer = drawer(start(signInPhone("8011AB", "1", "A", "en")), "afvalshop");
		// Clearing the active network info makes the shop screen, started next, see no connection.
		shadowOf((ConnectivityManager) gc().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity shop = start(fromDrawer);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.linearLayoutEmptyData).getVisibility());
		// No URL is ever loaded into the web view when there is no network.
		assertNull(shadowOf((WebView) shop.findViewById(R.id.content)).getLastLoadedUrl());
	}

	/** Signs in with English as the language and opens the drawer entry from the home screen. */
	private static Activity open(String menuName) {
		// signInPhone yields the home intent; start runs it, drawer returns the intent for the
		// menu entry, and start runs that too.
		return start(drawer(start(signInPhone("8011AB", "1", "A", "en")), menuName));
	}
}
