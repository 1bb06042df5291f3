/*
 * Shows a map of waste container locations under a gallery of waste-type icons, where tapping an
 * icon adds or removes that type's markers. onCreate first checks location permission and a stored
 * "killedbyAndroid" flag. It then builds the navigation drawer from menu names stored as JSON,
 * turns the postcode container data into Container objects, derives the type list and two icon
 * sets from it, and requests the map asynchronously when Play services and OpenGL are both flagged
 * usable. OpeningTask fills the per-type MarkersGroup objects kept in gc.markersMap, which lives
 * on the application object and is built once. ContainersTask toggles one group in showingMarkers
 * and redraws the map, re-adding the home-address marker after each clear. A single GPS fix is
 * stored in preferences so the info window's route link can use it as the start point.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This activity shows a map with markers for the waste container locations.
 */
public class PhoneLocations extends AppCompatActivity implements LocationListener {

	/**
	 * Marker groups currently drawn on the map, in the order they were toggled on; the list is
	 * created only in onMapReady, and ContainersTask adds to and removes from it.
	 */
	private List<MarkersGroup> showingMarkers;

	/**
	 * Non-cancelable progress dialog shown while OpeningTask or ContainersTask runs; each task's
	 * onPostExecute dismisses it.
	 */
	ProgressDialog pd;
	private LocationManager locManager;
	private LocationListener locListener;
	GlobalClass gc;
	/**
	 * Parsed app data taken from the application object in onCreate; it supplies the postcode
	 * containers, home coordinates, address and menu links.
	 */
	private JsonObject jo;
	/**
	 * Containers with parseable coordinates, built once by ContainersList in onCreate and walked
	 * by OpeningTask on a background thread.
	 */
	ArrayList<Container> containers;
	/**
	 * Lets anonymous listeners and runnables reach this activity; onCreate reassigns it to the
	 * same object.
	 */
	Activity thisActivity = this;
	/**
	 * Home-address marker options built in onMapReady; ContainersTask re-adds them after every map
	 * clear so the home marker stays visible.
	 */
	MarkerOptions defaultMarker;
	private ImageButton but_back;
	private ImageButton but_sett;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private NavigationDrawerSetup navigationDrawer;
	private ActionBar actionBar;

	/**
	 * Assigned only in onMapReady; OpeningTask's post-step checks it for null before
	 * auto-selecting a type.
	 */
	private GoogleMap mv; // Might be null if Google Play services APK is not available.

	/**
	 * True when no waste type name was handed over through gc.afvalname; screenCustomization then
	 * leaves the arrow button unstyled.
	 */
	boolean navigationBar;
	/**
	 * posClicked is the gallery index of the last tapped type icon; ContainersTask sets position
	 * to posClicked minus the first visible index, e.g. a tap on 5 with index 2 first visible
	 * gives 3.
	 */
	int posClicked = 0, position = 0;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Row 0 is the street/postcode header, and row k (k ≥ 1) matches menuItems entry k-1, which is
	 * the mapping selectItem relies on.
	 */
	List<DrawerItem> dataList;
	// This array holds all menu items that are defined in the database.
	ArrayList<String> menuItems;
	/**
	 * Receives the drawer row of "locations" so that row is drawn with the dot marker.
	 */
	CustomDrawerAdapter adapterDrawer;

	private LocationsPhoneAdapter adapter;
	/**
	 * gallery shows the faded or opaque type icons and takes taps; hideGallery shows the resized
	 * opaque icons and only follows the tapped position.
	 */
	Gallery gallery, hideGallery;

	ImageButton imageButton;

	HttpSpul spul;
	AfvalParser parser;
	/**
	 * Directory prefixes from preferences; an icon is looked up as prefix + lowercase name +
	 * "_100.png", first under iconsPath, then under iconsPathDefault, then as a bundled drawable.
	 */
	private String iconsPath, iconsPathDefault;

	private SharedPreferences settings;
	/**
	 * Group removed by the most recent toggle-off in ContainersTask.
	 */
	MarkersGroup mkToHide;
	/**
	 * Progress counters written by OpeningTask's background loop and read by changeMessage on the
	 * UI thread.
	 */
	int loadedCount, containerCount;


	/**
	 * Last GPS fix; onLocationChanged also saves it as strings under "lastLat" and "lastLong".
	 */
	private double latitude, longitude;


	/**
	 * First visible gallery index captured at the last tap.
	 */
	int hiddenElements = 0;

	/**
	 * Waste types the parser returns for the loaded containers; its order sets the index used by
	 * icons, iconsMap, both gallery adapters and the loop that builds gc.markersMap, so all of
	 * them must come from this same list.
	 */
	private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

	private Gson gson = new Gson();


	/*
	 * The enum ViewNames has the names of items of the view
	 */

	private enum ViewNames {
		/**
		 * selectItem and toLangKey map stored menu names onto these constants with valueOf, so a
		 * name must match a constant exactly, case included; selectItem uses LINK for any name
		 * that valueOf rejects.
		 */
		WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, sendtip, diftar, takepicture, locations, meerweten, settings, faq, close
	};

	/**
	 * Set to true only when gc.playServices and gc.openGLOk are both set; gallery taps and
	 * OpeningTask are wired up only then.
	 */
	private Boolean mapsAvailable = false;
	/**
	 * Lowercase icon name of the last tapped type; it is set in ContainersTask's background step
	 * and read again in its onPostExecute.
	 */
	String type = "";
	/**
	 * Lowercase names of the types currently shown, kept parallel to showingMarkers; contains() on
	 * it decides whether a tap shows or hides a type.
	 */
	ArrayList<String> previousType = new ArrayList<String>();
	/**
	 * True only when this instance created gc.markersMap; OpeningTask fills the groups only then,
	 * so groups built earlier in the process are reused rather than filled twice.
	 */
	boolean creatingOverlays = false;
	/**
	 * Set when OpeningTask finishes; onMapReady checks it to replay the post-step if the map
	 * arrives after loading.
	 */
	boolean openingDone = false;

