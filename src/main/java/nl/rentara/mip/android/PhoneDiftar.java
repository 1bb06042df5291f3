/*
 * Shows a household's diftar waste data after an access-code login, either as one month's list of
 * emptyings or as a date-range summary page in a WebView. onCreate builds the navigation drawer
 * from stored menu names, loads backgrounds and the month list, wires the login, access-code, date
 * and summary buttons, and either re-runs the login with a stored code or shows the login block. A
 * successful DiftarLoginClass stores the credentials in the "httpcontent" preferences and the
 * GlobalClass data, then refreshTransactions picks the summary page or a DiftarGetTransactions
 * fetch whose result loadIndividualTransactions shows. onStart also runs updateTask, which
 * compares server version stamps with cached ones and restarts the app at PhoneMain when content
 * changed. The tasks and the WebView share the progress dialog field pd, the month selection state
 * and the GlobalClass instance gc.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import nl.rentara.mip.android.widget.MultiDirectionSlidingDrawer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Also acts as the listener for its own DatePickerDialog; which of the two date buttons opened the
 * picker is carried in typeButton, so both buttons share one onDateSet.
 */
public class PhoneDiftar extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Sliding panel holding the month list; a month click closes it and, when it then reports
     * closed, animates it open again.
     */
    MultiDirectionSlidingDrawer mDrawer;
    AfvalParser parser;
    ListView mDrawerList;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    private DrawerLayout mDrawerLayout;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    JsonObject jo;
    private GlobalClass gc;
    private SharedPreferences settings;
    private Translate tl;
    ArrayList<String> menuItems;
    ArrayList<String> monthList = new ArrayList<String>();
    ArrayList<DiftarRow> transactions = new ArrayList<DiftarRow>();
    private String settingsDiftarAccessCode;
    private String settingsDiftarSubjectnummer;
    private boolean settingsDiftarIsLoggedIn;
    private String iconsPath;
    private String iconsPathDefault;
    DiftarLoginClass diftarLogin;
    Button datePickerFrom;
    Button datePickerTo;
    Button showSummaryData;
    /**
     * Either "FROM" or "TO"; set by the date button listeners just before the picker opens and
     * read back in onDateSet to know which date to store.
     */
    private String typeButton;
    /**
     * Range bounds in yyyy-MM-dd form, sent as-is in the summary URL; empty after resetDiftar,
     * which makes performSummaryWebview ask the user to pick dates.
     */
    private String dateFrom;
    private String dateTo;
    private String diftarOverviewType;
    /**
     * Built once in initWebview and already ends in a query string ("?isApp=1"), so
     * performSummaryWebview appends its values with "&".
     */
    private String diftarSummaryUrl;
    private Context ctx;
    WebView myWebView;
    /**
     * Shared progress dialog: showDialogLoader replaces it with a new one each run, and the
     * WebView callbacks and the tasks' onPostExecute methods hide or dismiss whichever instance
     * was assigned last.
     */
    ProgressDialog pd;
    Handler mHandler;

    /**
     * Creates and shows a fresh non-cancelable spinner; it is posted through runOnUiThread, so
     * updateTask can raise it from its background thread and the tasks from onPreExecute.
     */
    private Runnable showDialogLoader = new Runnable()
    {
        @Override
        public void run()
        {
            pd = new ProgressDialog(PhoneDiftar.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(PhoneDiftar.this, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    String versionServerString;

    /**
     * One highlight flag per month entry, 12 for last year followed by 12 for this year, indexed
     * like the month list; listMonthsAdapter paints the entry whose flag is true.
     */
    Boolean[] monthOption = new Boolean[24];
    /**
     * "1"/"0" flags set in updateTask.doInBackground when the server's afvaldata, content or icons
     * version differs from the cached one, and read again in onPostExecute.
     */
    String afvaldata = "0";
    String afvalDate;
    String contentDate;
    String iconsDate;
    String content = "0";
    String icons = "0";

    /**
     * True when updateTask found any changed version; onPostExecute then reloads the app instead
     * of only storing the new versions.
     */
    Boolean updating = false;

    MenuItem topMenuDiftarLogout;

    /**
     * 1-based position in the 24-entry month list: 1..12 are last year's months, 13..24 this
     * year's; it starts at getCurrentMonth and is updated by month clicks.
     */
    int monthListPosition;
    Activity thisActivity = this;

    /**
     * Posts the dialog to the UI thread so it can be called from a background task as well as from
     * UI code.
     */
    protected void ShowAsyncAlert(final String Message)
    {
        thisActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Message, false);
            }

        });
    }

    /**
     * position is the 1-based monthListPosition; only that month's flag is raised, the fetched
     * rows in gc.jo are bound to the list, and the login block is swapped for the transaction
     * views.
     */
    public void loadIndividualTransactions(int position, int month) {
        LinearLayout.LayoutParams params;

        // Converts to a 0-based list index; e.g. position 15 reads entry 14, this year's March
        // label (this year's labels carry no year suffix).
        String monthText = monthList.get(position - 1);
        Arrays.fill(monthOption, false);
        monthOption[position - 1] = true;

        DiftarAdapter adapter = new DiftarAdapter(this, R.layout.cell_diftar_row, gc.jo.getData().getInfo().getDiftar().getData());
        ListView listview = findViewById(R.id.transaction_list);
        listview.setAdapter(adapter);

        // Clears any row click handler so transaction rows do nothing when tapped.
        listview.setOnItemClickListener(null);


        // Fixes the list height to 57 dp per row so it shows every row at full height inside the
        // surrounding ScrollView; e.g. 4 rows give 228 dp, plus 10 dp margins on each side.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, 57 * adapter.getCount()));
        params.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10));
        listview.setLayoutParams(params);

        // load fonts
        Typeface robotoBold = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold.ttf");
        TextView tvTitle = findViewById(R.id.monthTitle);
        AfvalParser.setLayoutFont(robotoBold, tvTitle);
        tvTitle.setText(monthText);

        // SHOW THE INFO
        toggleTransactionsView(false, "INDIVIDUAL");
        //Reset the scrollviews
        ScrollView sv = findViewById(R.id.transactions);
        // Scrolls the outer view back to the top so a newly chosen month starts at its title.
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Showing the summary block also clicks the show-data button, which loads the WebView with the
     * dateFrom and dateTo already set by refreshTransactions.
     */
    public void loadSummaryTransactions() {
        toggleTransactionsView(false, "SUMMARY");
    }

    /**
     * Switches between three states: login block only when showEmpty is true, the summary block
     * for "SUMMARY" (case-insensitive), and the WebView block plus the month drawer for any other
     * type, such as "INDIVIDUAL".
     */
    private void toggleTransactionsView(boolean showEmpty, String overviewType) {
        LinearLayout loginBlock = findViewById(R.id.diftar_login_block);
        RelativeLayout webviewBlock = findViewById(R.id.transactions_relativeLayout);
        MultiDirectionSlidingDrawer drawerBlock = findViewById(R.id.drawer);
        LinearLayout summaryBlock = findViewById(R.id.summary_linearLayout);
        if (showEmpty) {
            loginBlock.setVisibility(View.VISIBLE);
            webviewBlock.setVisibility(View.GONE);
            drawerBlock.setVisibility(View.GONE);
            summaryBlock.setVisibility(View.GONE);

            // The menu item may not exist yet, so it is only hidden when it has been assigned.
            if(topMenuDiftarLogout != null)
                topMenuDiftarLogout.setVisible(false);
        } else {
            if(overviewType.equalsIgnoreCase("SUMMARY")) {
                loginBlock.setVisibility(View.GONE);
                webviewBlock.setVisibility(View.GONE);
                drawerBlock.setVisibility(View.GONE);
                summaryBlock.setVisibility(View.VISIBLE);
                // showSummaryData is assigned by summaryShowDataAction, which onCreate calls
                // before any login task can reach this branch.
                showSummaryData.performClick();
            } else {
                loginBlock.setVisibility(View.GONE);
                webviewBlock.setVisibility(View.VISIBLE);
                drawerBlock.setVisibility(View.VISIBLE);
                summaryBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a dd-MM-yyyy string into a translated, lowercased "weekday day month year" label, with
     * the weekday replaced by the "TODAY" translation when the date is today; when parsing fails
     * the result is "nok".
     */
    public String getDatumasString(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date emptyingDate = null;
        // Stays "NOK" only when the first statement that can throw, the parse, fails; the
        // exception is swallowed and the lowercased "nok" is returned.
        String newdate = "NOK";
        try {
            emptyingDate = formatter.parse(date);
            Calendar emptyingCal = new GregorianCalendar();
            Calendar today = Calendar.getInstance();

            emptyingCal.setTime(emptyingDate);

            int todayDay = today.get(Calendar.DATE);
            int b = emptyingCal.get(Calendar.DAY_OF_WEEK);
            int c = emptyingCal.get(Calendar.DAY_OF_MONTH);

            if (b == Calendar.MONDAY) {
                newdate = Translate.getTranslation(this, "MONDAY") + " ";
            }
            if (b == Calendar.TUESDAY) {
                newdate = Translate.getTranslation(this, "TUESDAY") + " ";
            }
            if (b == Calendar.WEDNESDAY) {
                newdate = Translate.getTranslation(this, "WEDNESDAY") + " ";
            }
            if (b == Calendar.THURSDAY) {
                newdate = Translate.getTranslation(this, "THURSDAY") + " ";
            }
            if (b == Calendar.FRIDAY) {
                newdate = Translate.getTranslation(this, "FRIDAY") + " ";
            }
            if (b == Calendar.SATURDAY) {
                newdate = Translate.getTranslation(this, "SATURDAY") + " ";
            }
            if (b == Calendar.SUNDAY) {
                newdate = Translate.getTranslation(this, "SUNDAY") + " ";
            }
            // Checked after the weekday tests so it overrides the weekday word when year, month
            // and day all match the current date.
            if (emptyingCal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && emptyingCal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && todayDay == c) {
                newdate = Translate.getTranslation(this, "TODAY") + " ";
            }
            // Day of month without zero padding, e.g. 5 rather than 05.
            newdate += emptyingCal.get(Calendar.DATE) + " ";

            if (emptyingCal.get(Calendar.MONTH) == Calendar.JANUARY) {
                newdate += Translate.getTranslation(this, "JANUARY");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.FEBRUARY) {
                newdate += Translate.getTranslation(this, "FEBRUARY");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.MARCH) {
                newdate += Translate.getTranslation(this, "MARCH");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.APRIL) {
                newdate += Translate.getTranslation(this, "APRIL");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.MAY) {
                newdate += Translate.getTranslation(this, "MAY");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.JUNE) {
                newdate += Translate.getTranslation(this, "JUNE");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.JULY) {
                newdate += Translate.getTranslation(this, "JULY");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.AUGUST) {
                newdate += Translate.getTranslation(this, "AUGUST");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
                newdate += Translate.getTranslation(this, "SEPTEMBER");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.OCTOBER) {
                newdate += Translate.getTranslation(this, "OCTOBER");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.NOVEMBER) {
                newdate += Translate.getTranslation(this, "NOVEMBER");
            }
            if (emptyingCal.get(Calendar.MONTH) == Calendar.DECEMBER) {
                newdate += Translate.getTranslation(this, "DECEMBER");
            }
            newdate += " " + emptyingCal.get(Calendar.YEAR);

        } catch (Exception e) {
        }
        // Lowercased here; DiftarAdapter upper-cases it again for its row title.
        return newdate.toLowerCase();
    }


    /**
     * Binds DiftarRow items to cell_diftar_row views, reusing convertView when the list hands one
     * back.
     */
    private class DiftarAdapter extends ArrayAdapter<DiftarRow> {

        private ArrayList<DiftarRow> transactionList;

        public DiftarAdapter(Context context, int textViewResourceId,
                             ArrayList<DiftarRow> diftarRows) {
            super(context, textViewResourceId, diftarRows);
            this.transactionList = diftarRows;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_diftar_row, null);

            }

            DiftarRow row = transactionList.get(position);
            // Formats the row's emptying date with getDatumasString; the raw and formatted values
            // are logged side by side.
            String date = getDatumasString(row.getEmptying_date());
            Log.d("DIFTAR", row.getEmptying_date() + " " + date);

            if (row != null) {

                TextView topText = v.findViewById(R.id.toptext);
                TextView textcel = v.findViewById(R.id.bottomtext);
                TextView rightcel = v.findViewById(R.id.toprighttext);
                ImageView logo = v.findViewById(R.id.icon);

                AfvalParser.setLayoutFont(gc.fontButton, topText);
                AfvalParser.setLayoutFont(gc.fontText, textcel);
                topText.setText(date.toUpperCase());
                // Right cell shows the emptying time on one line and the weight with a "Kg" suffix
                // on the next.
                rightcel.setText(row.getEmptying_time() + "\n" + row.getWeight_KG() + " Kg");
                textcel.setText(row.getWastetype_icon() + "");

                // Icon lookup order: "<icon>_100.png" under the downloaded icons path, then under
                // the default icons path, then a bundled drawable of the same lowercased name in
                // the app package.
                Bitmap myBitmap = BitmapFactory.decodeFile(iconsPath + row.getWastetype_icon().toLowerCase() + "_100.png");
                Bitmap myBitmapDefault = BitmapFactory.decodeFile(iconsPathDefault + row.getWastetype_icon().toLowerCase() + "_100.png");

                if (myBitmap != null) {
                    logo.setImageBitmap(myBitmap);
                } else if (myBitmapDefault != null) {
                    logo.setImageBitmap(myBitmapDefault);
                } else {
                    logo.setImageResource(getResources().getIdentifier(row.getWastetype_icon().toLowerCase() + "_100", "drawable", "nl.rentara.mip.android"));
                }
            }
            return v;
        }
    }

    /**
     * Reads the icon folders from preferences, decodes the shared backgrounds into gc once, builds
     * the month list and paints the root layout with the shared background.
     */
    private void screenCustomization() {
        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");

        // Load the shared backgrounds only once
        if (gc == null || gc.initialized == null || !gc.initialized) {
            // Background fallback chain: downloaded background_phone.png, then the default
            // folder's copy, then the bundled R.drawable.background.
            Bitmap background = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
            if (background != null) {
                gc.background = new BitmapDrawable(background);
            } else {
                Bitmap backgroundDefault = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
                if (backgroundDefault != null) {
                    gc.background = new BitmapDrawable(backgroundDefault);
                } else {
                    Bitmap backgroundResource = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
                    if (backgroundResource != null) {
                        gc.background = new BitmapDrawable(backgroundResource);
                    }
                }
            }

            Bitmap gallery = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
            if (gallery != null) {
                gc.galleryBg = new BitmapDrawable(gallery);
            }
            gc.initialized = true;
        }

        loadMonths();

        BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");
        ((LinearLayout) findViewById(R.id.absoluteLayout000)).setBackgroundDrawable(gc.background);
    }

    /**
     * On a month tap, resets every visible cell to black on white, highlights the tapped one in
     * the customization color and fetches that month without a loader.
     */
    public void addListenerOnListbox(ListView listMonth) {
        listMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // All flags are cleared here; the tapped month's flag is raised only later by
                // loadIndividualTransactions, once its fetch succeeds.
                Arrays.fill(monthOption, false);
                for (int x = 0; x < monthOption.length; x++) {
                    // getChildAt counts visible child views, not adapter positions, so this loop
                    // repaints only the cells currently on screen.
                    View selectedItem = a.getChildAt(x);
                    if (selectedItem != null) {
                        TextView textViewCell = selectedItem.findViewById(R.id.textViewCell);
                        textViewCell.setBackgroundColor(Color.WHITE);
                        textViewCell.setTextColor(Color.BLACK);
                    }
                }

                TextView textViewCell = v.findViewById(R.id.textViewCell);
                textViewCell.setTextColor(Color.WHITE);
                textViewCell.setBackgroundColor((Color.parseColor(gc.customizationColor)));

                // Adapter positions are 0-based while monthListPosition is 1-based; e.g. tapping
                // the first entry gives 1, last year's January.
                monthListPosition = position + 1;

                mDrawer.animateClose();

                if (!mDrawer.isOpened()) {
                    mDrawer.animateOpen();
                }

                // Refresh results
                refreshTransactions(false);
            }
        });
    }

    /**
     * Returns the current calendar month plus 12, which is that month's 1-based position in the
     * 24-entry list; e.g. March gives 3 + 12 = 15.
     */
    protected Integer getCurrentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("M");
        Integer currentMonth = Integer.parseInt(sdf.format(new Date())) + 12;
        return currentMonth;
    }

    /**
     * Builds the month labels, last year's twelve with " <previous year>" appended and this year's
     * twelve bare, then drops the months after the current one and binds the list with its click
     * listener.
     */
    protected void loadMonths() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // Stored as a four-digit string; refreshTransactions parses it to derive the year of the
        // chosen month.
        thisYear = sdf.format(new Date());
        Integer objIndex = getCurrentMonth();
        Arrays.fill(monthOption, false);
        
        String textLastYear = " " + Integer.valueOf(Integer.valueOf(thisYear) - 1).toString();

        // Build the description
        monthList.add(Translate.getTranslation(this, "JANUARY") + textLastYear);
        monthList.add(Translate.getTranslation(this, "FEBRUARY") + textLastYear);
        monthList.add(Translate.getTranslation(this, "MARCH") + textLastYear);
        monthList.add(Translate.getTranslation(this, "APRIL") + textLastYear);
        monthList.add(Translate.getTranslation(this, "MAY") + textLastYear);
        monthList.add(Translate.getTranslation(this, "JUNE") + textLastYear);
        monthList.add(Translate.getTranslation(this, "JULY") + textLastYear);
        monthList.add(Translate.getTranslation(this, "AUGUST") + textLastYear);
        monthList.add(Translate.getTranslation(this, "SEPTEMBER") + textLastYear);
        monthList.add(Translate.getTranslation(this, "OCTOBER") + textLastYear);
        monthList.add(Translate.getTranslation(this, "NOVEMBER") + textLastYear);
        monthList.add(Translate.getTranslation(this, "DECEMBER") + textLastYear);
        monthList.add(Translate.getTranslation(this, "JANUARY"));
        monthList.add(Translate.getTranslation(this, "FEBRUARY"));
        monthList.add(Translate.getTranslation(this, "MARCH"));
        monthList.add(Translate.getTranslation(this, "APRIL"));
        monthList.add(Translate.getTranslation(this, "MAY"));
        monthList.add(Translate.getTranslation(this, "JUNE"));
        monthList.add(Translate.getTranslation(this, "JULY"));
        monthList.add(Translate.getTranslation(this, "AUGUST"));
        monthList.add(Translate.getTranslation(this, "SEPTEMBER"));
        monthList.add(Translate.getTranslation(this, "OCTOBER"));
        monthList.add(Translate.getTranslation(this, "NOVEMBER"));
        monthList.add(Translate.getTranslation(this, "DECEMBER"));

        // Keep the months up and including the current month
        if (objIndex < monthList.size()) {
            // Removing from the end keeps the lower indexes stable, and i.intValue() selects
            // remove(int) rather than remove(Object) on the boxed Integer.
            for (Integer i = 23; i >= objIndex; i--) {
                monthList.remove(i.intValue());
            }
        }

        // Show the result
        listMonthsAdapter adapter = new listMonthsAdapter(this, R.layout.cell_diftar_row, monthList);
        // listMonth is static; onDestroy clears it when it still belongs to this activity.
        listMonth = findViewById(R.id.listView2);
        listMonth.setAdapter(adapter);

        addListenerOnListbox(listMonth);
    }

    /**
     * Logs out: shows the login block, replaces the diftar data with an empty Diftar that keeps
     * only the secondary login button setting, blanks the WebView and the chosen dates, and clears
     * the stored login.
     */
    public void resetDiftar() {
        toggleTransactionsView(true, "");
        // The button type must survive the reset because onCreate and UpdateAccessCodeButtonAction
        // read it from the same Diftar object.
        String type = gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();
        gc.jo.getData().getInfo().setDiftar(new Diftar());
        gc.jo.getData().getInfo().getDiftar().setSecondary_login_button(type);

        WebViewClearCache.clearCache();
        myWebView.loadUrl("about:blank");

        datePickerFrom.setText(Translate.getTranslation(this, "DIFTAR_FROM"));
        datePickerTo.setText(Translate.getTranslation(this, "DIFTAR_TO"));

        dateFrom = "";
        dateTo = "";

        resetDiftarCache();
    }

    /**
     * Clears the persisted login and the matching in-memory fields; commit writes synchronously,
     * so a restart right after sees the logged-out state.
     */
    private void resetDiftarCache(){
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("diftarIsLoggedIn", false);
        editor.putString("diftarAccessCode", "");
        editor.putString("diftarSubjectnummer", "");
        editor.commit();

        settingsDiftarIsLoggedIn = false;
        settingsDiftarAccessCode = "";
        settingsDiftarSubjectnummer = "";
    }

    /**
     * Returns true whenever the connectivity service reports an active network entry; the Context
     * argument is not consulted.
     */
    public boolean checkCon(Context c) {
        final ConnectivityManager ConMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = ConMgr.getActiveNetworkInfo();
        return (NetInfo != null);
    }

    /**
     * Version check run from onStart: doInBackground fetches the server version JSON and refreshes
     * changed caches, onPostExecute on the UI thread stores the new version stamps and, after an
     * update, restarts at PhoneMain.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void Void) {
            // Check if the app has been updated
            if (updating) {
                // Inflates a custom layout for the update toast, shown long and pinned across the
                // top with a 50 dp offset.
                LayoutInflater inflater = getLayoutInflater();
                View toastLayout = inflater.inflate(
                        R.layout.message,
                        (ViewGroup) findViewById(R.id.toast_layout));

                TextView text = toastLayout.findViewById(R.id.title_message);
                text.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
                TextView text1 = toastLayout.findViewById(R.id.text_message);
                text1.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);
                toast.setGravity(Gravity.FILL_HORIZONTAL
                        | Gravity.TOP, 0, AfvalParser.intToDip(thisActivity, 50));
                toast.setDuration(Toast.LENGTH_LONG);

                AfvalParser.setLayoutFont(gc.fontText, text, text1);

                toast.setView(toastLayout);
                toast.show();


                // A changed afvaldata version drops the cached overlays map so it is built again
                // from the new data.
                if (afvaldata.equalsIgnoreCase("1")) {
                    Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");
                    if (gc.overlaysMap != null) {
                        gc.overlaysMap.clear();
                        gc.overlaysMap = null;
                    }
                }

                SharedPreferences.Editor editor = settings.edit();
                // A response of more than three characters counts as valid, so an empty or failed
                // version fetch leaves the cached stamps untouched.
                if (versionServerString.length() > 3) {
                    // presence of length implies valid string
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();

                // Re-reads the application object, then clears initialized when content or icons
                // changed so screenCustomization decodes the backgrounds again.
                gc = (GlobalClass) getApplication();
                // Initialize the GC with new data
                if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1")) {
                    gc.initialized = null;
                }

                // hide loader
                if (pd != null)
                    pd.hide();

                Log.d("UPDATING", "AfvalAbc - UPDATED");
                Intent i;
                // Restarts at PhoneMain so every screen is rebuilt from the refreshed data; this
                // activity finishes.
                i = new Intent(thisActivity, PhoneMain.class);
                thisActivity.startActivity(i);
                thisActivity.finish();
                runAnimation();
            } else {
                Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
                // No update: the server stamps are still stored, so a first run, whose cache holds
                // "empty", records a baseline for the next comparison.
                SharedPreferences.Editor editor = settings.edit();
                if (versionServerString.length() > 3) {
                    // presence of length implies valid string
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Uses the translated "globalnew" value as the server base, the same base the diftar
            // tasks send their requests to.
            HttpSpul sp = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
            versionServerString = sp.getVersion(thisActivity, "getVersionV2");

            // Null, meaning no response, becomes "" so the equality checks below never see null.
            if (versionServerString != null) {
                versionServerString = versionServerString.replace("\n", "");
            } else {
                versionServerString = "";
            }


            // by now we know if version server versus available cache versions
            // is correct!
            if (versionServerString.equalsIgnoreCase("")) {
                // either no connection or wrong version server
                Log.d("UPDATING", "Error retrieving versions");
            } else {
                // we got the version server data
                // chjeck for validity
                boolean valid = false;
                try {
                    Gson gson = new Gson();
                    // Takes the first three values of the parsed map, in its iteration order, as
                    // the afvaldata, content and icons stamps; fewer than three values or a
                    // non-string value throws and is caught, leaving valid false.
                    StringMap jsonVersionObject = gson.fromJson(versionServerString, StringMap.class);
                    Object[] versions = jsonVersionObject.values().toArray();
                    afvalDate = (String) versions[0];
                    contentDate = (String) versions[1];
                    iconsDate = (String) versions[2];
                    valid = true;
                } catch (Exception e) {
                    Log.d("UPDATING", e.toString());
                    // wrong json version object
                }

                if (valid) {

                    // "empty" marks a stamp never cached; the checks below never flag an update
                    // when the cache is empty.
                    String settingsAfvaldata = settings.getString("cacheVersionAfvaldata", "empty");
                    String settingsContent = settings.getString("cacheVersionContent", "empty");
                    String settingsIcons = settings.getString("cacheVersionIcons", "empty");

                    // Reset on every run so flags from a previous check are not reused.
                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons = "0";

                    // An update is flagged only when the server stamp is non-empty, differs
                    // case-insensitively from the cached one and a cached value exists.
                    if (!afvalDate.equalsIgnoreCase(settingsAfvaldata) && !afvalDate.equalsIgnoreCase("") && !settingsAfvaldata.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";
                    }
                    if (!contentDate.equalsIgnoreCase(settingsContent) && !contentDate.equalsIgnoreCase("") && !settingsContent.equalsIgnoreCase("empty")) {
                        updating = true;
                        content = "1";
                    }

                    // Afvaldata and content are refreshed together in one call, each with its own
                    // "1"/"0" flag.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                        sp.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
                    }

                    if (!iconsDate.equalsIgnoreCase(settingsIcons) && !iconsDate.equalsIgnoreCase("") && !settingsIcons.equalsIgnoreCase("empty")) {
                        icons = "1";
                        updating = true;
                        // Raises the loader on the UI thread before the icon download, which runs
                        // here on the background thread; onPostExecute hides it again.
                        thisActivity.runOnUiThread(showDialogLoader);
                        sp.updateIcons(PhoneDiftar.this);
                    }
                }
            }
            return null;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replaces the transition with the no_anim resource for both directions; called right after
     * each startActivity/finish pair.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * The drawer toggle gets the first chance at the item, so the home icon opens the drawer
     * instead of reaching the switch below.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch(item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                startActivity(new Intent(this, PhoneTabAfvalwijzer.class));
                finish();
                this.runAnimation();
                return true;

            case R.id.menu_diftar_logout:
                Log.i("ActionBar", "Diftar logout!");
                resetDiftar();
                return true;

            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                startActivity(new Intent(this, PhoneNotificaties.class));
                finish();
                this.runAnimation();
                return true;


            default:
                // If we got here, the users action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Constant names must match the stored menu names exactly, case included, because valueOf is
     * case-sensitive; any other name is handled as an external menu link.
     */
    private enum ViewNames {
        WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, sendtip, diftar, takepicture, locations, meerweten, settings, faq, close
    }

    /**
     * Drawer position 0 is the address header, so position n maps to the n-th stored menu name,
     * counted from 1; e.g. position 3 picks the third name.
     */
    private void selectItem(int position) {
        Integer index = 1;
        String name = "";
        for (String item : menuItems) {
            if (index == position) {
                name = item;
                break;
            }
            index += 1;
        }

        String extra = "";
        try {
            // valueOf is used only as a membership test; a name outside the enum throws and is
            // treated as "EXTERNAL-MENU-LINK_<name>".
            ViewNames valueOf = ViewNames.valueOf(name);
        } catch (Exception e) {
            extra = name.substring("EXTERNAL-MENU-LINK_".length()); // name may be EXTERNAL-MENU-LINK_NAME
            name = "LINK";
        }
        Intent i;
        ViewNames currentView = ViewNames.valueOf(name);

        switch (currentView) {
            case WASTE:
                i = new Intent(this, PhoneTabUwAfval.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;

            case LINK:
                // External links open in a browser without finishing this activity.
                MenuLink ml = this.gc.jo.getData().getInfo().getMenu_link(extra);
                if (ml != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ml.getLink()));
                    startActivity(browserIntent);
                }
                break;
            case maandoverzicht:
                i = new Intent(this, PhoneMaandoverzicht.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;

            case diftar:
                // Calling to itself to reset the diftar tab
                i = new Intent(this, PhoneDiftar.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;

            case afvalabc:
                i = new Intent(this, AfvalAbcView.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case afvalshop:
                i = new Intent(this, PhoneAfvalShop.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case lastmessages:
                i = new Intent(this, PhoneLastMessages.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();

                break;
            case scheidingsinfo:
                i = new Intent(this, PhoneScheidingsinfo.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;

            case uwgemeente:
                i = new Intent(this, PhoneUwGemeente.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case mededelingen:
                i = new Intent(this, PhoneMededelingen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;

            case tips:
                i = new Intent(this, PhoneTabTips.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case takepicture:
                i = new Intent(this, PhoneTakePicture.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case locations:
                i = new Intent(this, PhoneLocations.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case sendtip:
                i = new Intent(thisActivity, PhoneSendTip.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i);
                finish();
                this.runAnimation();
                break;
            case meerweten:
                i = new Intent(this, PhoneTabMeerweten.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case settings:
                i = new Intent(this, PhoneNotificaties.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case faq:
                i = new Intent(this, PhoneTabAfvalwijzer.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                this.runAnimation();
                break;
            case close:
                // Finishes the activity and then ends the whole process.
                finish();
                System.exit(0);
                break;
            default:
                break;

        }

        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // Marks the app as in the foreground and registers this activity as the global alert
        // context; onPause undoes both.
        super.onResume();

        Log.d("ACTION", "RESUME");

        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        gc = (GlobalClass) getApplication();
        gc.alertContext = this;
    }

    /**
     * Runs each time the activity becomes visible: it clears the first_uwafval flag and starts the
     * version check unless the intent says a language change is in progress.
     */
    public void onStart() {
        super.onStart();
        Log.d("ACTION", "START");

        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first_uwafval", false);
        editor.commit();

        // Check for changing language oon start
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            // Read from the intent extras; when no extras are present it keeps its last value,
            // false for a new instance.
            changingLanguage = b.getBoolean("changingLanguage");
        }

        if (!changingLanguage) {
            new updateTask().execute();
        }
    }

    boolean changingLanguage = false;

    @Override
    public void onPause() {

        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = null;
        super.onPause();

        Log.d("ACTION", "PAUSED");

        System.gc();
    }

    /**
     * killedbyAndroid is set true in onStop and false again in onRestart and here, so it stays
     * true only when the process ends after onStop without either callback; onCreate then routes
     * to DeviceSelector.
     */
    @Override
    public void onDestroy() {
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        Log.d("DIFTAR-WEB", "DESTROY WEBVIEW");
        editor.commit();
        // The static field would otherwise keep this destroyed activity reachable; it is cleared
        // only when it holds this instance's list, so a newer instance's list is left alone.
        if (listMonth != null && listMonth.getContext() == this) {
            listMonth = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("ACTION", "STOP");

        System.gc();

        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("ACTION", "RESTARTED");

        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Static, so the month list survives across instances until onDestroy clears it.
     */
    static ListView listMonth;
    static ListView lv;
    String thisYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ACTION", "CREATE");

        settings = getSharedPreferences("httpcontent", 0);
        boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);

        // After a stop that ended the process, the flag is cleared and the user is sent to
        // DeviceSelector; no layout is set for this instance.
        if (killedbyAndroid) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();

            Intent i = new Intent(this, DeviceSelector.class);
            startActivity(i);
            this.finish();

        } else {

            gc = (GlobalClass) getApplication();

            // Starts the selection at the current month, positions 13..24.
            monthListPosition = getCurrentMonth();

            tl = Translate.getInstance();
            jo = gc.jo;

            ctx = getApplicationContext();

            parser = new AfvalParser();
            parser.initializeParser(this, jo, false);

            mHandler = new Handler() {
            };

            setContentView(R.layout.phonetab_diftar);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();

            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            String street = settings.getString("streetDrawer", "");
            String postcode = settings.getString("postcodeDrawer", "");
            String receivedMenu = settings.getString("menuList", "");

            Gson customgson = new GsonBuilder().create();
            // menuNames holds a JSON array of menu name strings in drawer order.
            menuItems = customgson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
            Integer index = 1;
            int diftarNavbarPosition = 0;

            // The address header goes first, so drawer positions are menu indexes plus one,
            // matching selectItem and DrawerItemClickListener.
            dataList.add(new DrawerItem(street, postcode, R.drawable.menu_select));
            for (String menuItem : menuItems) {
                if (menuItem.equals("diftar")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, this.toLangKey(menuItem)), R.drawable.menu_select_dot));
                    // The diftar entry gets the dot icon and its 1-based drawer position is handed
                    // to CustomDrawerAdapter.
                    diftarNavbarPosition = index;
                } else if (menuItem.startsWith("EXTERNAL-MENU-LINK_")) {
                    // External links are stored as "EXTERNAL-MENU-LINK_<name>"; the prefix is
                    // stripped to look up the MenuLink that supplies the drawer entry.
                    String name = menuItem.substring("EXTERNAL-MENU-LINK_".length());
                    MenuLink ml = this.gc.jo.getData().getInfo().getMenu_link(name);
                    dataList.add(new DrawerItem(ml, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, this.toLangKey(menuItem)), R.drawable.menu_select));
                }
                index += 1;
            }

            // enable ActionBar app icon to behave as action to toggle nav drawer
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // remove the toolbar icon
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, diftarNavbarPosition);

            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // ActionBarDrawerToggle ties together the the proper interactions
            // between the sliding drawer and the action bar app icon
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    mDrawerLayout,         /* DrawerLayout object */
                    toolbar,  /* toolbar used in place of ActionBar if SDK > 20 */
                    R.string.drawer_open,  /* "open drawer" description for accessibility */
                    R.string.drawer_close  /* "close drawer" description for accessibility */
            ) {
                public void onDrawerClosed(View view) {
                    // Invalidating the options menu on open and close rebuilds it for the new
                    // drawer state.
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            ImageView toolbarimage = toolbar.findViewById(R.id.toolbar_image);
            // The toolbar image returns to the PhoneTabUwAfval screen and finishes this one.
            toolbarimage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(thisActivity, PhoneTabUwAfval.class);
                    startActivity(i);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            jo = gc.jo;

            // connect the drawer
            mDrawer = findViewById(R.id.drawer);

            Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");
            // Needs settings, gc and the inflated layout, because loadMonths looks up the month
            // ListView by id.
            screenCustomization();
            Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");

            // Customize the scheiding underline
            findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

            // Get settings info
            Diftar diftar = this.gc.jo.getData().getInfo().getDiftar();
            settingsDiftarIsLoggedIn = settings.getBoolean("diftarIsLoggedIn", false);
            settingsDiftarAccessCode = settings.getString("diftarAccessCode", "");
            settingsDiftarSubjectnummer = settings.getString("diftarSubjectnummer", "");

            Button updateAccessCode = findViewById(R.id.buttonUpdateAccessCode);
            // secondary_login_button decides the second button: "sending_letter_message" hides it
            // and shows the letter text, "reset" and "request" relabel it, and any other value
            // hides it.
            switch (diftar.getSecondary_login_button()){
                case "sending_letter_message":
                    updateAccessCode.setVisibility(View.GONE);

                    TextView sendingLetterMessage = findViewById(R.id.sending_letter_message);
                    sendingLetterMessage.setText(Translate.getTranslation(ctx, "DIFTAR_LETTER_MESSAGE"));
                    sendingLetterMessage.setVisibility(View.VISIBLE);

                    AfvalParser.setLayoutFont(gc.fontText, sendingLetterMessage);
                    break;
                case "reset":
                    updateAccessCode.setText(Translate.getTranslation(ctx, "DIFTAR_RESET_CODE_APPS"));
                    break;
                case "request":
                    updateAccessCode.setText(Translate.getTranslation(ctx, "DIFTAR_REQUEST_ACCESSCODE_APPS"));
                    break;
                default:
                    updateAccessCode.setVisibility(View.GONE);
                    break;
            }

            // Load Startup data
            String lang = settings.getString("langs", "nl").toLowerCase();
            // Runs before the login task below, which reads GlobalClass.afvaldata for its request.
            gc.setAfvaldata(thisActivity, lang);

            TextView textMessage = findViewById(R.id.diftar_text);
            // The translation holds literal backslash-r-backslash-n sequences, which are turned
            // into real line breaks here.
            textMessage.setText(Translate.getTranslation(ctx, "DIFTAR_DEFAULT_TEXT").replace("\\r\\n", "\n"));

            AfvalParser.setLayoutFont(gc.fontText, textMessage);

            TextView accesCodeInputMessage = findViewById(R.id.access_code_text);
            AfvalParser.setLayoutFont(gc.fontButton, accesCodeInputMessage);


            // The buttons and the WebView are wired before any login can finish, because a
            // successful login may call performClick on showSummaryData and load the summary URL
            // built in initWebview.
            loginButtonAction();
            UpdateAccessCodeButtonAction();

            summaryFromButtonAction();
            summaryToButtonAction();
            summaryShowDataAction();

            initWebview();// Check if the diftar logged in

            // A stored login is checked again with the server using the saved access code rather
            // than trusted as-is.
            if (settingsDiftarIsLoggedIn) {
                diftarLogin = new DiftarLoginClass();
                diftarLogin.access_code = settingsDiftarAccessCode;
                diftarLogin.afvaldata = GlobalClass.afvaldata;
                diftarLogin.execute();
            } else {
                toggleTransactionsView(true, "");
            }

        }
    }

    public void summaryFromButtonAction(){
        datePickerFrom = findViewById(R.id.datePickerFrom);
        datePickerFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                typeButton = "FROM";
                showDatePickerDialog();
            }
        });
    }

    public void summaryToButtonAction(){
        datePickerTo = findViewById(R.id.datePickerTo);
        datePickerTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                typeButton = "TO";
                showDatePickerDialog();
            }
        });
    }

    /**
     * Opens the picker at the stored date for the active button, parsing the yyyy-MM-dd parts and
     * subtracting 1 from the month because DatePickerDialog months are 0-based; with no stored
     * date FROM starts at January 1 of this year and TO at today.
     */
    public void showDatePickerDialog() {
        int year_x = Calendar.getInstance().get(Calendar.YEAR);
        int month_x = Calendar.getInstance().get(Calendar.MONTH);
        int day_x = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // typeButton is always set by one of the two date button listeners before this method is
        // called.
        switch(typeButton){
            case "FROM":
                if(dateFrom != null && !dateFrom.isEmpty()) {
                    year_x = Integer.parseInt(dateFrom.split("-")[0]);
                    month_x = Integer.parseInt(dateFrom.split("-")[1]) - 1;
                    day_x = Integer.parseInt(dateFrom.split("-")[2]);
                } else {
                    month_x = 0;
                    day_x = 1;
                }
                break;
            case "TO":
                if(dateTo != null && !dateTo.isEmpty()) {
                    year_x = Integer.parseInt(dateTo.split("-")[0]);
                    month_x = Integer.parseInt(dateTo.split("-")[1]) - 1;
                    day_x = Integer.parseInt(dateTo.split("-")[2]);
                }
                break;
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year_x, month_x, day_x);

        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker arg0, int year, int month, int day) {
        // month is 0-based, hence +1; e.g. day 5, month 2 shows "05-03-<year>" on the button and
        // stores "<year>-03-05".
        String date = String.format(Locale.getDefault(), "%02d",day) + "-" + String.format(Locale.getDefault(), "%02d",month + 1) + "-" + year;
        String shortDate = year + "-" + String.format(Locale.getDefault(), "%02d",(month + 1)) + "-" + String.format(Locale.getDefault(), "%02d",day);

        switch(typeButton){
            case "FROM":
                datePickerFrom.setText(date);
                this.dateFrom = shortDate;
                break;
            case "TO":
                datePickerTo.setText(date);
                this.dateTo = shortDate;
                break;
        }
    }

    public void summaryShowDataAction(){
        showSummaryData = findViewById(R.id.show_data);
        showSummaryData.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performSummaryWebview();
            }
        });
    }

    /**
     * Builds the summary base URL from the translated "afvalshopWebsite" prefix, then language,
     * postcode, house number, an optional letter and "/diftar?isApp=1", and sets up the WebView
     * with JavaScript on and caching off.
     */
    public void initWebview(){
        myWebView = findViewById(R.id.summary_content);

        WebViewClearCache.clearCache();

        Info info = jo.getData().getInfo();

        diftarSummaryUrl = Translate.getTranslation(this, "afvalshopWebsite");

        String language = settings.getString("langs", "nl").toLowerCase();
        String postcode = info.getPostcode();
        String housenumber = info.getHuisnummer();
        String letter = info.getLetter();

        this.diftarSummaryUrl = diftarSummaryUrl + language + "/" + postcode + "/" + housenumber;

        // The letter segment is added only when non-empty, so addresses without one keep a URL
        // ending at the house number.
        if(letter.length() > 0) {
            this.diftarSummaryUrl += "/" + letter;
        }

        diftarSummaryUrl += "/diftar?isApp=1";

        // Created here but not shown; onPageStarted shows it and onPageFinished hides it, so each
        // page load gets a spinner.
        pd = new ProgressDialog(PhoneDiftar.this, R.style.Theme_CustomProgressDialog);
        pd.setMessage(ctx.getString(R.string.LOADING));
        pd.setIndeterminate(true);
        pd.setCancelable(false);

        // needed on some devices. Enable JS for the browser
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        // needed on some devices
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setVerticalScrollBarEnabled(false);
        // Do not cache the summary pages
        myWebView.getSettings().setAppCacheEnabled(false);
        // Always fetches from the network so a changed date range or login never shows a stored
        // page.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        myWebView.setWebViewClient(new WebViewClient() {
            // Load errors are only logged; the spinner is still hidden by onPageFinished.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("DIFTAR", errorCode + description);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            public void onPageFinished(WebView view, String url) {
                pd.hide();
            }
        });

    }


    /**
     * Requires both dates, otherwise the user is asked to pick them; the URL adds the access code
     * and both dates to the base built in initWebview.
     */
    public void performSummaryWebview() {
        if(this.dateFrom != null && !this.dateFrom.isEmpty() && this.dateTo != null && !this.dateTo.isEmpty()) {
            // Construct URL
            String url = diftarSummaryUrl + "&accesscode=" + settingsDiftarAccessCode + "&from=" + dateFrom + "&to=" + dateTo;

            // The logged URL leaves out the access code.
            Log.d("DIFTAR_URL", diftarSummaryUrl + "&from=" + dateFrom + "&to=" + dateTo);

            // Loading about:blank first clears the previous summary while the new one loads.
            myWebView.loadUrl("about:blank");
            myWebView.loadUrl(url);

            LinearLayout layoutWebview = findViewById(R.id.linearLayoutWebview);
            ViewGroup.LayoutParams layoutparams = layoutWebview.getLayoutParams();
            // Lets the WebView's container grow to the height of the loaded page.
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutWebview.setLayoutParams(layoutparams);
        }else{
            ShowAsyncAlert(Translate.getTranslation(this, "DIFTAR_SELECT_DATES"));
        }
    }


    /**
     * An empty input is ignored; otherwise the keyboard is hidden and the field cleared before the
     * login task starts with the typed code.
     */
    public void loginButtonAction(){
        Button btnLogin = findViewById(R.id.buttonLogin);
        AfvalParser.setLayoutFontButton(gc.fontButton, btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText accessCodeInput = findViewById(R.id.access_code_input);
                String sendCode = accessCodeInput.getText().toString();
                if(sendCode.length() > 0){
                    Log.d("DIFTAR", "login requested");
                    // run the login
                    diftarLogin = new DiftarLoginClass();
                    diftarLogin.access_code = sendCode;
                    diftarLogin.afvaldata = GlobalClass.afvaldata;
                    // hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(accessCodeInput.getWindowToken(), 0);
                    // clear the keyboard
                    accessCodeInput.setText("");

                    diftarLogin.execute();

                }
            }
        });
    }

    /**
     * Asks for confirmation with a text chosen by secondary_login_button ("reset" or "request",
     * any other value gives an empty message) and on YES runs DiftarUpdateAccessCode.
     */
    public void UpdateAccessCodeButtonAction(){
        Button btnUpdateAccessCode = findViewById(R.id.buttonUpdateAccessCode);
        AfvalParser.setLayoutFontButton(gc.fontButton, btnUpdateAccessCode);
        btnUpdateAccessCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String info = "";
                String secondary_login_button = jo.getData().getInfo().getDiftar().getSecondary_login_button();

                switch (secondary_login_button){
                    case "reset":
                        info = Translate.getTranslation(thisActivity, "DIFTAR_RESET_ACCESSCODE_CONFIRMATION_TEXT");
                        break;
                    case "request":
                        info = Translate.getTranslation(thisActivity, "DIFTAR_NEW_ACCESSCODE_CONFIRMATION_TEXT");
                        break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                builder.setIcon(R.mipmap.ic_launcher)
                        .setTitle(Translate.getTranslation(thisActivity, "DIFTAR_ACCESSCODE_CONFIRMATION_TITLE"))
                        .setMessage(info)
                        .setCancelable(false)
                        .setPositiveButton(Translate.getTranslation(thisActivity, "YES"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode();
                                diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
                                diftarUpdateAccessCode.execute();

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(Translate.getTranslation(thisActivity, "NO"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    /**
     * Back always leads to PhoneTabUwAfval with CLEAR_TOP, never to the previous screen in the
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(thisActivity, PhoneTabUwAfval.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(i);
        thisActivity.finish();
        runAnimation();
    }

    /**
     * Login request: onPreExecute raises the loader, doInBackground sends the code to the
     * "globalnew" server, onPostExecute dismisses pd and stores or rejects the login.
     */
    public class DiftarLoginClass extends AsyncTask<String, String, String> {

        private String params = "";
        /**
         * Field initializers run at construction on the UI thread, so the server base is resolved
         * before the task starts.
         */
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;
        String access_code;
        /**
         * Set only when the HTTP call or parsing threw, so onPostExecute can tell a server
         * rejection from a failed request.
         */
        private boolean requestFailed = false;

        /**
         * Any failure in the HTTP call or in parsing becomes a "NOK" response carrying the
         * exception message, so onPostExecute reports it, but keeps any stored login.
         */
        private void Request(String param) {
            String response_body = null;
            try {
                // BasicResponseHandler throws for status codes of 300 and above, so such replies
                // also end in the catch block.
                response_body = new DefaultHttpClient().execute(new HttpGet(uri + "&" + param), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(response_body, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                this.requestFailed = true;
                this.response = new DiftarLoginResponseClass();
                this.response.setResponse("NOK");
                this.response.setMessage(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // open the progress dialog
            thisActivity.runOnUiThread(showDialogLoader);
        }


        @Override
        protected String doInBackground(String... aurl) {


            // Query order: method, the afvaldata URI part, customer id, afvalDataId and the access
            // code, joined with "&" after the base.
            params = "method=diftarlogin&";
            params += this.afvaldata.getURI();
            // add customer Id
            params += "&customerID=" + gc.jo.getData().getInfo().getCustomerID();
            // add to parameters
            params += "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId();
            params += "&access_code=" + access_code;

            this.Request(params);

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // hide loader
            pd.dismiss();

            try {
                // A login counts only when the response is "OK" and its login field is "true";
                // anything else takes the error branch.
                if (response.getResponse().equalsIgnoreCase("OK")
                        && response.getLogin().equalsIgnoreCase("true")) {
                    // Store settings locally
                    settingsDiftarIsLoggedIn = true;
                    settingsDiftarAccessCode = access_code;
                    settingsDiftarSubjectnummer = response.getSubjectnummer();

                    // Store in the Preffences
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("diftarIsLoggedIn", true);
                    editor.putString("diftarAccessCode", settingsDiftarAccessCode);
                    editor.putString("diftarSubjectnummer", settingsDiftarSubjectnummer);
                    editor.commit();

                    // Store in the GC
                    gc.jo.getData().getInfo().getDiftar().setLogin(response.getLogin());
                    gc.jo.getData().getInfo().getDiftar().setAccess_code(access_code);
                    gc.jo.getData().getInfo().getDiftar().setSubjectnummer(response.getSubjectnummer());
                    gc.jo.getData().getInfo().getDiftar().setDiftar_overview_type(response.getDiftar_overview_type());

                    Log.d("DIFTAR", "LOGIN OK");
                    // Run the refresher
                    refreshTransactions(true);

                    if (topMenuDiftarLogout != null)
                        topMenuDiftarLogout.setVisible(true);
                } else {
                    ShowAsyncAlert(response.getMessage());
                    // A stored login is cleared only when the server answered and refused it; a
                    // failed request keeps it for a later retry.
                    if (settingsDiftarIsLoggedIn && !requestFailed) {
                        // Clear the stored login
                        resetDiftarCache();
                    }
                }
            } catch (Exception e) {
                // Covers a null response or missing fields, e.g. an empty body that Gson parses to
                // null.
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    /**
     * For overview type "SUMMARY" sets the range from January 1 of this year to today and shows
     * the summary; otherwise turns monthListPosition into a month and year and fetches that month.
     */
    public void refreshTransactions(boolean showLoader) {
        if(gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type().equalsIgnoreCase("SUMMARY")){
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int month = Calendar.getInstance().get(Calendar.MONTH);
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            dateFrom = Integer.toString(year) + "-01-01";
            // Today's date in yyyy-MM-dd form, month and day zero-padded to two digits.
            dateTo = Integer.toString(year) + "-" + String.format(Locale.getDefault(), "%02d", (month+1)) + "-" + String.format(Locale.getDefault(), "%02d", day);

            loadSummaryTransactions();
        } else {
            Integer yearOfMonth = Integer.parseInt(thisYear);
            Integer monthOfYear = monthListPosition;
            // Positions above 12 are this year's months; e.g. 15 becomes month 3 of thisYear,
            // while 11 stays month 11 of the previous year.
            if (monthListPosition > 12) {
                monthOfYear -= 12;
            } else {
                yearOfMonth -= 1;
            }

            DiftarGetTransactions diftarGetTransactions = new DiftarGetTransactions();
            diftarGetTransactions.showLoader = showLoader;
            diftarGetTransactions.month = monthOfYear;
            diftarGetTransactions.year = yearOfMonth;
            // The range is the chosen month: startDate always ends in -01 and endDate always in
            // -31, e.g. month 3 gives "<year>-03-01" to "<year>-03-31".
            diftarGetTransactions.startDate = diftarGetTransactions.year + "-" + String.format("%02d", diftarGetTransactions.month) + "-01";
            diftarGetTransactions.endDate = diftarGetTransactions.year + "-" + String.format("%02d", diftarGetTransactions.month) + "-31";
            diftarGetTransactions.afvaldata = GlobalClass.afvaldata;
            diftarGetTransactions.execute();
        }

    }

    /**
     * Fetches one month's rows for the stored subject number and access code and hands them to
     * loadIndividualTransactions.
     */
    public class DiftarGetTransactions extends AsyncTask<String, String, String> {

        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;

        // Parameters
        Integer month;
        Integer year;
        String startDate;
        String endDate;
        boolean showLoader;


        private void Request(String param) {
            String response_body = null;
            try {
                response_body = new DefaultHttpClient().execute(new HttpGet(uri + "&" + param), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(response_body, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                this.response = new DiftarLoginResponseClass();
                this.response.setResponse("NOK");
                this.response.setMessage(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Month taps pass false, so only the fetch right after login raises the spinner.
            if (showLoader) {
                // open the progress dialog
                thisActivity.runOnUiThread(showDialogLoader);
            }

        }

        @Override
        protected String doInBackground(String... aurl) {


            params = "method=diftargettransactions&";
            params += this.afvaldata.getURI();
            // add customer Id
            params += "&customerID=" + gc.jo.getData().getInfo().getCustomerID();
            // add to parameters
            params += "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId();
            // Uses the credentials kept by the last successful login, not the text field.
            params += "&subjectnummer=" + settingsDiftarSubjectnummer;
            params += "&diftar_overview_type=" + gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type();
            params += "&startDate=" + startDate + "&isApp=1";
            params += "&endDate=" + endDate;
            params += "&access_code=" + settingsDiftarAccessCode;

            this.Request(params);

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed only when this task raised it.
            if (showLoader) {
                // hide loader
                pd.dismiss();
            }
            try {
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    // The rows are stored in gc first because loadIndividualTransactions reads
                    // them from there.
                    gc.jo.getData().getInfo().getDiftar().setData(this.response.getData());
                    Log.d("DIFTAR", "DiftarGetTransactions - onPostExecute OK");
                    // Uses monthListPosition at completion time, so after a quick second tap the
                    // label follows the latest tap.
                    loadIndividualTransactions(monthListPosition, month);

                } else {
                    ShowAsyncAlert(this.response.getMessage());
                    // Any non-OK response, a failed request included, shows the message and logs
                    // the user out.
                    resetDiftar();
                }
            } catch (Exception e) {
                ShowAsyncAlert(this.response.getMessage());
            }
        }
    }

    /**
     * Requests a reset or a new access code; the request type is taken from secondary_login_button
     * when the task is constructed.
     */
    public class DiftarUpdateAccessCode extends AsyncTask<String, String, String> {

        private String params = "";
        private String uri = Translate.getTranslation(ctx, "globalnew");
        DiftarLoginResponseClass response;
        Afvaldata afvaldata;
        private String request_type = gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();

        private void Request(String param) {
            String response_body = null;
            try {
                response_body = new DefaultHttpClient().execute(new HttpGet(uri + "&" + param), new BasicResponseHandler());
                Gson gson = new Gson();
                response = gson.fromJson(response_body, DiftarLoginResponseClass.class);
            } catch (Exception e) {
                this.response = new DiftarLoginResponseClass();
                this.response.setResponse("NOK");
                this.response.setMessage(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // open the progress dialog
            thisActivity.runOnUiThread(showDialogLoader);
        }


        @Override
        protected String doInBackground(String... aurl) {


            params = "method=diftarrequestaccesscode&";
            params += this.afvaldata.getURI();
            // add customer Id
            params += "&customerID=" + gc.jo.getData().getInfo().getCustomerID();
            // add to parameters
            params += "&afvalDataId=" + gc.jo.getData().getInfo().getAfvalDataId();
            params += "&request_type=" + request_type;

            this.Request(params);

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // hide loader
            pd.dismiss();

            try {
                // OK and error replies both show the server message; only the exception path shows
                // a different text.
                if (response.getResponse().equalsIgnoreCase("OK")) {
                    // Show to the user
                    ShowAsyncAlert(response.getMessage());
                } else {
                    ShowAsyncAlert(response.getMessage());
                }
            } catch (Exception e) {
                ShowAsyncAlert(e.getMessage());
            }
        }
    }

    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // position 0 is the address header
            if(position != 0) {
                selectItem(position);
            }
        }
    }


    /**
     * Paints month labels, highlighting the entry whose monthOption flag is set; getView inflates
     * cell_maandoverzicht whatever layout id the constructor receives.
     */
    private class listMonthsAdapter extends ArrayAdapter<String> {

        private ArrayList<String> months;

        public listMonthsAdapter(Context context, int textViewResourceId,
                                 ArrayList<String> months) {
            super(context, textViewResourceId, months);
            this.months = months;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht, null);

            }
            String s = months.get(position);
            if (s != null) {

                TextView tt = v.findViewById(R.id.textViewCell);

                tt.setText(months.get(position));
                // Default text colors come from the custom color list; a highlighted entry then
                // overrides them with white text on the customization color.
                tt.setTextColor(gc.customBlackColors.getColorList());
                AfvalParser.setLayoutFont(gc.fontButton, tt);

                if (monthOption[position]) {
                    tt.setTextColor(Color.WHITE);
                    tt.setBackgroundColor((Color.parseColor(gc.customizationColor)));
                } else {
                    tt.setBackgroundColor((Color.WHITE));
                }

            }
            return v;
        }

    }

    /**
     * Maps a stored menu name to its translation key; names outside the enum are treated as links
     * and, having no case of their own, return "".
     */
    public String toLangKey(String menuItem) {
        try {
            ViewNames valueOf = ViewNames.valueOf(menuItem);
        } catch (Exception e) {
            String extra = menuItem.substring("EXTERNAL-MENU-LINK_".length()); // menuItem may be EXTERNAL-MENU-LINK_NAME
            menuItem = "LINK";
        }

        String viewName;
        switch (ViewNames.valueOf(menuItem)) {
            case WASTE:
                viewName = "HOME";
                break;

            case maandoverzicht:
                viewName = "MONTHLY_VIEW";
                break;

            case diftar:
                viewName = "DIFTAR";
                break;

            case afvalabc:
                viewName = "AFVALABC";
                break;

            case afvalshop:
                viewName = "BESTELLEN";
                break;

            case lastmessages:
                viewName = "PUSH_TITLE";
                break;

            case scheidingsinfo:
                viewName = "INFORMATION_TITLE";
                break;

            case uwgemeente:
                viewName = "COMMUNITY";
                break;

            case mededelingen:
                viewName = "NEWS";
                break;

            case tips:
                viewName = "TIPS_HOME";
                break;

            case takepicture:
                viewName = "REPORT_GARBAGE_TITLE";
                break;

            case locations:
                viewName = "GPS";
                break;

            case sendtip:
                viewName = "SEND_TIPS";
                break;

            case meerweten:
                viewName = "QUESTIONS";
                break;

            case settings:
                viewName = "SETTINGS";
                break;

            case faq:
                viewName = "FAQ_WEB";
                break;

            case close:
                viewName = "CLOSE";
                break;

            default:
                viewName = "";
                break;
        }
        return viewName;
    }

}
