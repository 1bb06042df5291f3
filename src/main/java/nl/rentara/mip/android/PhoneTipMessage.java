/*
 * Shows a screen with a translated title and description and a logo, unless a preference flag says
 * it should restart at DeviceSelector instead. onCreate checks "killedbyAndroid" in the
 * "httpcontent" preferences; if it is set, it clears it and hands off to DeviceSelector without
 * building any views. onStop sets the flag, and onRestart and onDestroy clear it, so the flag is
 * still true at onCreate only when the last stop was followed by neither. Closing, by button or
 * back, returns to PhoneTabUwAfval with no transition animation.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

public class PhoneTipMessage extends AppCompatActivity {
  private SharedPreferences settings;

  private Button but_close;
  private ImageButton but_sett;

  /**
   * Alias of this, so the anonymous click listener can reach the activity.
   */
  Activity thisActivity = this;
  private GlobalClass gc;
  AfvalParser parser;
  private JsonObject jo;

  //-------------------------Listeners---------------
  public void addListenerOnCloseButton() {
    but_close = findViewById(R.id.buttonClose);

    but_close.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
        // CLEAR_TOP removes the activities above an existing PhoneTabUwAfval in the task instead
        // of stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(intent);
        thisActivity.finish();
        runAnimation();
      }
    });
  }

  //---------------------Functions---------------------
  private void runAnimation() {
    // Uses the same resource for enter and exit, and runs after finish() so it overrides the
    // animation of that transition.
    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
  }

  @Override
  public void onBackPressed() {
    // Mirrors the close button, so back navigates to PhoneTabUwAfval rather than just popping this
    // activity.
    Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    thisActivity.startActivity(intent);
    thisActivity.finish();
    runAnimation();
  }

  @Override
  public void setTitle(CharSequence title) {
    // Needs setSupportActionBar to have run in onCreate first, or getSupportActionBar() returns
    // null.
    getSupportActionBar().setTitle(title);
  }

  private void screenCustomization() {
    ImageView rovaLogo = findViewById(R.id.rovaLogo);
    rovaLogo.setBackgroundDrawable(gc.barLogo);

    LinearLayout linearLayout = findViewById(R.id.linearLayout1);
    linearLayout.setBackgroundDrawable(gc.background);

    RelativeLayout relativeLayout = findViewById(R.id.relativeLayout1);
    relativeLayout.setBackgroundDrawable(gc.header);


    // StateListDrawable uses the first matching state, so WILD_CARD must come last or it would
    // hide the pressed and focused images.
    StateListDrawable states_sett = new StateListDrawable();
    states_sett.addState(new int[] {android.R.attr.state_pressed}, gc.setOn);
    states_sett.addState(new int[] {android.R.attr.state_focused}, gc.setOn);
    states_sett.addState(StateSet.WILD_CARD, gc.setOff);
    but_sett = findViewById(R.id.imageButtonSet);
    but_sett.setBackgroundDrawable(states_sett);

    TextView textView = findViewById(R.id.textView1);
    textView.setTextColor(gc.customColors.getColorList());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the flag here means a normal finish does not trigger the DeviceSelector redirect on
    // the next onCreate.
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("killedbyAndroid", false);
    editor.commit();
  }

  @Override
  public void onStop() {
    super.onStop();
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    // commit() writes synchronously, so the flag is stored before this method returns.
    editor.putBoolean("killedbyAndroid", true);
    editor.commit();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("killedbyAndroid", false);
    editor.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    settings = getSharedPreferences("httpcontent", 0);
    // A missing key reads as false, so a first launch builds the screen.
    if (settings.getBoolean("killedbyAndroid", false)) {

      SharedPreferences.Editor editor = settings.edit();

      editor.putBoolean("killedbyAndroid", false);

      editor.commit();
      Intent intent = new Intent(this, DeviceSelector.class);
      startActivity(intent);
      // Returns without setContentView, so gc, jo and the views stay unset on this path.
      this.finish();
    } else {
      this.setContentView(R.layout.phonetab1_tip_message);

      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);

      gc = (GlobalClass) this.getApplication();

      getSupportActionBar().setDisplayUseLogoEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(false);

      SharedPreferences.Editor editor = settings.edit();
      editor.putString("imageURI", "");
      editor.commit();

      Gson gson = new Gson();
      jo = gc.jo;
      AfvalParser.setStatusBarColor(thisActivity, gc);
      screenCustomization();

      View v = findViewById(R.id.underline);
      // Color.parseColor throws IllegalArgumentException if customizationColor is not a parseable
      // colour string.
      v.setBackgroundColor(Color.parseColor(gc.customizationColor));

      TextView textViewTitle = findViewById(R.id.textView1);
      TextView textViewDescription = findViewById(R.id.textView2);
      Button button = findViewById(R.id.buttonClose);

      button.setTextSize(14.0F);
      textViewTitle.setTextSize(22.0F);

      AfvalParser.setLayoutFont(gc.fontSubtitle, textViewTitle);
      AfvalParser.setLayoutFont(gc.fontText, textViewDescription);
      AfvalParser.setLayoutFontButton(gc.fontButton, button);

      textViewTitle.setText(Translate.getTranslation(
          PhoneTipMessage.this, "TIPS_BEDANKT_TITLE"));
      textViewDescription.setText(Translate.getTranslation(
          PhoneTipMessage.this, "TIPS_BEDANKT_DESCRIPTION"));



      // "NOK", compared case-insensitively, marks that no logo is supplied and selects the bundled
      // "logo" drawable.
      String logo = "NOK";
      if (!jo.getData().getGemeenteImages().getData().getGemeenteLogo().equalsIgnoreCase("NOK")) {
        logo = jo.getData().getGemeenteImages().getData().getGemeenteLogo();
      }

      ImageView imageView = findViewById(R.id.logo);
      if (logo.equalsIgnoreCase("NOK")) {
        imageView.setImageDrawable(getResources().getDrawable(
            getResources().getIdentifier("logo", "drawable", getPackageName())));
      } else {
        Bitmap bitmap = null;
        try {
          // Expects "prefix,payload" and decodes the text after the first comma, e.g. "a,b,c"
          // yields "b". A value with no comma throws ArrayIndexOutOfBoundsException, which the
          // catch below absorbs.
          String suffix = logo.split(",")[1];
          byte[] imageAsBytes = Base64.decode(suffix, Base64.DEFAULT);
          bitmap =
              BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        } catch (Exception e) {
          // malformed logo data: the image is left unset
        }

        // decodeByteArray returns null for bytes it cannot decode, so in that case the ImageView
        // keeps its layout default.
        if (bitmap != null) {
          imageView.setImageBitmap(bitmap);
        }
      }
      addListenerOnCloseButton();

      // Gives the logo the initial focus instead of the close button.
      imageView.requestFocus();
    }
  }
}