	/**
	 * icons are gallery icons at natural size, faded (alpha 70) until their type is shown;
	 * iconsMap holds opaque 35dp copies used by hideGallery and as marker bitmaps.
	 */
	ArrayList<BitmapDrawable> icons;
	ArrayList<BitmapDrawable> iconsMap;

	/**
	 * Icon name handed over via gc.afvalname; when it is non-empty, the matching gallery item is
	 * clicked automatically once the markers and the map are both ready.
	 */
	String afvalNameReceived = "";

	/*
	 * Add listener to back button
	 */
	public void addListenerOnBackButton() {
		// Forwards a tap on imageButton1 to the parent activity's back handling.
		but_back = findViewById(R.id.imageButton1);
		// Capturing button click event
		but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisActivity.getParent().onBackPressed();
			};

		});

	};

	/*
	 * Method runs animation when switching views
	 */
	private void runAnimation() {
		// Called right after startActivity/finish so the switch uses the no_anim transition for
		// both enter and exit.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/*
	 * Method for generating icons bitmap array
	 * 
	 * @param entry typesList
	 * 
	 * @param boolean that defines whether to create opaque icons or not
	 * 
	 * @param boolean that defines whether to scale the icons to 35dp
	 * 
	 * @return ArrayList<BitmapDrawable> icons
	 */
	public ArrayList<BitmapDrawable> generateIconsArray(ArrayList<ScheidingsinfoEntry> typesList, boolean flag, boolean resize) {
		// Builds one drawable per entry in typesList order, so result index i belongs to typesList
		// index i; flag chooses alpha 255 or 70, and resize scales each bitmap to a 35dp square.
		ArrayList<BitmapDrawable> icons = new ArrayList<BitmapDrawable>();
		BitmapDrawable img = null;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Matrix matrix = new Matrix();
		matrix.postScale(metrics.scaledDensity, metrics.scaledDensity);

		String iconName = "";
		for (ScheidingsinfoEntry entry : typesList) {
			iconName = entry.getIconName();
			// Resolved for every entry but used only in the last fallback, when neither downloaded
			// file decodes.
			int id = getResources().getIdentifier(iconName.toLowerCase() + "_100", "drawable", "nl.rentara.mip.android");
			Bitmap bm = BitmapFactory.decodeFile(iconsPath + iconName.toLowerCase() + "_100.png");
			Bitmap bm2 = BitmapFactory.decodeFile(iconsPathDefault + iconName.toLowerCase() + "_100.png");

			// Edge length in pixels for 35dp on this device, used for square scaling when resize
			// is set.
			int iconSizePx = AfvalParser.pxFromDp(35f, getResources());
			if (bm != null) {
				if (resize)
					bm = Bitmap.createScaledBitmap(bm, iconSizePx, iconSizePx, true);
				img = new BitmapDrawable(getResources(), bm);
			} else if (bm2 != null) {
				if (resize)
					bm2 = Bitmap.createScaledBitmap(bm2, iconSizePx, iconSizePx, true);
				img = new BitmapDrawable(getResources(), bm2);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
				if (resize)
					bitmap = Bitmap.createScaledBitmap(bitmap, iconSizePx, iconSizePx, true);
				img = new BitmapDrawable(getResources(), bitmap);
			}
			// Alpha runs from 0 to 255, so 70 leaves the icon roughly a quarter visible; gallery
			// icons start this way and ContainersTask raises them to 255 when their type is shown.
			if (flag) {
				img.setAlpha(255);
			} else {
				img.setAlpha(70);
			}
			icons.add(img);
		}
		return icons;
	}

	/**
	 * Builds the list of containers from the postcode container data. Entries with an invalid latitude or longitude are skipped.
	 */

	public ArrayList<Container> ContainersList() {

		// Each entry becomes one Container whose address reads "address - POSTCODE City", e.g.
		// "Street 1", "1234ab", "town" gives "Street 1 - 1234AB Town".
		ArrayList<Container> resContainers = new ArrayList<Container>();

		for (PostcodeContainersEntry entry : jo.getData().getPostcodeContainers().getData()) {
			try {
				// A malformed or missing coordinate throws here; the outer catch logs it and skips
				// only this entry.
				double lat = Double.parseDouble(entry.getLatitude());
				double lng = Double.parseDouble(entry.getLongitude());
				String city = "";
				try {
					// Capitalises the first letter of the city; an empty or missing city is caught
					// by the inner catch, which leaves city as "" and still adds the container.
					city = entry.getCity().substring(0, 1).toUpperCase() + entry.getCity().substring(1);
				} catch (Exception e) {
				}
				resContainers.add(new Container(
						entry.getWasteType(),
						entry.getAddress() + " - " + (entry.getPostcode().toUpperCase()) + " " + city,
						new LatLng(lat, lng),
						entry.getOcNumber(),
						entry.getCustom_content()
						));
			} catch (Exception e) {
				// Also reached when the postcode or another field used in the constructor call
				// throws, so such entries are dropped too.
				Log.d("ERROR", "ERROR in latitude/longitude container. Not set in database");
			}
		}

		// A new list on each call; it is empty when no entry has usable coordinates.
		return resContainers;
	}

	/**
	 * DrawerItemClickListener - will be added to ListView
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.d("position", Integer.toString(position));
			// Row 0 is the street/postcode header and does nothing; every other row passes its
			// position straight to selectItem, which counts menuItems from 1.
			if (position == 0) {
				return;
			}
			selectItem(position);
		}
	}

	/*
	 * Changes message when creating overlays (Loading 0/19)
	 */
	private Runnable changeMessage = new Runnable() {
		@Override
		public void run() {
			// Produces e.g. the translated "LOADING" text followed by " 3/19".
			pd.setMessage(Translate.getTranslation(thisActivity, "LOADING") + " " + loadedCount + "/" + containerCount);
		}
	};
	/**
	 * Makes the icon at posClicked opaque, reading posClicked at the moment it runs.
	 */
	private Runnable changeAlpha255 = new Runnable() {
		@Override
		public void run() {
			icons.get(posClicked).setAlpha(255);
		}
	};

	/**
	 * This thread is responsible for creating all overlays for further loading
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 * @see android.os.AsyncTask#doInBackground(Object[])
	 */
	public class OpeningTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... unused) {
			// Only fills groups when onCreate just created gc.markersMap; otherwise the loop is
			// skipped, the existing groups are reused and the dialog closes almost at once.
			if (creatingOverlays) {
				loadedCount = 0;
				containerCount = containers.size();
				for (Container container : containers) {
					try {
						// ProgressDialog must be updated on the UI thread. The runnable reads
						// loadedCount and containerCount when it runs, not when it is posted, so
						// the shown number can differ from the loop's current position.
						runOnUiThread(changeMessage);
						loadedCount++;
						// Translation key is the uppercased type plus "_S", e.g. type "paper"
						// looks up "PAPER_S".
						String type_home = Translate.getTranslation(thisActivity, container.getWasteType().toUpperCase() + "_S");
						// Looks up the group by the lowercased waste type. A container whose type
						// has no entry in typesList gets a null group here; the exception thrown
						// skips that container only.
						MarkersGroup mk = gc.markersMap.get(container.getWasteType().toLowerCase());
						// The title "label---type" is split on "---" by BalloonAdapter to find the
						// icon; the address already contains " - ", so a snippet like "Street 1 -
						// 1234AB Town - 17 - text" splits into four parts there.
						mk.addMarker(new MarkerOptions().position(container.getMapPoint()).icon(mk.getIcon())
								.title(type_home + "---" + container.getWasteType().toLowerCase())
								.snippet(container.getAddress() + " - " + container.getOcNumber() + " - " + container.getCustom()));
					} catch (Exception e) {
						// An exception skips only this container; loadedCount has already been
						// counted for it.
						e.getMessage();
					}
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread after the background loop, and is also called directly from
			// onMapReady when loading finished first.
			pd.setMessage(Translate.getTranslation(thisActivity, "LOADING"));
			pd.dismiss();
			// Tells onMapReady that the markers are built, so a late map triggers this method
			// again.
			openingDone = true;

			// will be triggered after the onCreate has finished
			if (!afvalNameReceived.equals("") && mv != null) {
				// Whichever of this step and onMapReady finishes last performs the selection: with
				// no map yet this block is skipped, and onMapReady replays it once openingDone is
				// set.
				for (int i = 0; i < typesList.size(); i++) {
					String name = (typesList.get(i)).iconName;
					// Compares the raw iconName, case-sensitive; only the first match is clicked.
					if (afvalNameReceived.equals(name)) {
						Log.d("Adapter", "Pos: " + i);
						gallery.setSelection(i, true);
						// performItemClick fires the gallery's click listener, which shows the
						// dialog and runs ContainersTask exactly as a user tap would.
						gallery.performItemClick(
								gallery.getAdapter().getView(i, null, null),
								i,
								gallery.getAdapter().getItemId(i));
						break;
					}
				}
			}
		}

	}

	/**
	 * This adapter is for gallery and it icons on top
	 * 
	 * @see android.widget.ArrayAdapter#getCount()
	 * @see android.widget.ArrayAdapter#getItem(int)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 * 
	 */
	public class LocationsPhoneAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		/**
		 * Same list object as typesList, so the count follows it and stays in step with icons,
		 * which getView indexes by position.
		 */
		private ArrayList<ScheidingsinfoEntry> items;
		private Activity activity;

		public LocationsPhoneAdapter(Activity owner, int textViewResourceId, ArrayList<ScheidingsinfoEntry> objects) {
			super(owner, textViewResourceId, objects);
			this.items = objects;
			activity = owner;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ScheidingsinfoEntry getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageItem;
			Log.d("GetView", "Position: " + position);

			// Inflates only when no recycled cell is offered; a recycled cell just gets its
			// background replaced.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.cell_phone_locations_row, null);
			}

			imageItem = convertView.findViewById(R.id.imageView1);
			imageItem.setScaleType(ImageView.ScaleType.FIT_XY);
			// The drawable is the shared object in icons, so ContainersTask's alpha change shows
			// in this cell after the gallery is invalidated.
			imageItem.setBackgroundDrawable(icons.get(position));

			return convertView;
		}
	}

	/*
	 * Adapter class for handling icons on gallery
	 */
	public class IconsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		private ArrayList<ScheidingsinfoEntry> items;
		private Activity activity;

		public IconsAdapter(Activity owner, int textViewResourceId, ArrayList<ScheidingsinfoEntry> objects) {
			super(owner, textViewResourceId, objects);
			this.items = objects;
			activity = owner;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ScheidingsinfoEntry getItem(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageItem;
			Log.d("GetView", "Position: " + position);

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.cell_phone_locations_row, null);
			}

			imageItem = convertView.findViewById(R.id.imageView1);
			imageItem.setScaleType(ImageView.ScaleType.FIT_XY);
			// Uses the opaque resized icons, so this gallery never shows faded items.
			imageItem.setBackgroundDrawable(iconsMap.get(position));

			return convertView;
		}
	}

	/**
	 * This class uses to load image container in custom balloon, grab title, description and so on
	 */
	public class BalloonAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoWindow(Marker marker) {
			// A new view is inflated for each call; since this returns a full view, the map does
			// not ask getInfoContents.
			View v = getLayoutInflater().inflate(R.layout.balloon_overlay, null);
			LinearLayout ll = v.findViewById(R.id.balloon_inner_layout);
			LinearLayout lt = ll.findViewById(R.id.ballon_text_layout);
			TextView markerLabel = lt.findViewById(R.id.balloon_item_title);
			TextView markerAddress = lt.findViewById(R.id.balloon_item_subtitle);
			TextView markerSnippet = lt.findViewById(R.id.balloon_item_snippet);
			TextView markerOcnumber = lt.findViewById(R.id.balloon_item_ocnumber);
			TextView customContent = lt.findViewById(R.id.balloon_item_custom);

			AfvalParser.setLayoutFont(gc.fontButton, markerLabel);
			AfvalParser.setLayoutFont(gc.fontText, markerAddress, markerSnippet, markerOcnumber, customContent);

			ImageView overlayImageView = ll.findViewById(R.id.balloon_icon);
			ImageView imgRoute = ll.findViewById(R.id.balloon_route);

			// Re-reads the icon paths from preferences on each call, using the same keys as
			// screenCustomization.
			SharedPreferences settings = getSharedPreferences("httpcontent", 0);
			iconsPath = settings.getString("iconspath", "");
			iconsPathDefault = settings.getString("iconspathdefault", "");

			Log.d("ITEM", marker.getTitle());
			// Setting title
			if (marker.getTitle() != null) {
				// A container title "Label---paper" gives [Label, paper]; the home title
				// "Postcode: 1234AB" has no "---", so only index 0 exists and the branch below
				// avoids index 1.
				String arrayName[] = marker.getTitle().split("---");
				markerLabel.setVisibility(View.VISIBLE);
				markerLabel.setText(arrayName[0]);
				// The home marker's title starts with "Postcode", so it gets the house drawable
				// and the route image is hidden.
				if (marker.getTitle().startsWith("Postcode")) {
					// Setting icon
					int id = getResources().getIdentifier("house_icon100_2x", "drawable", "nl.rentara.mip.android");
					imgRoute.setVisibility(View.GONE);
					overlayImageView.setImageResource(id);
				} else {
					// Setting icon
					int id = getResources().getIdentifier(arrayName[1] + "_100", "drawable", "nl.rentara.mip.android");
					// Same lookup order as generateIconsArray, using the lowercase type taken from
					// the title.
					Bitmap bm = BitmapFactory.decodeFile(iconsPath + arrayName[1] + "_100.png");
					Bitmap bm2 = BitmapFactory.decodeFile(iconsPathDefault + arrayName[1] + "_100.png");
					if (bm != null) {
						overlayImageView.setImageBitmap(bm);
					} else if (bm2 != null) {
						overlayImageView.setImageBitmap(bm2);
					} else {
						overlayImageView.setImageResource(id);
					}
				}
				overlayImageView.setVisibility(View.VISIBLE);
			} else {
				markerLabel.setText("");
				markerLabel.setVisibility(View.GONE);
			}

			// Setting snippet
			if (marker.getSnippet() != null) {
				ArrayList<String> snippetArray = new ArrayList<String>();
				// The home snippet "City - Street" splits into two parts; a container snippet
				// splits into four or more, because its address part already contains " - ".
				String[] temp = marker.getSnippet().split(" - ");
				snippetArray.addAll(Arrays.asList(temp));

				// Checking size of array
				if (snippetArray.size() == 2) {
					markerAddress.setVisibility(View.VISIBLE);
					markerSnippet.setVisibility(View.VISIBLE);
					markerAddress.setText(snippetArray.get(0).trim());
					markerSnippet.setText(snippetArray.get(1).trim());
					markerOcnumber.setText("");
					markerOcnumber.setVisibility(View.GONE);
					customContent.setText("");
					customContent.setVisibility(View.GONE);
				} else if (snippetArray.size() > 2) {
					if (snippetArray.get(0) != null && !snippetArray.get(0).isEmpty()) {
						markerAddress.setVisibility(View.VISIBLE);
						markerAddress.setText(snippetArray.get(0).trim());
					} else {
						markerAddress.setText("");
						markerAddress.setVisibility(View.GONE);
					}

					if (snippetArray.get(1) != null && !snippetArray.get(1).isEmpty()) {
						markerSnippet.setVisibility(View.VISIBLE);
						markerSnippet.setText(snippetArray.get(1).trim());
					} else {
						markerSnippet.setText("");
						markerSnippet.setVisibility(View.GONE);
					}

					if (snippetArray.get(2) != null && !snippetArray.get(2).isEmpty()) {
						markerOcnumber.setVisibility(View.VISIBLE);
						// The number is prefixed with the translated "OC_NUMBER" label.
						markerOcnumber.setText(Translate.getTranslation(thisActivity, "OC_NUMBER") + " " + snippetArray.get(2).trim());
					} else {
						markerOcnumber.setText("");
						markerOcnumber.setVisibility(View.GONE);
					}
					if (snippetArray.size() > 3 && snippetArray.get(3) != null && !snippetArray.get(3).isEmpty()) {
						customContent.setVisibility(View.VISIBLE);
						customContent.setText(snippetArray.get(3));
					} else {
						customContent.setText("");
						customContent.setVisibility(View.GONE);
					}
				}
			} else {
				markerAddress.setText("");
				markerAddress.setVisibility(View.GONE);
				markerSnippet.setText("");
				markerSnippet.setVisibility(View.GONE);
				markerOcnumber.setText("");
				markerOcnumber.setVisibility(View.GONE);
				customContent.setText("");
				customContent.setVisibility(View.GONE);
			}

			return v;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Not used, because getInfoWindow always returns a view.
			return null;
		}
	}

	Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// When neither fine nor coarse location is granted, the app returns to PhoneTabUwAfval
		// with "gpsrequest" set and finishes; none of the setup in the else branch runs.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)

		{
			final Intent intent = new Intent(this, PhoneTabUwAfval.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("gpsrequest", true);
			startActivity(intent);
			finish();
			runAnimation();

		} else {
			/*
			 * Verifying is the application was killed by Android or not
			 */
			settings = getSharedPreferences("httpcontent", 0);
			// onStop writes true and onRestart/onDestroy write false, so true here means the last
			// stop was not followed by either reset; the flag is then cleared and control goes to
			// DeviceSelector.
			if (settings.getBoolean("killedbyAndroid", false)) {
				/*
				 * If yes, it runs redirector to DeviceSelector activity
				 */
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("killedbyAndroid", false);
				// commit writes synchronously, so the cleared flag is stored before this activity
				// finishes.
				editor.commit();
				Intent goingInNextView = new Intent(this, DeviceSelector.class);
				startActivity(goingInNextView);
				finish();
				return;
			}

			// Getting screen width and density
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Application-wide state: the data object, fonts, colours, marker groups and the
			// handed-over type name.
			gc = ((GlobalClass) getApplication());
			setContentView(R.layout.phonetab1_locations);
			final Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);


			pd = new ProgressDialog(this);
			pd.setMessage(Translate.getTranslation(this, "LOADING"));
			pd.setIndeterminate(true);
			// Non-cancelable, so the user cannot dismiss it while a task is building or drawing
			// markers.
			pd.setCancelable(false);

			// Must be set before ContainersList and the parser calls below, which read it.
			jo = gc.jo;

			mHandler = new Handler() {

			};


			AfvalParser.setStatusBarColor(thisActivity, gc);

			// Initializing Arrays for drawer
			dataList = new ArrayList<DrawerItem>();

			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);


			int selectPosition = 0;

			settings.getString("menuList", "");
			String m_namestemp = settings.getString("menuNames", "");
			Gson g = new GsonBuilder().create();
			// menuNames must hold a JSON array of strings; the loop below assumes a non-null list.
			menuItems = g.fromJson(m_namestemp, ArrayList.class);


			// Header row at index 0, built from the stored street and postcode.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			// Starts at 1 so i equals the drawer row of each menu entry, matching the numbering in
			// selectItem.
			int i = 1;
			for (String itemname : menuItems) {
				// This screen's own entry; its row gets the dot drawable and becomes
				// selectPosition for the adapter.
				if (itemname.equals("locations")) {
					selectPosition = i;
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(itemname)), R.drawable.menu_select_dot));
				} else {
					if (itemname.startsWith("EXTERNAL-MENU-LINK_")) {

						// Strips the prefix to get the link id, e.g. "EXTERNAL-MENU-LINK_42" gives
						// "42", which is then looked up among the data's menu links.
						String realItemName = itemname.substring("EXTERNAL-MENU-LINK_".length());
						MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(realItemName);
						dataList.add(new DrawerItem(menu_link, R.drawable.menu_select));

					} else {
						// toLangKey calls valueOf, which throws for a stored name that matches no
						// ViewNames constant.
						dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(itemname)), R.drawable.menu_select));
					}
				}

				i++;
			}
			// Up/home is enabled so the drawer toggle icon shows in the toolbar, while the title
			// text is hidden.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);


			// Set the adapter for the list view
			adapterDrawer = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectPosition);
			mDrawerList.setAdapter(adapterDrawer);

			// Set the list's click listener
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// Both drawer callbacks only invalidate the options menu so it is prepared again.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

				@Override
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon

			mDrawerToggle.setDrawerIndicatorEnabled(true);
			// Syncs the toggle now, and onPostCreate syncs it again after state restore; the arrow
			// colour is set from the app's selected colour.
			mDrawerToggle.syncState();
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
			ImageView ivToolbar = toolbar.findViewById(R.id.toolbar_image);
			// Tapping the toolbar image goes back to PhoneTabUwAfval and closes this screen.
			ivToolbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(thisActivity, PhoneTabUwAfval.class));
					thisActivity.finish();
					runAnimation();
				}
			});

			thisActivity = this;

			/**
			 * Log action every time call this activity
			 */
			new LogAction(thisActivity, gc, "OMGEVINGSKAART_OPVRAGEN").execute(new String[] {});

			getIntent().getExtras();

			// and the last one is if we navigate to this activity through the navigation bar
			navigationBar = false;

			// The handed-over name is copied and cleared, so it applies to this opening only; when
			// none is present, navigationBar is set.
			if (gc.afvalname != null) {
				afvalNameReceived = gc.afvalname;
				gc.afvalname = null;
			} else {
				navigationBar = true;
			}

			but_back = findViewById(R.id.imageButton1);
			// The arrow button is hidden in every case, even though screenCustomization may still
			// style it.
			but_back.setVisibility(View.INVISIBLE);

			// Must run after settings is assigned and navigationBar is decided, since it reads
			// both.
			screenCustomization();

			View view = findViewById(R.id.underline);
			// parseColor throws IllegalArgumentException unless customizationColor is a colour
			// string such as "#RRGGBB".
			view.setBackgroundColor(Color.parseColor(gc.customizationColor));

			spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));

			parser = new AfvalParser();

			// The parser must be initialised before getScheidingsinfoContainers below.
			parser.initializeParser(this, jo, false);

			containers = ContainersList();

			typesList = parser.getScheidingsinfoContainers(containers);

			// Both icon sets come from the same typesList, so index i means the same type in each.
			icons = generateIconsArray(typesList, false, false);
			iconsMap = generateIconsArray(typesList, true, true);

			hideGallery = findViewById(R.id.gallery2);

			IconsAdapter iconsAdapter = new IconsAdapter(this, R.layout.cell_phone_marker_row, typesList);
			hideGallery.setAdapter(iconsAdapter);

			adapter = new LocationsPhoneAdapter(this, R.layout.cell_phone_locations_row, typesList);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			gallery = findViewById(R.id.gallery1);
			gallery.setAdapter(adapter);

			// Starts the gallery on its second item when there are at least two types.
			if (typesList.size() > 1) {
				gallery.setSelection(1);
			}

			// The map is set up only when both application flags are set; otherwise gallery taps
			// do nothing and OpeningTask is not started.
			if (gc.playServices && gc.openGLOk) {


				mapsAvailable = true;

				getSupportFragmentManager();
				SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);

				// The callback runs later on the main thread, possibly before or after OpeningTask
				// finishes.
				mf.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv = googleMap;
						// Created here, so ContainersTask has this list only after the map is
						// ready.
						showingMarkers = new ArrayList<MarkersGroup>();

						// Navigation Views & Loading Overlays
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						String longi = jo.getData().getInfo().getLongitude();
						String latit = jo.getData().getInfo().getLatitude();
						Location l = new Location("HOMEBASE");
						// An empty coordinate string becomes "0", e.g. latit "" gives latitude
						// 0.0.
						l.setLatitude(Double.valueOf(!latit.equalsIgnoreCase("") ? latit : "0"));
						l.setLongitude(Double.valueOf(!longi.equalsIgnoreCase("") ? longi : "0"));
					
						// Centres on the home coordinates at zoom level 12.
						mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), 12.0f));

						// add marker for the home address
						BitmapDescriptor bmD = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
						String street = jo.getData().getInfo().getStraat();
						String postCode = jo.getData().getInfo().getPostcode();
						String city = jo.getData().getInfo().getPlaats();

						// The title prefix "Postcode" is what BalloonAdapter and the click
						// listener below test for; the snippet "city - street" splits into the
						// two-part case.
						defaultMarker = new MarkerOptions().position(new LatLng(l.getLatitude(), l.getLongitude()))
								.icon(bmD).title("Postcode: " + postCode.toUpperCase())
								.snippet(city + " - " + street);

						mv.addMarker(defaultMarker);

						mv.setInfoWindowAdapter(new BalloonAdapter());
						mv.getUiSettings().setCompassEnabled(false);
						mv.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick(Marker clickedMarker) {
								String title = clickedMarker.getTitle();
								// Clicking the home marker's window does nothing; any other marker
								// opens a route from the user to that container.
								if (!title.startsWith("Postcode")) {
									SharedPreferences settings = getSharedPreferences("httpcontent", 0);
									// The route starts at the last stored fix; if either value is
									// 0, e.g. no fix yet with "0" as default, it uses the stored
									// postcode coordinates instead.
									Double sourceLatitude = Double.valueOf(settings.getString("lastLat", "0"));
									Double sourceLongitude = Double.valueOf(settings.getString("lastLong", "0"));
									// if last lat long is 0 getting the address lat and long
									if (sourceLatitude == 0 || sourceLongitude == 0) {
										sourceLatitude = Double.valueOf(settings.getString("postcodeLat", "0"));
										sourceLongitude = Double.valueOf(settings.getString("postcodeLon", "0"));
									}
									// Builds a Google Maps URL with saddr and daddr coordinates
									// and opens it with ACTION_VIEW.
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
											+ sourceLatitude + "," + sourceLongitude + "&daddr="
											+ clickedMarker.getPosition().latitude + "," + clickedMarker.getPosition().longitude));
									startActivity(intent);
								}
							}
						});
						// OpeningTask finished before the map was ready, so its post-step runs
						// again now that mv is set.
						if (openingDone) {
							new OpeningTask().onPostExecute(null);
						}
					}
				});

				// The groups live on the application object, so they are built once per process;
				// key is the lowercase icon name, and the icon comes from iconsMap at the same
				// index. If two entries share a name, the later one replaces the earlier.
				if (gc.markersMap == null) {
					creatingOverlays = true;
					gc.markersMap = new HashMap<String, MarkersGroup>();
					int counter = 0;
					for (ScheidingsinfoEntry entry : typesList) {
						// Marker icons use the opaque 35dp bitmaps, not the faded gallery ones.
						BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconsMap.get(counter).getBitmap());
						MarkersGroup markers = new MarkersGroup(icon);
						gc.markersMap.put((entry.getIconName()).toLowerCase(), markers);
						counter++;
					}
				}
			} else {
				mapsAvailable = false;
			}

			if (mapsAvailable) {
				// Each tap records the position, moves hideGallery to it, shows the dialog and
				// toggles that type through ContainersTask.
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
						posClicked = pos;
						Log.d("Pos: ", " " + pos);
						hideGallery.setSelection(pos);
						pd.show();
						new ContainersTask().execute();
					}
				});
			}

			// Define a listener that responds to location updates
			locListener = this;
			// Acquire a reference to the system Location Manager
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Updates come only from the GPS provider with no time or distance limit;
			// onLocationChanged removes them after the first fix. Without that provider, a
			// GPS_DISABLED toast is shown instead.
			if (locManager.getProvider(LocationManager.GPS_PROVIDER) != null) {

				// Register the listener with the Location Manager to receive location updates
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
			} else {
				// Fetching current layout
				LayoutInflater inflater = thisActivity.getLayoutInflater();
				View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

				TextView titleView = layout.findViewById(R.id.title_message);
				titleView.setText(Translate.getTranslation(thisActivity, "GPS_LOCATION"));

				TextView messageView = layout.findViewById(R.id.text_message);
				messageView.setText(Translate.getTranslation(thisActivity, "GPS_DISABLED"));

				Toast toast = new Toast(this);

				// The toast sits at the top, full width, with a vertical offset of 50 converted by
				// intToDip.
				toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(this, 50));
				toast.setDuration(Toast.LENGTH_LONG);

				// Setting Font Styles
				AfvalParser.setLayoutFont(gc.fontText, titleView, messageView);
				toast.setView(layout);
				toast.show();
			}
			// creating necessary amount of overlays for markers

			if (mapsAvailable) {
				// OpeningTask's onPostExecute dismisses this dialog.
				pd.show();
				new OpeningTask().execute();
			}

		}
	}

	/**
	 * Decodes a bitmap file, subsampled to roughly the requested size.
	 * 
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return the decoded bitmap
	 */
	public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels using the computed inSampleSize.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return 1 if the image fits the requested size, otherwise the smaller of the rounded height and width ratios.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 1000×800 image with 200×200 requested gives width ratio 5 and height ratio 4,
		// and the smaller, 4, is returned; an image within both limits keeps 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			inSampleSize = Math.round((float) width / (float) reqWidth);
			if (heightRatio < inSampleSize) {
				inSampleSize = heightRatio;
			}
		}

		return inSampleSize;
	}

	// Called when the location has changed
	@Override
	public void onLocationChanged(Location loc) {
		// Stores the fix, shows a GPS_FIXED toast and then stops updates, so each opening of this
		// screen records one fix.
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
		// Passing through variables to each of opened activities
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lastLat", String.valueOf(latitude));
		editor.putString("lastLong", String.valueOf(longitude));
		// commit writes synchronously, so the route link reads the new values straight away.
		editor.commit();

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

		TextView titleView = layout.findViewById(R.id.title_message);
		titleView.setText(Translate.getTranslation(thisActivity, "GPS_LOCATION"));

		TextView messageView = layout.findViewById(R.id.text_message);
		messageView.setText(Translate.getTranslation(thisActivity, "GPS_FIXED"));

		Toast toast = new Toast(this);

		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(this, 50));
		toast.setDuration(Toast.LENGTH_SHORT);

		// Setting Font Styles
		AfvalParser.setLayoutFont(gc.fontText, titleView, messageView);
		toast.setView(layout);
		toast.show();
		// Removing updates after the first fix keeps this to one fix per opening; onDestroy
		// removes them again in case no fix arrived.
		locManager.removeUpdates(locListener);
	}

	@Override
	public void onProviderDisabled(String provider) {

		// Shows a GPS_DISABLED toast each time the provider is turned off; the update registration
		// is left as it is.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

		TextView titleView = layout.findViewById(R.id.title_message);
		titleView.setText(Translate.getTranslation(thisActivity, "GPS_LOCATION"));

		TextView messageView = layout.findViewById(R.id.text_message);
		messageView.setText(Translate.getTranslation(thisActivity, "GPS_DISABLED"));

		// Creating toasts
		Toast toast = new Toast(this);

		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(this, 50));
		toast.setDuration(Toast.LENGTH_SHORT);

		// Setting Font Styles
		AfvalParser.setLayoutFont(gc.fontText, titleView, messageView);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/*
	 * Options menu is not populated
	 * 
	 * @param Menu menu
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;

	}

	/*
	 * Triggers listener which discovers pressed item
	 * 
	 * @param MenuItem item
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		final Intent intent;
		// Handle your other action bar items...
		switch (item.getItemId()) {

			// Each handled item opens its screen, finishes this one and suppresses the transition
			// animation.
			case R.id.action_faq:
				Log.i("ActionBar", "faq");
				intent = new Intent(this, PhoneTabAfvalwijzer.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;

			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				intent = new Intent(this, PhoneNotificaties.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/*
	 * Switch view method according to name of activity
	 * 
	 * @param position
	 */
	private void selectItem(int position) {
		// Turns a drawer row into a menuItems entry by counting from 1, e.g. row 3 gives the third
		// entry; no match leaves the name empty.
		String activityName = "";
		Integer counter = 1;
		boolean found = false;
		Iterator<String> iter = menuItems.iterator();
		while (iter.hasNext()) {
			activityName = iter.next();
			if (counter == position) {
				found = true;
				break;
			}
			counter++;
		}
		if (!found) {
			activityName = "";
		}

		// Names that are not a view are external menu links
		String linkId = "";
		try {
			// valueOf throws IllegalArgumentException for a name that is not a ViewNames constant;
			// such names are treated as external links with their prefix removed.
			ViewNames.valueOf(activityName);
		} catch (Exception e) {
			linkId = activityName.substring("EXTERNAL-MENU-LINK_".length());
			activityName = "LINK";
		}
		final Intent goingInNextView;

		// Succeeds now, because the name is either a valid constant or "LINK".
		switch (ViewNames.valueOf(activityName)) {
			case LINK:
				MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(linkId);
				// An unknown link id opens nothing, but the drawer is still closed below.
				if (menu_link != null) {
					goingInNextView = new Intent(Intent.ACTION_VIEW, Uri.parse(menu_link.getLink()));
					startActivity(goingInNextView);
				}
				break;
			// Most cases start the target with FLAG_ACTIVITY_CLEAR_TOP, finish this screen and
			// suppress the animation.
			case WASTE:
				goingInNextView = new Intent(this, PhoneTabUwAfval.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;

			case maandoverzicht:
				goingInNextView = new Intent(this, PhoneMaandoverzicht.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;

			case diftar:
				goingInNextView = new Intent(this, PhoneDiftar.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;

			case scheidingsinfo:
				goingInNextView = new Intent(this, PhoneScheidingsinfo.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case afvalabc:
				goingInNextView = new Intent(this, AfvalAbcView.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case lastmessages:
				goingInNextView = new Intent(this, PhoneLastMessages.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case uwgemeente:
				goingInNextView = new Intent(this, PhoneUwGemeente.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case afvalshop:
				goingInNextView = new Intent(this, PhoneAfvalShop.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case mededelingen:
				goingInNextView = new Intent(this, PhoneMededelingen.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case tips:
				goingInNextView = new Intent(this, PhoneTabTips.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case sendtip:
				goingInNextView = new Intent(thisActivity, PhoneSendTip.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case takepicture:
				goingInNextView = new Intent(this, PhoneTakePicture.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			// Reopens this same screen as a new instance.
			case locations:
				goingInNextView = new Intent(this, PhoneLocations.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;

			case meerweten:
				goingInNextView = new Intent(this, PhoneTabMeerweten.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case settings:
				goingInNextView = new Intent(this, PhoneNotificaties.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			case faq:
				goingInNextView = new Intent(this, PhoneTabAfvalwijzer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goingInNextView);
				finish();
				runAnimation();
				break;
			// Finishes the activity and then ends the process with System.exit(0).
			case close:
				finish();
				System.exit(0);
				break;
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);

		// Runs after the switch in every case, including the cases that have already finished this
		// activity.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}


	public String toLangKey(String ViewName) {
		String lang_key = "";
		// Maps a view name to its translation key, e.g. "locations" gives "GPS"; names without a
		// case, such as LINK, give "", and valueOf throws for names that are not constants.
		switch (ViewNames.valueOf(ViewName)) {

			case WASTE:
				lang_key = "HOME";
				break;

			case maandoverzicht:
				lang_key = "MONTHLY_VIEW";
				break;
			case diftar:
				lang_key = "DIFTAR";
				break;
			case afvalabc:
				lang_key = "AFVALABC";
				break;
			case afvalshop:
				lang_key = "BESTELLEN";
				break;
			case lastmessages:
				lang_key = "PUSH_TITLE";
				break;
			case scheidingsinfo:
				lang_key = "INFORMATION_TITLE";
				break;

			case uwgemeente:
				lang_key = "COMMUNITY";
				break;

			case mededelingen:
				lang_key = "NEWS";
				break;
			case tips:
				lang_key = "TIPS_HOME";
				break;
			case sendtip:
				lang_key = "SEND_TIPS";
				break;
			case takepicture:
				lang_key = "REPORT_GARBAGE_TITLE";
				break;
			case locations:
				lang_key = "GPS";
				break;

			case meerweten:
				lang_key = "QUESTIONS";
				break;
			case settings:
				lang_key = "SETTINGS";
				break;
			case faq:
				lang_key = "FAQ_WEB";
				break;
			case close:
				lang_key = "CLOSE";
				break;
		}
		return lang_key;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null)
			mDrawerToggle.syncState();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if (mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);

	}

	private void screenCustomization() {

		// Reads the same preference keys that BalloonAdapter reads.
		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");

		// createFromPath returns null when a file cannot be decoded, so each button is styled only
		// when both of its images load.
		Drawable background = BitmapDrawable.createFromPath(iconsPath + "button_settings_off.png");
		Drawable backgroundOn = BitmapDrawable.createFromPath(iconsPath + "button_settings_on.png");
		Drawable backgroundArrow = BitmapDrawable.createFromPath(iconsPath + "button_arrow_off.png");
		Drawable backgroundArrowOn = BitmapDrawable.createFromPath(iconsPath + "button_arrow_on.png");

		// Local variable shadowing the field; it refers to the same application object.
		GlobalClass gc = (GlobalClass) getApplication();

		RelativeLayout r1 = findViewById(R.id.relativeLayout1);
		r1.setBackgroundDrawable(gc.header);

		RelativeLayout r2 = findViewById(R.id.relativeLayout2);
		r2.setBackgroundDrawable(gc.galleryBg);

		// Pressed or focused uses the "on" image and any other state uses the "off" image; the
		// wildcard is added last because the first matching state wins.
		if (background != null && backgroundOn != null) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {
				android.R.attr.state_pressed
					}, backgroundOn);
			states.addState(new int[] {
				android.R.attr.state_focused
					}, backgroundOn);
			states.addState(StateSet.WILD_CARD, background);

			((ImageButton) findViewById(R.id.imageButtonSet)).setBackgroundDrawable(states);
		}
		// The arrow images are applied only when a type name was handed over.
		if (!navigationBar && backgroundArrow != null && backgroundArrowOn != null) {

			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {
				android.R.attr.state_pressed
					}, backgroundArrowOn);
			states.addState(new int[] {
				android.R.attr.state_focused
					}, backgroundArrowOn);
			states.addState(StateSet.WILD_CARD, backgroundArrow);

			((ImageButton) findViewById(R.id.imageButton1)).setBackgroundDrawable(states);

		}

	}

	@Override
	public void onBackPressed() {
		final Intent goingInNextView;
		// Back always returns to PhoneTabUwAfval with CLEAR_TOP instead of the default back
		// behaviour.
		goingInNextView = new Intent(thisActivity, PhoneTabUwAfval.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(goingInNextView);
		thisActivity.finish();
		runAnimation();
		return;

	}

	@Override
	public void onResume() {
		super.onResume();

		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		// "foreground" is true while this screen is resumed, and onPause writes false.
		editor.putBoolean("foreground", true);
		editor.commit();

		gc = (GlobalClass) getApplication();
		// Other code can use gc.alertContext to reach the visible activity; onPause clears it.
		gc.alertContext = this;
	}

	@Override
	public void onPause() {
		/* Verifying is the application is still available or closed */
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = null;

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// locManager is null when onCreate left early, and removal also covers the case where no
		// fix ever arrived.
		if (locManager != null)
			locManager.removeUpdates(locListener);
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Clears the flag set in onStop, so a normal destroy is not treated as a kill at the next
		// creation.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Set on every stop; it stays true only if neither onRestart nor onDestroy resets it.
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Returning from the stopped state clears the flag set in onStop.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	/**
	 * Loads markers from saved hashmap and do clearing map and drawing points again
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 * @see android.os.AsyncTask#doInBackground(Object[])
	 */
	public class ContainersTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... unused) {
			Log.d("ADAPTER", "Position" + posClicked);
			// Captures the gallery's first visible index so position can be given relative to the
			// visible items.
			hiddenElements = gallery.getFirstVisiblePosition();
			position = posClicked - hiddenElements;

			// Lowercase icon name, the same form used for gc.markersMap keys and the marker
			// titles.
			type = typesList.get(posClicked).getIconName().toLowerCase();

			// Toggle the marker group of the clicked type
			if (previousType.size() == 0) {
				// A type not yet listed is added together with its group, and a listed type is
				// removed with its group; e.g. taps on paper, glass, paper leave only glass shown.
				showingMarkers.add(gc.markersMap.get(type));
				previousType.add(type);
			} else if (previousType.contains(type)) {
				mkToHide = gc.markersMap.get(type);
				showingMarkers.remove(mkToHide);
				previousType.remove(type);
			} else {
				showingMarkers.add(gc.markersMap.get(type));
				previousType.add(type);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The map is cleared and rebuilt from scratch: home marker first, then every marker of
			// each shown group in toggle order.
			mv.clear();
			mv.addMarker(defaultMarker);

			// Marker count grows with every type shown, since each redraw adds all of their
			// markers again.
			for (int i = 0; i < showingMarkers.size(); i++) {
				for (int j = 0; j < showingMarkers.get(i).size(); j++) {
					mv.addMarker(showingMarkers.get(i).getMarker(j));
				}
			}

			// The icon becomes opaque when its type is now shown and faded when it was just
			// hidden.
			if (previousType.contains(type)) {
				icons.get(posClicked).setAlpha(255);
			} else {
				icons.get(posClicked).setAlpha(70);
			}

			// The cells share these drawables, so invalidating the gallery repaints them with the
			// new alpha.
			gallery.invalidate();
			pd.dismiss();
		}

	}
}
