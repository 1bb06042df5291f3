/*
 * Shows the announcements from the JSON data held by the application object as a vertical list of
 * white cards, and hosts a navigation drawer built from a cached menu list. onCreate either
 * forwards to DeviceSelector when the "killedbyAndroid" flag in the "httpcontent" preferences is
 * set, or builds the toolbar, drawer and skin images. onResume rebuilds every card each time the
 * screen returns, marks entries dated on or after the stored "lastEnter" day with a dot, and then
 * stores today as the new "lastEnter". The lifecycle callbacks keep the "foreground" and
 * "killedbyAndroid" flags and the application's alertContext in step with this screen's state.
 * Drawer clicks go through selectItem, which turns a drawer position into a menu name, then a
 * ViewNames constant, and starts the matching activity.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PhoneMededelingen extends AppCompatActivity {
    /**
     * Reference to this activity, used as the Context and finish target inside the anonymous
     * listeners and in the navigation code.
     */
    Activity thisActivity = this;
    AfvalParser parser;
    private JsonObject jo;
    private SharedPreferences settings;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    Handler mHandler;
    private ImageButton but_sett;
    private NavigationDrawerSetup navigationDrawer;
    private ActionBar actionBar;
    private GlobalClass gc;
    private String iconsPath;
    private Drawable dot;
    /**
     * Date of the card being built; onResume overwrites it for each visible entry, and it is set
     * to null when that entry's date cannot be parsed.
     */
    Date medDate = null;
    /**
     * Start of the day of the previous visit, read from "lastEnter" at the top of onResume; it is
     * replaced by the current time once all cards are built.
     */
    Date dateLastEnter;
    String dateMededelingen;
    /**
     * Set when the current card is new and cleared again right after its dot is added, so the flag
     * never carries over to the next card.
     */
    boolean newMededelingen = false;
    /**
     * Menu names in drawer order, parsed in onCreate; the entry at index i belongs to drawer
     * position i + 1, because position 0 is the header item.
     */
    ArrayList<String> menuItems;

    @Override
    public void onBackPressed() {
        // Back always returns to the home screen with CLEAR_TOP and closes this one; super is not
        // called, so the default back handling never runs.
        Intent in = new Intent(
                thisActivity, PhoneTabUwAfval.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(in);
        thisActivity.finish();
        runAnimation();
        return;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Marks the app as in the foreground for other code reading "httpcontent"; onPause writes
        // false to the same key.
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editorsave = settings.edit();
        editorsave.putBoolean("foreground", true);
        editorsave.commit();
        gc = ((GlobalClass) getApplication());
        // Registers this activity as the application's current alert context; onPause sets it back
        // to null.
        gc.alertContext = this;


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // "1900-01-01" is the default when no visit has been stored yet, so on a first visit
            // every entry with a parseable date counts as new.
            dateLastEnter = formatter.parse(settings.getString("lastEnter", "1900-01-01"));
        } catch (Exception ex) {
            // If the stored value cannot be parsed, the epoch is used instead, which again makes
            // every dated entry new.
            dateLastEnter = new Date();
            dateLastEnter.setTime(0);
        }

        // Reads from the JSON object taken from the application in onCreate, so onCreate must have
        // reached its else branch first.
        List<MededelingenEntry> contacts = jo.getData().getMededelingen().getData();

        LinearLayout linearLayout = findViewById(R.id.linearLayout3);
        // Cards are rebuilt on every resume, so the old ones are removed first; without this, each
        // return to the screen would append a duplicate set.
        linearLayout.removeAllViews();
        for (int c = 0; c < (contacts.size()); c++) {



            String dateString = contacts.get(c).getStart_date();
            String dateString2 = contacts.get(c).getExpiration_date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();

            date.getDate();
            // If parsing fails below, these stay at the current time and the entry is kept only if
            // the sentinel checks or the time comparison let it through.
            Date convertedDate = new Date();
            Date convertedDate2 = new Date();
            try {
                convertedDate = sdf.parse(dateString);
                convertedDate2 = sdf.parse(dateString2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "0000-00-00" means no start or no expiration date
            boolean modInterval = false;
            // An entry is shown only while it is active: its start lies before now or is the
            // "0000-00-00" sentinel, and its expiration lies after now or is the sentinel.
            // Example: start yesterday and expiration tomorrow shows; expiration yesterday hides
            // it.
            if ((convertedDate.before(date) || dateString.equals("0000-00-00"))
                    && (convertedDate2.after(date) || dateString2.equals("0000-00-00")))
                modInterval = true;
            if (modInterval) {
                RelativeLayout relLayHl = new RelativeLayout(this);
                LinearLayout.LayoutParams relLayHlParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                relLayHlParam.setMargins(AfvalParser.intToDip(getBaseContext(), 15), 0, AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15));
                relLayHl.setLayoutParams(relLayHlParam);
                relLayHl.setBackgroundColor(Color.WHITE);

                relLayHl.setLayoutParams(relLayHlParam);
                // The card's ID is c + 10000, and its children use 7000 + c, 4000 + c and 3000 +
                // c, so the BELOW rules can chain date, title, description and read-more icon
                // inside each card.
                relLayHl.setId(c + 10000);
                // Turns the entry's year-month-day date into day-month-year for display, so
                // "a-b-c" becomes "c-b-a"; the string needs at least three dash-separated parts or
                // get(2) throws.
                List<String> dateList = Arrays.asList(contacts.get(c).getDate().split("-"));
                String date2 = dateList.get(2) + "-" + dateList.get(1) + "-" + dateList.get(0);

                // date text
                TextView txtdate = new TextView(this);
                txtdate.setText(date2);
                txtdate.setId(7000 + c);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                txtdate.setTextColor(Color.BLACK);
                txtdate.setTextSize(14);
                // Top margin of 15 dp for the first line of the card; the later views use smaller
                // top margins because they are placed BELOW this one.
                param.setMargins(AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15), 0);

                AfvalParser.setLayoutFont(gc.fontButton, txtdate);
                txtdate.setLayoutParams(param);

                // title text
                TextView txtTitle = new TextView(this);
                txtTitle.setId(4000 + c);
                param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The title uses the customer's colour when custom colours are loaded, and
                // otherwise the bundled green.
                if (gc.customColors != null)
                    txtTitle.setTextColor(Color.parseColor(gc.customizationColor));
                else
                    txtTitle.setTextColor(this.getResources().getColor(R.color.green));
                txtTitle.setTextSize(22);
                AfvalParser.setLayoutFont(gc.fontSubtitle, txtTitle);
                txtTitle.setText(contacts.get(c).getTitle());
                TextView txtDescription;
                dateMededelingen = contacts.get(c).getDate();
                try {
                    // Uses the entry's own date, not its start date, to decide whether it is new,
                    // with the same yyyy-MM-dd pattern as "lastEnter".
                    medDate = formatter.parse(dateMededelingen);
                } catch (ParseException e) {
                    e.printStackTrace();
                    medDate = null;
                }

                if (medDate != null)
                    if (medDate.after(dateLastEnter) || AfvalParser.isSameDay(medDate, dateLastEnter)) {
                        newMededelingen = true;
                        AfvalParser.isToday(medDate);
                    }
                param.setMargins(AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 5), AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 10));

                // Puts the title under the date text of this card by referring to the date's ID,
                // 7000 + c.
                param.addRule(RelativeLayout.BELOW, 7000 + c);
                txtTitle.setLayoutParams(param);

                // description text
                txtDescription = new TextView(this);
                param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                txtDescription.setId(3000 + c);
                param.setMargins(AfvalParser.intToDip(getBaseContext(), 16), 0, AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 5));
                param.addRule(RelativeLayout.BELOW, 4000 + c);

                // Bottom padding leaves room for the read-more icon, which is placed below the
                // description at the right edge.
                txtDescription.setPadding(0, 0, 0, AfvalParser.intToDip(this, 15));
                AfvalParser.setLayoutFont(gc.fontText, txtDescription);
                txtDescription.setLayoutParams(param);
                txtDescription.setTextColor(Color.BLACK);
                txtDescription.setText(contacts.get(c).getDescription());

                // Read-more icon, 23 dp square, placed at the right edge under the description;
                // the whole card handles the click, not this view.
                ImageView download = new ImageView(this);
                download.setImageResource(R.drawable.butreadmore);

                int heightPx = AfvalParser.intToDip(getBaseContext(), 23);
                int widthPx = AfvalParser.intToDip(getBaseContext(), 23);
                param = new RelativeLayout.LayoutParams(widthPx, heightPx);
                param.setMargins(0, 0, AfvalParser.intToDip(getBaseContext(), 10), 0);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.BELOW, 3000 + c);
                download.setLayoutParams(param);

                ImageView dotImage;

                // The dot is added before the text views, so in the RelativeLayout the later
                // children draw over it where they overlap.
                if (newMededelingen) {
                    newMededelingen = false;
                    dotImage = new ImageView(this);
                    // Prefers the skin image loaded in screenCustomization; createFromPath gives
                    // null when that file is absent, and the bundled resource is used then.
                    if (dot != null) {
                        dotImage.setBackgroundDrawable(dot);
                    } else {
                        dotImage.setImageResource(R.drawable.nieuwe_mededelingen);
                    }
                    heightPx = AfvalParser.intToDip(getBaseContext(), 20);
                    widthPx = AfvalParser.intToDip(getBaseContext(), 20);
                    param = new RelativeLayout.LayoutParams(widthPx, heightPx);
                    param.setMargins(0, AfvalParser.intToDip(getBaseContext(), 5), AfvalParser.intToDip(getBaseContext(), 5), 0);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // For ALIGN_PARENT_RIGHT, RelativeLayout only checks whether the subject is
                    // non-zero; 2999 + c is never zero, so this acts as a plain right alignment.
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, txtDescription.getId() - 1);

                    dotImage.setLayoutParams(param);
                    relLayHl.addView(dotImage);
                }
                relLayHl.addView(txtdate);
                relLayHl.addView(txtTitle);
                relLayHl.addView(txtDescription);
                relLayHl.addView(download);

                // The tag holds c, the index in the full announcement list including hidden
                // entries, not the card's place on screen; PhoneNews receives it as "pos".
                relLayHl.setTag(c);
                relLayHl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Reads the index back from the clicked card's tag, because the listener
                        // object does not capture c.
                        int n = (Integer) view.getTag();

                        Intent secondActivityIntent = new Intent(PhoneMededelingen.this, PhoneNews.class);
                        secondActivityIntent.putExtra("pos", n);
                        secondActivityIntent.putExtra("class", "news");
                        PhoneMededelingen.this.startActivity(secondActivityIntent);

                    }
                });

                linearLayout.addView(relLayHl);


            }
        }
        linearLayout.requestLayout();

        // The visit is recorded only after all cards are built, so the comparisons above still use
        // the previous visit; commit writes it synchronously.
        dateLastEnter = new Date();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastEnter", DateFormat.format("yyyy-MM-dd", dateLastEnter).toString());
        editor.commit();

    }

    private void runAnimation() {
        // Replaces the default activity transition with the no_anim resource for both the entering
        // and the leaving screen; callers invoke it right after startActivity or finish.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void screenCustomization() {
        // The path is joined directly to the file name, so the stored icons path must end with a
        // separator for the file to be found.
        iconsPath = settings.getString("iconspath", "");
        dot = BitmapDrawable.createFromPath(iconsPath + "nieuwe_mededelingen.jpg");
        LinearLayout lay = findViewById(R.id.linearLayout1);
        lay.setBackgroundDrawable(gc.background);
        RelativeLayout layH = findViewById(R.id.relativeLayout1);
        layH.setBackgroundDrawable(gc.header);
        ImageView by = findViewById(R.id.rovaLogo);
        by.setBackgroundDrawable(gc.barLogo);
        // A StateListDrawable uses the first state that matches, so the pressed and focused images
        // must be added before the wildcard fallback.
        StateListDrawable buttons = new StateListDrawable();
        buttons.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        buttons.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        buttons.addState(StateSet.WILD_CARD, gc.setOff);
        ImageButton set = findViewById(R.id.imageButtonSet);
        set.setBackgroundDrawable(buttons);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Constants are matched against stored menu names with valueOf, which is case-sensitive, hence
     * the mixed case; LINK is never stored but is substituted for external menu entries.
     */
    private enum ViewNames {
        WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, uwgemeente,
        lastmessages, afvalshop,
        mededelingen,
        tips,
        sendtip,
        diftar,
        takepicture, locations, meerweten,
        settings,
        faq,
        close
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch (item.getItemId()) {

            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                // Opens the notification settings and closes this screen, without CLEAR_TOP,
                // unlike the drawer entries.
                Intent secondActivityIntent0 = new Intent(this, PhoneNotificaties.class);
                startActivity(secondActivityIntent0);
                finish();
                runAnimation();
                return true;

            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                Intent secondActivityIntent1 = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(secondActivityIntent1);
                finish();
                runAnimation();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header item with street and postcode added first in onCreate, so
            // it is ignored.
            if (position != 0)
                selectItem(position);
        }
    }

    /**
     * Resolves a drawer position to a menu name by counting from 1 through menuItems. Example:
     * position 3 stops at menuItems index 2.
     */
    private void selectItem(int position) {
        String itemName = "";
        Integer i = 1;
        Integer pos = position;
        for (String menuItem : menuItems) {
            if (i.intValue() == pos.intValue()) {
                itemName = menuItem;
                break;
            }
            i = i.intValue() + 1;
        }
        String linkName="";
        try {
            // valueOf throws IllegalArgumentException for names outside ViewNames, and such names
            // are handled as external links.
            ViewNames.valueOf(itemName);
        } catch (Exception e) {
            // external links are stored as "EXTERNAL-MENU-LINK_" + link name
            linkName = itemName.substring(19);
            itemName = "LINK";
        }
        // Cannot fail now, because itemName is either a valid constant or the substituted "LINK".
        ViewNames curViewName = ViewNames.valueOf(itemName);
        switch (curViewName) {
            case sendtip:
                // Each internal target below is started with CLEAR_TOP, and this screen is
                // finished, so the activity stack does not grow with every drawer choice.
                Intent secondActivityIntent7 = new Intent(
                        thisActivity, PhoneSendTip.class);
                secondActivityIntent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(secondActivityIntent7);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent secondActivityIntent3 = new Intent(
                        this, PhoneUwGemeente.class);
                secondActivityIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent3);
                finish();
                runAnimation();
                break;
            case tips:
                Intent secondActivityIntent1 = new Intent(
                        this, PhoneTabTips.class);
                secondActivityIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent1);
                finish();
                runAnimation();
                break;
            // Selecting this screen's own entry restarts it, which runs onCreate and onResume
            // again and so rebuilds the cards.
            case mededelingen:
                Intent secondActivityIntent2 = new Intent(
                        this, PhoneMededelingen.class);
                secondActivityIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent2);
                finish();
                runAnimation();
                break;
            case diftar:
                Intent secondActivityIntent6 = new Intent(
                        this, PhoneDiftar.class);
                secondActivityIntent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent6);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent secondActivityIntent = new Intent(
                        this, PhoneScheidingsinfo.class);
                secondActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent);
                finish();
                runAnimation();
                break;
            case afvalshop:
                Intent secondActivityIntent4 = new Intent(
                        this, PhoneAfvalShop.class);
                secondActivityIntent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent4);
                finish();
                runAnimation();
                break;
            case lastmessages:
                Intent secondActivityIntent5 = new Intent(
                        this, PhoneLastMessages.class);
                secondActivityIntent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent5);
                finish();
                runAnimation();
                break;
            case afvalabc:
                Intent secondActivityIntent8 = new Intent(
                        this, AfvalAbcView.class);
                secondActivityIntent8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent8);
                finish();
                runAnimation();
                break;
            case maandoverzicht:
                Intent secondActivityIntent9 = new Intent(
                        this, PhoneMaandoverzicht.class);
                secondActivityIntent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent9);
                finish();
                runAnimation();
                break;
            case WASTE:
                Intent in = new Intent(
                        this, PhoneTabUwAfval.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                runAnimation();
                break;

            case takepicture:
                Intent in1 = new Intent(
                        this, PhoneTakePicture.class);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in1);
                finish();
                runAnimation();
                break;

            case locations:
                Intent in2 = new Intent(
                        this, PhoneLocations.class);
                in2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in2);
                finish();
                runAnimation();
                break;

            case meerweten:
                Intent secondActivityIntent10 = new Intent(
                        this, PhoneTabMeerweten.class);
                secondActivityIntent10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent10);
                finish();
                runAnimation();
                break;
            case settings:
                Intent secondActivityIntent11 = new Intent(
                        this, PhoneNotificaties.class);
                secondActivityIntent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent11);
                finish();
                runAnimation();
                break;
            case faq:
                Intent secondActivityIntent12 = new Intent(
                        this, PhoneTabAfvalwijzer.class);
                secondActivityIntent12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(secondActivityIntent12);
                finish();
                runAnimation();
                break;
            case close:
                // System.exit ends the whole process right after finishing this screen, not just
                // this activity.
                finish();
                System.exit(0);
                break;
            case LINK:
                // The link is looked up by name in the application's JSON; when it is missing,
                // nothing happens, and this screen stays open, unlike the internal entries.
                MenuLink link = gc.jo.getData().getInfo().getMenu_link(linkName);
                if (link != null) {
                    Intent externalLink = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink()));
                    startActivity(externalLink);
                }
                break;
            default:
                break;
        }

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the title in the action bar, although onCreate turns off showing the title there.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }


    /**
     * Maps a menu name to the key passed to Translate; names outside ViewNames become LINK, which
     * has no case and so yields "".
     */
    public String toLangKey(String item) {
        try {
            ViewNames.valueOf(item);
        } catch (Exception e) {
            item.substring(19);
            item = "LINK";
        }
        ViewNames curViewName = ViewNames.valueOf(item);
        switch (curViewName) {
            case WASTE:
                return "HOME";
            case maandoverzicht:
                return "MONTHLY_VIEW";
            case scheidingsinfo:
                return "INFORMATION_TITLE";
            case afvalabc:
                return "AFVALABC";
            case uwgemeente:
                return "COMMUNITY";
            case mededelingen:
                return "NEWS";
            case lastmessages:
                return "PUSH_TITLE";
            case afvalshop:
                return "BESTELLEN";
            case tips:
                return "TIPS_HOME";
            case sendtip:
                return "SEND_TIPS";
            case diftar:
                return "DIFTAR";
            case takepicture:
                return "REPORT_GARBAGE_TITLE";
            case locations:
                return "GPS";
            case meerweten:
                return "QUESTIONS";
            case settings:
                return "SETTINGS";
            case faq:
                return "FAQ_WEB";
            case close:
                return "CLOSE";

            default:
                return "";
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the drawer toggle so that it updates its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        // Clears the foreground flag and the alert context before super, the reverse of the first
        // steps of onResume.
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editorsave = settings.edit();
        editorsave.putBoolean("foreground", false);
        editorsave.commit();
        gc = ((GlobalClass) getApplication());
        gc.alertContext = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editorsave = settings.edit();
        // A normal destroy clears the flag that onStop set, so a later onCreate builds this screen
        // normally.
        editorsave.putBoolean("killedbyAndroid", false);
        editorsave.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editorsave = settings.edit();
        // Set on every stop; if the process dies before onRestart or onDestroy can clear it, the
        // next onCreate still sees true and goes to DeviceSelector.
        editorsave.putBoolean("killedbyAndroid", true);
        editorsave.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editorsave = settings.edit();
        // Coming back from a stop in the same process clears the flag again.
        editorsave.putBoolean("killedbyAndroid", false);
        editorsave.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        // The flag is cleared before forwarding, so the redirect happens only once; afterwards
        // this activity finishes without building any views.
        if (settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor editorsave = settings.edit();
            editorsave.putBoolean("killedbyAndroid", false);
            editorsave.commit();
            Intent secondActivityIntent = new Intent(this, DeviceSelector.class);
            startActivity(secondActivityIntent);
            finish();

        } else {
            setContentView(R.layout.phonetab1_mededelingen);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            gc = ((GlobalClass) getApplication());


            mHandler = new Handler() {

            };
            new Gson();
            // Keeps the application's parsed JSON in a field, which onResume then reads for the
            // announcement list.
            jo = gc.jo;


            AfvalParser.setStatusBarColor(this, gc);

            dataList = new ArrayList<DrawerItem>();

            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);


            settings.getString("menuList", "");
            int currentItemIndex = 0;
            // "menuNames" holds a JSON array of menu names; Gson reads it into a raw ArrayList,
            // whose elements are strings for an array of strings.
            String cashedArrayString = settings.getString("menuNames", "");
            // Starts at 1 because the header item takes drawer position 0, which keeps it equal to
            // the index that selectItem computes.
            int position = 1;
            Gson serializer = new GsonBuilder().create();
            menuItems = serializer.fromJson(cashedArrayString, ArrayList.class);

            // Header row built from the stored street and postcode; DrawerItemClickListener
            // ignores its position.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            for (String item : menuItems) {
                if ((item).equals("mededelingen")) {
                    // Remembers this screen's own row so that the adapter can mark it; the row
                    // also gets the dotted icon.
                    currentItemIndex = position;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
                } else if(item.startsWith("EXTERNAL-MENU-LINK_")) {
                    // External entries keep the part after the 19-character prefix as the link
                    // name and show the MenuLink object taken from the JSON.
                    String linkName = item.substring(19);
                    MenuLink link = gc.jo.getData().getInfo().getMenu_link(linkName);
                    dataList.add(new DrawerItem(link, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
                }
                position++;
            }


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, currentItemIndex);

            mDrawerList.setAdapter(adapter);

            mDrawerList.setOnItemClickListener(new PhoneMededelingen.DrawerItemClickListener());
            // Ties the drawer to the toolbar's home button; opening or closing the drawer rebuilds
            // the options menu.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

                /**
                 * Called when a drawer has settled in a completely closed state.
                 */
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu(); // creates call to
                    // onPrepareOptionsMenu()
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 */
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu(); // creates call to
                    // onPrepareOptionsMenu()
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            // Colours the drawer's hamburger and arrow icon with the app's selected colour.
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            /**
             * start main activity when press on logo
             */
            ImageView toolbarImage = toolbar.findViewById(R.id.toolbar_image);
            // The logo goes home without CLEAR_TOP and finishes this screen, unlike onBackPressed.
            toolbarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(thisActivity, PhoneTabUwAfval.class));
                    thisActivity.finish();
                    runAnimation();
                }
            });

            // Needs settings and gc, both set above, and must run before onResume, which uses the
            // dot image loaded here.
            screenCustomization();
            View shadow = findViewById(R.id.underline);
            // Color.parseColor throws IllegalArgumentException when customizationColor is not a
            // valid colour string.
            shadow.setBackgroundColor(Color.parseColor(gc.customizationColor));
        }
    }
}
