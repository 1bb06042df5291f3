/*
 * Shows a map of waste-container locations around the address held in the app's global JSON, with
 * a legend list of waste types whose rows switch each type's markers on and off. onCreate turns
 * the JSON into Container objects, derives the list of types, and builds two icon sets from it:
 * faded full-size icons for the legend and opaque 35dp icons for the markers. On the first visit
 * it creates one marker group per type in the shared GlobalClass map, and OpeningTask fills those
 * groups in the background. A legend tap runs ContainersTask, which adds or removes that type's
 * group and redraws every shown group plus the home marker. A "killedbyAndroid" preference, set in
 * onStop and cleared in onRestart and onDestroy, makes onCreate redirect to DeviceSelector when
 * the activity is recreated after being stopped.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MapViewActivity extends AppCompatActivity implements LocationListener {

	ImageButton ib;
	private GoogleMap mv;
	JsonObject jo;
	MarkerOptions defaultMarker;
	private List markers;
	HttpSpul spul;
	private Button but_tips, but_gemeente, but_over,but_notificaties,but_uwAfval, but_takepicture;
	private ImageButton but_Logo, but_close;
	AfvalParser parser;
	SimpleItemizedOverlay itemizedOverlay;
	private LocationsTabAdapter adapter;
	IconsAdapter iconsAdapter;
	GlobalClass gc;
	private String iconsPath,iconsPathDefault;
	ProgressDialog pd;
	/**
	 * Progress counters written by OpeningTask's background loop and read by changeMessage on the
	 * UI thread.
	 */
	int loadedCount;
	int hiddenElements=0;
	int containerCount;
	/**
	 * Index into typesList, icons and iconsMap of the last tapped legend row; it is set on the UI
	 * thread before ContainersTask starts.
	 */
	int posClicked;
	/**
	 * True only when onCreate had to create gc.markersMap; OpeningTask fills the groups only in
	 * that case.
	 */
	boolean creatingOverlays=false;

	private SharedPreferences settings;
	/**
	 * Waste types in legend order; icons, iconsMap and both adapters index by the same positions,
	 * and gc.markersMap is keyed from it.
	 */
	private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<>();

	/**
	 * Child index of the tapped row inside the ListView, computed as posClicked minus the first
	 * visible position; for example, tapping item 7 while item 4 is first visible gives child 3.
	 */
	int position;
	ListView list, hideList;
	/**
	 * Lower-cased icon name of the tapped type, set in ContainersTask.doInBackground and read
	 * again in its onPostExecute.
	 */
	String type;
	/**
	 * This is posted from the loading task so the dialog is only touched on the UI thread. It
	 * shows "LOADING loadedCount/containerCount".
	 */
	private Runnable changeMessage = new Runnable() {
		@Override
		public void run() {
			pd.setMessage(Translate.getTranslation(ctx,"LOADING")+" "+loadedCount+"/"+containerCount);
		}
	};
	private Runnable changeAlpha255 = new Runnable() {
		@Override
		public void run() {
			icons.get(posClicked).setAlpha(255);
		}
	};
	MarkersGroup mkToHide;
	/**
	 * Lower-cased names of the types currently drawn; it gains and loses entries together with
	 * showingMarkers, so membership here means the type is visible.
	 */
	ArrayList<String> previousType=new ArrayList<String>();
	ArrayList<Container> containers;
	/**
	 * Built from typesList with matching indexes: icons are faded and unscaled for the legend
	 * rows, iconsMap are opaque and 35dp for markers and the hidden list.
	 */
	ArrayList<BitmapDrawable> icons, iconsMap;
	private Activity ctx=this;
	/**
	 * Marker groups drawn on the map in addition to the home marker; the list is created in
	 * onMapReady.
	 */
	private List<MarkersGroup> showingMarkers;
	String prevActivity;
	private LocationManager locManager;
	private LocationListener locListener;
	private double latitude;
	private double longitude;
	/**
	 * Set to true only when gc.playServices and gc.openGLOk both hold; otherwise no map callback,
	 * marker groups or legend taps are set up.
	 */
	private Boolean mapsAvailable=false;
	Gson gson = new Gson();	

	/**
	 * Both fade helpers apply the same fadein/fadeout pair; each is called right after the
	 * activity switch it animates.
	 */
	private void runFadeOutAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	private void runFadeInAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * Home acts as back, item id 0 removes itemizedOverlay from markers, and every item is
	 * reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case 0:
			markers.remove(itemizedOverlay);
			return true;
		default:
		}
		return true;
	}

	// Preloading data through inner class (AsyncTask)
	public class OpeningTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Resets the dialog text to plain LOADING and closes the dialog that onCreate showed
		 * before starting this task.
		 */
		@Override
		protected void onPostExecute(Void result) {
			pd.setMessage(Translate.getTranslation(ctx, "LOADING"));
			pd.dismiss();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// When the groups already existed from an earlier visit, nothing is built and the task
			// only closes the dialog.
			if(creatingOverlays){
				loadedCount=0;
				containerCount=containers.size();
				for (Container c : containers) {
					try{
						// The message is posted before the counter rises, so the first update
						// shows 0/N and each later one shows the number already handled.
						runOnUiThread(changeMessage);
						loadedCount++;
						String type=Translate.getTranslation(ctx, c.getWasteType().toUpperCase()+"_S");
						// Groups are keyed by lower-cased icon name, so a waste type without a
						// matching group gives null here; the resulting exception is swallowed and
						// that container gets no marker.
						MarkersGroup p=gc.markersMap.get(c.getWasteType().toLowerCase());
						// The title "translated---wastetype" is split on "---" by BalloonAdapter.
						// Because getAddress already holds "street - POSTCODE City", the snippet
						// splits into street, postcode and city, OC number, and custom.
						p.addMarker(new MarkerOptions().position(c.getMapPoint()).icon(p.getIcon()).title(type+"---"+c.getWasteType().toLowerCase()).snippet(c.getAddress()+" - " + c.getOcNumber()+" - "+c.getCustom()));
					}catch(Exception e){
					}
				}
			}

			return null;
		}
	}

	/**
	 * Stores fromBack=true in the httpcontent preferences, then opens TabMain and finishes, so
	 * back never returns to this map.
	 */
	@Override
	public void onBackPressed() {
		final SharedPreferences.Editor settingseditor = settings.edit();
		settingseditor.putBoolean("fromBack", true);
		settingseditor.commit();	
		startActivity(new Intent(MapViewActivity.this, TabMain.class));
		finish();		
		runFadeOutAnimation();
		return;
	}

	/**
	 * prevActivity is a simple class name in this package taken from the "activity" extra; if it
	 * is missing, a null gives a name ending in ".null", Class.forName throws, and the catch opens
	 * TabMain instead.
	 */
	public void addListenerOnCloseButton() {
		but_close = findViewById(R.id.imageClose);
		but_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					String packageName="nl.rentara.mip.android";
					Context activity = ctx;
					Class<?> clazz = Class.forName(packageName+"."+prevActivity);
					ctx.startActivity(new Intent(activity, clazz));
					finish();
					runFadeOutAnimation();

				} catch (Exception e) {
					ctx.startActivity(new Intent(MapViewActivity.this, TabMain.class));
					finish();		
					runFadeOutAnimation();
				}
			}
		});
	}
	/**
	 * The absolute layout assumes a 1280dp-wide screen, and every view is shifted left by half the
	 * difference in pixels. For example, 1080px at density 2 gives 540dp, dif 740, dif2 370 and a
	 * shift of 740px; screens wider than 1280dp get a negative difference and shift right.
	 */
	public void fixPositioning() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels; // current pixels
		float currentdensity=metrics.density;
		int widthdp=(int)(width/currentdensity); // width in dp
		int originalWidth=1280;
		int dif=originalWidth-widthdp;
		int dif2=dif/2;
		// Each view is also moved up by the value intToDip returns for 10.
		int topOffsetPx=AfvalParser.intToDip(getApplicationContext(), 10);
		float dif2pixels=((float)dif2)*(metrics.density);

		RelativeLayout rl1 = findViewById(R.id.imageLagenda);
		AbsoluteLayout.LayoutParams params_rl1 = (AbsoluteLayout.LayoutParams) rl1.getLayoutParams();
		params_rl1.x=params_rl1.x-(int)dif2pixels;
		params_rl1.y=params_rl1.y-topOffsetPx;
		rl1.setLayoutParams(params_rl1);

		ImageButton ib1 = findViewById(R.id.imageClose);
		AbsoluteLayout.LayoutParams params_ib1 = (AbsoluteLayout.LayoutParams) ib1.getLayoutParams();
		params_ib1.x=params_ib1.x-(int)dif2pixels;
		params_ib1.y=params_ib1.y-topOffsetPx;
		ib1.setLayoutParams(params_ib1);

		ImageView iv1 = findViewById(R.id.imageView4);
		AbsoluteLayout.LayoutParams params_iv1 = (AbsoluteLayout.LayoutParams) iv1.getLayoutParams();
		params_iv1.x=params_iv1.x-(int)dif2pixels;
		params_iv1.y=params_iv1.y-topOffsetPx;
		iv1.setLayoutParams(params_iv1);

		SupportMapFragment mv1 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapviewBig);
		AbsoluteLayout.LayoutParams params_mv1 = (AbsoluteLayout.LayoutParams) mv1.getView().getLayoutParams();
		params_mv1.x=params_mv1.x-(int)dif2pixels;
		params_mv1.y=params_mv1.y-topOffsetPx;
		mv1.getView().setLayoutParams(params_mv1);

		int screenHeight = screenHeight();

		int base=736;
		int baseInPx=AfvalParser.intToDip(getApplicationContext(), base);
		// Positive only when the screen is shorter than the 736 base converted by intToDip; the
		// map, legend and imageView4 then lose that excess height, and imageView4 loses 3 pixels
		// more.
		int dif3=baseInPx-screenHeight;

		//Fix BG size
		ImageView ivBack = findViewById(R.id.imageBack);
		AbsoluteLayout.LayoutParams params_ib2 = (AbsoluteLayout.LayoutParams) ivBack.getLayoutParams();
		// The background covers the full screen width and the screen height minus 83 pixels, and
		// it uses the shared gc.background drawable.
		params_ib2.height=(int) Math.ceil((metrics.heightPixels))-(83);
		params_ib2.width=(int) Math.ceil((metrics.widthPixels));
		ivBack.setBackgroundDrawable(gc.background);
		ivBack.setLayoutParams(params_ib2);
		if(dif3>0){
			RelativeLayout rl2 = findViewById(R.id.imageLagenda);
			ImageView iv2 = findViewById(R.id.imageView4);
			AbsoluteLayout.LayoutParams params_mv2 = (AbsoluteLayout.LayoutParams) mv1.getView().getLayoutParams();
			params_mv2.height=params_mv2.height-dif3;
			mv1.getView().setLayoutParams(params_mv2);
			AbsoluteLayout.LayoutParams params_rl2 = (AbsoluteLayout.LayoutParams) rl2.getLayoutParams();
			params_rl2.height=params_rl2.height-dif3;
			rl2.setLayoutParams(params_rl2);
			AbsoluteLayout.LayoutParams params_iv2 = (AbsoluteLayout.LayoutParams) iv2.getLayoutParams();
			int ivRestar=dif3+3;
			params_iv2.height=params_iv2.height-ivRestar;
			iv2.setLayoutParams(params_iv2);
		}
	}

	/**
	 * For each type, it tries the downloaded icon at iconsPath, then the one at iconsPathDefault,
	 * then the bundled drawable named "<icon>_100". With resize it scales to a 35dp square; alpha
	 * true gives full opacity and false gives 70 of 255. The returned list keeps the order of
	 * typesList.
	 */
	public ArrayList<BitmapDrawable> generateIconsArray(ArrayList<ScheidingsinfoEntry> typesList, boolean alpha, boolean resize){

		ArrayList<BitmapDrawable> auxIcons=new ArrayList<>();
		for (ScheidingsinfoEntry type : typesList) {
			String originalIconName= type.getIconName(); 
			String iconName = originalIconName.toLowerCase();
			int resID = getResources().getIdentifier(iconName+"_100", "drawable", "nl.rentara.mip.android");
			Bitmap icon = BitmapFactory.decodeFile(iconsPath+iconName+"_100.png");
			Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault+iconName+"_100.png");
			int pxIcon= AfvalParser.pxFromDp(35, getResources());
			BitmapDrawable bd;
			if(icon!=null){
				if(resize){
					icon = Bitmap.createScaledBitmap(icon, pxIcon, pxIcon, true);
				}
				bd=new BitmapDrawable(getResources(),icon);

			}else if(iconDefault!=null){
				if(resize){
					iconDefault = Bitmap.createScaledBitmap(iconDefault, pxIcon, pxIcon, true);
				}
				bd=new BitmapDrawable(getResources(),iconDefault);
				
			}else{

				Bitmap icon2 = BitmapFactory.decodeResource(getResources(),resID);
				if(resize){
					icon2 = Bitmap.createScaledBitmap(icon2, pxIcon, pxIcon, true);
				}
				bd=new BitmapDrawable(getResources(),icon2);
			}
			if(alpha){
				bd.setAlpha(255);
			}else{
				bd.setAlpha(70);
			}
			auxIcons.add(bd);
		}
		return auxIcons;
	}

	/**
	 * Builds one Container per postcode entry with a parseable latitude and longitude; any
	 * exception for an entry, including a parse failure, is logged and that entry is skipped.
	 */
	public ArrayList<Container> ContainersList() {
		ArrayList<Container> locations = new ArrayList<Container>();
		for (PostcodeContainersEntry pce : jo.getData().getPostcodeContainers().getData()) {
			try {
				
				Double latitude = Double.parseDouble(pce.getLatitude());
				Double longitude = Double.parseDouble(pce.getLongitude());

				String city = "";
				// Capitalises only the first letter, so "amsterdam" becomes "Amsterdam"; an empty
				// or null city makes this throw and leaves city as "".
				try {
					String firstLetter = pce.getCity().substring(0, 1).toUpperCase();
					String rest = pce.getCity().substring(1);
					city = firstLetter+rest;
				}
				catch (Exception e) {
				}

				locations.add(new Container(pce.getWasteType(),pce.getAddress() + " - " + pce.getPostcode().toUpperCase() + " " + city,
						new LatLng(latitude, longitude),pce.getOcNumber(),pce.getCustom_content()));
			} catch (Exception e) {
				Log.d("ERROR","ERROR in latitude/longitude container. Not set in database");
			}
		}
		return locations;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spul = new HttpSpul(Translate.getTranslation(ctx,"globalnew"));
		settings = getSharedPreferences("httpcontent", 0);
		// Still true here when onStop ran without a later onRestart or onDestroy, meaning the
		// activity is being recreated; the flag is cleared and the user is sent to DeviceSelector
		// instead.
		boolean killedByAndroid=settings.getBoolean("killedbyAndroid", false);

		if(killedByAndroid){

			final SharedPreferences.Editor settingseditor = settings.edit();
			settingseditor.putBoolean("killedbyAndroid", false);
			settingseditor.commit();	
			startActivity(new Intent(MapViewActivity.this, DeviceSelector.class));
			finish();

		}else{
			gc=((GlobalClass)getApplication());
			Intent a = getIntent();
			prevActivity = a.getStringExtra("activity");
			pd = new ProgressDialog(this);
			pd.setMessage(Translate.getTranslation(ctx,"LOADING"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);			
			setContentView(R.layout.mapview_screen);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			runFadeInAnimation();
			jo=gc.jo;

			final SharedPreferences.Editor settingseditor = settings.edit();
			// An empty latitude or longitude in the info block is stored as "0"; these values are
			// the route start until a GPS fix overwrites them.
			settingseditor.putString("lastLat", jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? "0" : String.valueOf(jo.getData().getInfo().getLatitude()));
			settingseditor.putString("lastLong", jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? "0" : String.valueOf(jo.getData().getInfo().getLongitude()));
			settingseditor.commit();

			iconsPath=settings.getString("iconspath", "");
			iconsPathDefault=settings.getString("iconspathdefault", "");

			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowTitleEnabled(false); 

			View underline = findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

			// fixPositioning needs the views from setContentView and gc.background, so it must run
			// after both are available.
			fixPositioning();
			new LogAction(ctx, gc, "OMGEVINGSKAART_OPVRAGEN").execute();



			AfvalParser.setStatusBarColor(this, gc);
			addListenerOnCloseButton();

			parser = new AfvalParser();
			parser.initializeParser(this, jo,false);
			// The order matters: containers give typesList, and typesList gives both icon sets,
			// which the adapters and marker groups index by position.
			containers=ContainersList();
			typesList = parser.getScheidingsinfoContainers(containers);
			icons=generateIconsArray(typesList, false, false);
			iconsMap=generateIconsArray(typesList, true, true);

			hideList=findViewById(R.id.listViewHidden);
			iconsAdapter=new IconsAdapter(this, R.layout.cell_phone_marker_row, typesList);
			hideList.setAdapter(iconsAdapter);

			adapter=new LocationsTabAdapter(this, R.layout.cell_tab_locations_row, typesList);
			list=findViewById(R.id.listView2);
			list.setAlwaysDrawnWithCacheEnabled(false);
			list.setAdapter(adapter);
			// Holding the parent's intercept off between down and up lets the list scroll inside
			// its scrolling parent; the list handles the event itself and the listener reports it
			// consumed.
			list.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					// Handle ListView touch events.
					v.onTouchEvent(event);
					return true;
				}
			});

			if (!gc.playServices || !gc.openGLOk) {
				mapsAvailable=false;
			}else {
				mapsAvailable=true;
				SupportMapFragment mFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapviewBig));
				((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapviewBig)).getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv = googleMap;
						showingMarkers = new ArrayList<MarkersGroup>() ;
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mv.getUiSettings().setZoomControlsEnabled(false);
						android.location.Location point = new android.location.Location("ROVA");
						// An empty coordinate becomes 0, which matches the "0" saved to lastLat
						// and lastLong above.
						double lat = Double.valueOf(jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLatitude());
						double lon = Double.valueOf(jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLongitude());
						point.setLatitude(lat);
						point.setLongitude(lon);
						mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 12));
						BitmapDescriptor myIcon = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
						String streetName = jo.getData().getInfo().getStraat();
						String postcodeDefault = jo.getData().getInfo().getPostcode();
						String plaats = jo.getData().getInfo().getPlaats();
						// The "Postcode: " title prefix is how BalloonAdapter and the info-window
						// click tell the home marker apart from container markers.
						defaultMarker = new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude())).icon(myIcon).title("Postcode: "+postcodeDefault.toUpperCase()).snippet(plaats+" - "+streetName);
						mv.addMarker(defaultMarker);
						mv.setInfoWindowAdapter(new BalloonAdapter());

						mv.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick(Marker marker) {
								String title=marker.getTitle();
								// For container markers, a maps view intent opens a route from the
								// user to the marker. The start is lastLat and lastLong, falling
								// back to postcodeLat and postcodeLon when either value is 0.
								if(!title.startsWith("Postcode")){
									final SharedPreferences settings = getSharedPreferences("httpcontent", 0);
									Double userLat = Double.valueOf(settings.getString("lastLat", "0"));
									Double userLng = Double.valueOf(settings.getString("lastLong", "0"));
									if(userLat==0 || userLng==0){
										userLat = Double.valueOf(settings.getString("postcodeLat", "0"));
										userLng = Double.valueOf(settings.getString("postcodeLon", "0"));
									}
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+userLat+","+userLng+"&daddr="+marker.getPosition().latitude+","+marker.getPosition().longitude));
									startActivity(intent);
								}
							}
						});




					}
				});

				// The groups live in GlobalClass and are built only once, keyed by lower-cased
				// icon name and drawn with the iconsMap icon at the same index; creatingOverlays
				// tells OpeningTask to fill them.
				if(gc.markersMap==null){
					creatingOverlays=true;
					gc.markersMap=new HashMap<String, MarkersGroup>();
					int p=0;
					for (ScheidingsinfoEntry type : typesList) {

						MarkersGroup markers = new MarkersGroup(BitmapDescriptorFactory.fromBitmap(iconsMap.get(p).getBitmap()));
						gc.markersMap.put(type.getIconName().toLowerCase(), markers);
						p++;
					}
				}
			}


			if(mapsAvailable){
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// posClicked must be set before the task runs, because both phases of the
						// task read it.
						posClicked=pos;
						pd.show();
						new ContainersTask().execute();
					}
				});
			}
			locListener = this;   
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			LocationProvider gpsProvider = locManager.getProvider(LocationManager.GPS_PROVIDER);
			if(gpsProvider!=null){
				// Continuous updates (0 ms, 0 m) are requested only when either location
				// permission is granted; onLocationChanged cancels them after the first fix.
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
				}
				
			}else{
				// When the device has no GPS provider, a GPS_DISABLED toast is shown instead.
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.message,
						(ViewGroup) findViewById(R.id.toast_layout));
				TextView title_message = layout.findViewById(R.id.title_message);
				title_message.setText(Translate.getTranslation(ctx, "REPORT_GARBAGE_TITLE"));
				TextView text_message = layout.findViewById(R.id.text_message);
				text_message.setText(Translate.getTranslation(ctx, "GPS_DISABLED"));
				Toast toast = new Toast(this);
				toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}

			// The dialog is shown and OpeningTask runs even when no groups need filling; in that
			// case onPostExecute simply closes the dialog.
			if(mapsAvailable) {pd.show(); new OpeningTask().execute();}

		}

	}

	/**
	 * doInBackground toggles the tapped type's group in or out of showingMarkers, and
	 * onPostExecute redraws the map and updates the row icon.
	 */
	public class ContainersTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPostExecute(Void result) {
			LinearLayout rowCell = (LinearLayout)	list.getChildAt(position);
			ImageView imageMarker = rowCell.findViewById(R.id.imageView1);

			// clear removes every marker, so the home marker and every marker of each shown group
			// are added again from scratch.
			mv.clear();
			mv.addMarker(defaultMarker);
			for(int n=0;n<showingMarkers.size();n++){
				for(int m=0;m<showingMarkers.get(n).size();m++){
					mv.addMarker(showingMarkers.get(n).getMarker(m));
				}
			}

			// After the toggle, the type is in previousType only if it is now shown, so the row
			// turns opaque; otherwise it is faded to 70.
			if(previousType.contains(type)){
				icons.get(posClicked).setAlpha(255);
				imageMarker.getBackground().setAlpha(255);
			}else{
				imageMarker.getBackground().setAlpha(70);
			}



			((LocationsTabAdapter)list.getAdapter()).notifyDataSetChanged();

			pd.dismiss();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			hiddenElements = list.getFirstVisiblePosition();
			position=posClicked-hiddenElements;

			// The first tap always adds the group. Later taps remove the group when its type is
			// already listed and add it otherwise, so each tap flips one type.
			type=typesList.get(posClicked).getIconName().toLowerCase();
			if(previousType.size()==0){
				showingMarkers.add(gc.markersMap.get(type));
				previousType.add(type);

			}else{
				if(previousType.contains(type)){
					MarkersGroup mk=gc.markersMap.get(type);
					mkToHide=mk;
					showingMarkers.remove(mkToHide);
					previousType.remove(type);
				}else{
					showingMarkers.add(gc.markersMap.get(type));
					previousType.add(type);
				}
			}


			return null;
		}
	}

	/**
	 * Each legend row shows only the icon from icons at its position, and a new row is inflated on
	 * every call.
	 */
	public class LocationsTabAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
		private ArrayList<ScheidingsinfoEntry> items;
		private Activity activity;
		public LocationsTabAdapter(Activity _activity, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
			super(_activity, textViewResourceId, items);
			this.items = items;
			this.activity=_activity;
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
		public View getView(final int position, final View convertView, ViewGroup parent) {
			Log.i("getVIEW", "Posici\ufffdn " + position + " : "+ getItem(position).getIconName());

			Log.i("getVIEW", "Vista NULA para posici\ufffdn " + position);
			LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.cell_tab_locations_row, null);
			ImageView icon = v.findViewById(R.id.imageView1);
			icon.setBackgroundDrawable(icons.get(position));

			return v;
		}
	}


	/**
	 * Rows reuse convertView when one is given and show the opaque, scaled icon from iconsMap at
	 * the same position.
	 */
	public class IconsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
		private ArrayList<ScheidingsinfoEntry> items;
		private Activity activity;
		public IconsAdapter(Activity _activity, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
			super(_activity, textViewResourceId, items);
			this.items = items;
			this.activity=_activity;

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
			View v = convertView;
			Log.i("getVIEW", "Posici\ufffdn " + position + " : "+ getItem(position).getIconName());

			if (convertView == null) {
				Log.i("getVIEW", "Vista NULA para posici\ufffdn " + position);
				LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_tab_locations_row, null);
			}
			ImageView icon = v.findViewById(R.id.imageView1);
			icon.setBackgroundDrawable(iconsMap.get(position));
			return v;
		}
	}

	/**
	 * getInfoContents returns null, so the whole info window comes from getInfoWindow.
	 */
	public class BalloonAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker arg0) {

			final LayoutInflater inflater = getLayoutInflater();

			final View balloon = inflater.inflate( R.layout.balloon_overlay, null);
			LinearLayout balloonReference = balloon.findViewById(R.id.balloon_inner_layout);
			LinearLayout layoutText = balloonReference.findViewById(R.id.ballon_text_layout);

			final TextView title = layoutText.findViewById(R.id.balloon_item_title);
			final TextView subtitle = layoutText.findViewById(R.id.balloon_item_subtitle);
			final TextView snippet = layoutText.findViewById(R.id.balloon_item_snippet);
			final TextView ocnumber = layoutText.findViewById(R.id.balloon_item_ocnumber);
			final TextView custom = layoutText.findViewById(R.id.balloon_item_custom);

			AfvalParser.setLayoutFont(gc.fontButton, title);
			AfvalParser.setLayoutFont(gc.fontText, subtitle, snippet, ocnumber, custom);


			final ImageView icon = balloonReference.findViewById(R.id.balloon_icon);
			final ImageView route = balloonReference.findViewById(R.id.balloon_route);


			// The icon paths are read again from preferences each time a window is built.
			final SharedPreferences settings = getSharedPreferences("httpcontent", 0);
			iconsPath=settings.getString("iconspath", "");
			iconsPathDefault=settings.getString("iconspathdefault", "");

			String item=arg0.getTitle();
			Log.d("ITEM",arg0.getTitle());
			if(arg0.getTitle()!=null){
				// The home title has no "---", so only label[0] exists; container titles give
				// label[1] as the waste type for the icon lookup.
				String[] label = item.split("---");
				title.setVisibility(View.VISIBLE);
				title.setText(label[0]);
				if(arg0.getTitle().startsWith("Postcode")){
					int resID = getResources().getIdentifier("house_icon100_2x", "drawable", "nl.rentara.mip.android");
					route.setVisibility(View.GONE);
					icon.setImageResource(resID);
				}else{
					// Same fallback order as generateIconsArray (downloaded, then default, then
					// bundled), but the bitmap is not scaled.
					int resID = getResources().getIdentifier(label[1]+"_100", "drawable", "nl.rentara.mip.android");
					Bitmap icon2 = BitmapFactory.decodeFile(iconsPath+label[1]+"_100.png");
					Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault+label[1]+"_100.png");
					if(icon2!=null){
						icon.setImageBitmap(icon2);
					}else if(iconDefault!=null){
						icon.setImageBitmap(iconDefault);
					}else{
						icon.setImageResource(resID);
					}
				}
				icon.setVisibility(View.VISIBLE);
			}else{
				title.setText("");
				title.setVisibility(View.GONE);
			}
			if(arg0.getSnippet()!=null){
				ArrayList<String> partes=new ArrayList<String>();
				// Fields are filled by position. The home snippet "plaats - street" gives 2 parts;
				// a container gives street, postcode and city, OC number, and custom. A snippet
				// without " - " gives one part, so neither branch runs and the fields keep their
				// layout state.
				partes.addAll(Arrays.asList(arg0.getSnippet().split(" - ")));
				if(partes.size()==2){
					subtitle.setVisibility(View.VISIBLE);
					snippet.setVisibility(View.VISIBLE);
					subtitle.setText(partes.get(0).trim());
					snippet.setText(partes.get(1).trim());

					ocnumber.setText("");
					ocnumber.setVisibility(View.GONE);
					custom.setText("");
					custom.setVisibility(View.GONE);
				}else if(partes.size()>2){

					if(partes.get(0)!=null&&!partes.get(0).isEmpty()){
						subtitle.setVisibility(View.VISIBLE);
						subtitle.setText(partes.get(0).trim());
					}else{
						subtitle.setText("");
						subtitle.setVisibility(View.GONE);
					}
					if(partes.get(1)!=null&&!partes.get(1).isEmpty()){
						snippet.setVisibility(View.VISIBLE);
						snippet.setText(partes.get(1).trim());
					}else{
						snippet.setText("");
						snippet.setVisibility(View.GONE);
					}
					if(partes.get(2)!=null&&!partes.get(2).isEmpty()){
						ocnumber.setVisibility(View.VISIBLE);
						String oc = Translate.getTranslation(ctx, "OC_NUMBER");
						ocnumber.setText(oc+" "+partes.get(2).trim());
					}else{
						ocnumber.setText("");
						ocnumber.setVisibility(View.GONE);
					}
					// Only the fourth part is shown as custom text; any parts after it are
					// ignored.
					if(partes.size()>3&&partes.get(3)!=null&&!partes.get(3).isEmpty()){
						custom.setVisibility(View.VISIBLE);
						custom.setText(partes.get(3));
					}else{
						custom.setText("");
						custom.setVisibility(View.GONE);
					}

				}
			}else{
				subtitle.setText("");
				subtitle.setVisibility(View.GONE);
				snippet.setText("");
				snippet.setVisibility(View.GONE);
				ocnumber.setText("");
				ocnumber.setVisibility(View.GONE);
				custom.setText("");
				custom.setVisibility(View.GONE);
			}
			return balloon;
		}
	}
	/**
	 * Returns the display height in pixels, or 726 if reading the metrics throws.
	 */
	public int screenHeight() {
		try{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			return (int) Math.ceil((metrics.heightPixels));
		}catch(Throwable e){
			return 726;
		}
	}
	/**
	 * Stops GPS updates and clears the killed flag, so a later onCreate does not redirect.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(locManager!=null){
			locManager.removeUpdates(locListener);
		}

		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor settingseditor = settings.edit();
		settingseditor.putBoolean("killedbyAndroid", false);
		settingseditor.commit();	
	}

	/**
	 * Marks the activity as stopped; if it is recreated without onRestart or onDestroy running
	 * first, onCreate sees the flag and redirects.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor settingseditor = settings.edit();
		settingseditor.putBoolean("killedbyAndroid", true);
		settingseditor.commit();	
	}

	/**
	 * Clears the flag because the same instance is coming back.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor settingseditor = settings.edit();
		settingseditor.putBoolean("killedbyAndroid", false);
		settingseditor.commit();	
	}

	/**
	 * Handles a one-time fix: it shows GPS_FIXED, cancels updates, and saves the position as
	 * lastLat and lastLong strings, which the info-window click then uses as the route start.
	 */
	@Override
	public void onLocationChanged(android.location.Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();


		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message,
				(ViewGroup) findViewById(R.id.toast_layout));
		TextView title_message = layout.findViewById(R.id.title_message);
		title_message.setText(Translate.getTranslation(ctx, "REPORT_GARBAGE_TITLE"));
		TextView text_message = layout.findViewById(R.id.text_message);
		text_message.setText(Translate.getTranslation(ctx, "GPS_FIXED"));
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
		locManager.removeUpdates(locListener);
		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor settingseditor = settings.edit();
		settingseditor.putString("lastLat", String.valueOf(latitude));
		settingseditor.putString("lastLong", String.valueOf(longitude));
		settingseditor.commit();

	}

	/**
	 * Shows the GPS_DISABLED toast offset down by the value intToDip returns for 50.
	 */
	@Override
	public void onProviderDisabled(String arg0) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message,
				(ViewGroup) findViewById(R.id.toast_layout));
		TextView title_message = layout.findViewById(R.id.title_message);
		title_message.setText(Translate.getTranslation(ctx, "REPORT_GARBAGE_TITLE"));
		TextView text_message = layout.findViewById(R.id.text_message);
		text_message.setText(Translate.getTranslation(ctx, "GPS_DISABLED"));
		Toast toast = new Toast(this);
		int dip1=AfvalParser.intToDip(ctx, 50);
		toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, dip1);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

}
