package nl.rentara.mip.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * The announcement carousel of TabNews: one page per announcement (top image, title, date, text)
 * and one dot per page in the dots layout, the dot of the page in front in the customisation
 * colour. TabNews gives the pager a negative page margin, so the neighbours show left and right
 * of the page in front; they are drawn at TabNews.SMALL_SCALE and grow to BIG_SCALE while they
 * are swiped to the front.
 */
public class MyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private Activity activity;
	private GlobalClass gc;
	private List<MededelingenEntry> entries;
	private TextView[] dots;
	private SparseArray<View> pages = new SparseArray<View>();
	private int current;

	/**
	 * The pages are plain views, so the FragmentManager is not needed. fromNotification means the
	 * screen opens on selectedPos; otherwise TabNews opens on page 1 when there is more than one.
	 */
	public MyPagerAdapter(Activity activity, FragmentManager fm, List<MededelingenEntry> entries, LinearLayout dotsLayout, Boolean fromNotification, int selectedPos) {
		this.activity = activity;
		this.gc = (GlobalClass) activity.getApplication();
		this.entries = entries;

		dots = new TextView[entries.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(activity);
			dots[i].setText("●");
			dots[i].setTextSize(15);
			dots[i].setTextColor(Color.LTGRAY);
			dotsLayout.addView(dots[i]);
		}

		current = fromNotification ? selectedPos : (entries.size() > 1 ? 1 : 0);
		markDot(current);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MededelingenEntry entry = entries.get(position);

		LinearLayout card = new LinearLayout(activity);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		int padding = AfvalParser.intToDip(activity, 10);
		card.setPadding(padding, padding, padding, padding);

		Bitmap image = decodeTopImage(entry.getTopImage());
		if (image != null) {
			ImageView topImage = new ImageView(activity);
			topImage.setAdjustViewBounds(true);
			topImage.setImageBitmap(image);
			card.addView(topImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView title = new TextView(activity);
		title.setText(entry.getTitle());
		title.setTextSize(25);
		title.setTextColor(Color.parseColor(gc.customizationColor));
		AfvalParser.setLayoutFont(gc.fontSubtitle, title);
		card.addView(title);

		// TabNews already turned the date into dd-MM-yyyy.
		TextView date = new TextView(activity);
		date.setText(entry.getDate());
		date.setTextSize(15);
		date.setTextColor(Color.BLACK);
		card.addView(date);

		WebView text = new WebView(activity);
		String styleSheet = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}a {color:"
				+ gc.customizationColor + ";}\n" + "</style>";
		text.loadDataWithBaseURL("file:///android_asset/", styleSheet + entry.getText(), "text/html", "utf-8", "");
		card.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// The card is as wide as the part of the page the negative margin leaves free, centred in
		// the page, so the cards stand side by side.
		int cardWidth = activity.getResources().getDisplayMetrics().widthPixels + ((ViewPager) container).getPageMargin();
		FrameLayout page = new FrameLayout(activity);
		page.addView(card, new FrameLayout.LayoutParams(cardWidth > 0 ? cardWidth : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));

		setScale(page, position == current ? TabNews.BIG_SCALE : TabNews.SMALL_SCALE);
		container.addView(page);
		pages.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		pages.remove(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The page being left shrinks as the next one grows.
		View left = pages.get(position);
		if (left != null) {
			setScale(left, TabNews.BIG_SCALE - TabNews.DIFF_SCALE * positionOffset);
		}
		View right = pages.get(position + 1);
		if (right != null) {
			setScale(right, TabNews.SMALL_SCALE + TabNews.DIFF_SCALE * positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		markDot(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setTextColor(i == position ? Color.parseColor(gc.customizationColor) : Color.LTGRAY);
		}
	}

	private static void setScale(View page, float scale) {
		page.setScaleX(scale);
		page.setScaleY(scale);
	}

	/**
	 * topImage is a data URL ("data:image/png;base64,...."); null when empty or not decodable.
	 */
	private static Bitmap decodeTopImage(String topImage) {
		if (topImage == null || topImage.isEmpty()) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(topImage.split(",")[1], Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Log.d("ERROR_DECODING_IMAGE", "Error decoding the top image of a news page: " + e.getMessage());
			return null;
		}
	}
}
