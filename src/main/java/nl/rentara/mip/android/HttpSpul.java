package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP helper: data refreshes, icon downloads, device-token registration and the form
 * posts. Every GET goes to the base URL ("globalnew", which already carries a query string) with
 * "&method=..." appended.
 *
 * The base URL is kept per instance, so new HttpSpul("") in the push service only makes an
 * instance for isTablet and changes nothing for the other instances. The static methods take the
 * base URL themselves, from the url argument or from the "globalnew" translation.
 */
public class HttpSpul {

    private static final String TAG = "HttpSpul";
    private static final String PREFS_NAME = "httpcontent";

    private String baseUrl;

    public HttpSpul(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Streets of a (Belgian) postcode: the streetList answer, or "" when the request fails.
     */
    public String getStreetsJson(Context ctx, String postcode) {
        try {
            return get(baseUrl + "&method=streetList&postcode=" + URLEncoder.encode(postcode, "UTF-8"));
        } catch (Exception e) {
            Log.d(TAG, "streetList failed: " + e);
            return "";
        }
    }

    /**
     * Suffixes of a house number: the toevList answer, or "" when the request fails.
     */
    public String getToevJson(Context ctx, String postcode, String huisnummer) {
        try {
            return get(baseUrl + "&method=toevList&postcode=" + URLEncoder.encode(postcode, "UTF-8")
                    + "&huisnummer=" + URLEncoder.encode(huisnummer, "UTF-8"));
        } catch (Exception e) {
            Log.d(TAG, "toevList failed: " + e);
            return "";
        }
    }

    /**
     * Forgets the stored answer and address, so the postcode screen shows its form instead of
     * logging in again. gc.jo is left alone: the logout code still uses it after this call.
     */
    public static void clearCache(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("jsonobject");
        editor.remove("postcode");
        editor.remove("street");
        editor.remove("huisnummer");
        editor.remove("toevoeging");
        editor.commit();
    }

    /**
     * GET &method=<method>&{URI} for the stored address. Returns the body, or "" when the request
     * fails.
     */
    public String getVersion(Activity activity, String method) {
        try {
            return get(baseUrl + "&method=" + method + "&" + uri(activity));
        } catch (Exception e) {
            Log.d(TAG, method + " failed: " + e);
            return "";
        }
    }

    /**
     * Refreshes the stored answer (prefs "jsonobject") and gc.jo. A content change ("1") fetches
     * the whole postcodecheck answer again for the stored address and language, which holds the
     * pickup days as well. A change of the pickup days only ("1" for afvaldata) fetches
     * getAfvaldata and puts its ophaaldagen and ophaaldagenNext into the stored answer. The
     * versions are only logged: the callers store them. The boolean is false at every call site
     * and selects nothing here. Failures leave the stored answer as it was.
     */
    public void updateCache(Activity activity, String afvalVersion, String contentVersion, boolean unused,
                            String afvaldataFlag, String contentFlag) {
        Log.d(TAG, "updateCache afvaldata=" + afvalVersion + " (" + afvaldataFlag + "), content="
                + contentVersion + " (" + contentFlag + ")");
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
        GlobalClass gc = (GlobalClass) activity.getApplication();
        Gson gson = new Gson();
        try {
            if ("1".equals(contentFlag)) {
                String response = get(baseUrl + "&method=postcodecheck&" + uri(activity));
                if (response.length() == 0 || response.startsWith("NOK")) {
                    Log.d(TAG, "postcodecheck refused: " + response);
                    return;
                }
                JsonObject jo = gson.fromJson(response, JsonObject.class);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("jsonobject", response);
                editor.commit();
                gc.jo = jo;
            } else if ("1".equals(afvaldataFlag)) {
                String response = get(baseUrl + "&method=getAfvaldata&" + uri(activity));
                AfvaldataUpdate update = gson.fromJson(response, AfvaldataUpdate.class);
                if (update == null || update.getOphaaldagen() == null) {
                    Log.d(TAG, "getAfvaldata gave no pickup days: " + response);
                    return;
                }
                JsonObject jo = gc.jo;
                if (jo == null) {
                    jo = gson.fromJson(settings.getString("jsonobject", ""), JsonObject.class);
                }
                jo.getData().setOphaaldagen(update.getOphaaldagen());
                jo.getData().setOphaaldagenNext(update.getOphaaldagenNext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("jsonobject", gson.toJson(jo));
                editor.commit();
                gc.jo = jo;
            }
        } catch (Exception e) {
            Log.d(TAG, "updateCache failed: " + e);
        }
    }

    /**
     * GET &method=getIcons&{URI} and downloads every listed file: the municipality's icons into
     * <filesDir>/ROVA/<gemeenteName>/, the default icons into <filesDir>/ROVA/default/. Both
     * folders are stored in prefs "iconspath" and "iconspathdefault". A file that fails to
     * download is skipped; the screens then fall back to the bundled drawables.
     */
    public void updateIcons(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
        GlobalClass gc = (GlobalClass) activity.getApplication();
        Gson gson = new Gson();

        JsonObject jo = gc.jo;
        String gemeenteName = "";
        try {
            if (jo == null) {
                jo = gson.fromJson(settings.getString("jsonobject", ""), JsonObject.class);
            }
            gemeenteName = jo.getData().getInfo().getGemeenteName();
        } catch (Exception e) {
            Log.d(TAG, "no municipality name: " + e);
        }

        String rova = activity.getFilesDir().getAbsolutePath() + File.separator + "ROVA" + File.separator;
        String iconsPath = rova + gemeenteName + File.separator;
        String iconsPathDefault = rova + "default" + File.separator;
        new File(iconsPath).mkdirs();
        new File(iconsPathDefault).mkdirs();

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("iconspath", iconsPath);
        editor.putString("iconspathdefault", iconsPathDefault);
        editor.commit();

        try {
            String response = get(baseUrl + "&method=getIcons&" + uri(activity));
            DataReceived icons = gson.fromJson(response, DataReceived.class);
            downloadIcons(icons.getCustomIcons(), iconsPath);
            downloadIcons(icons.getDefaultIcons(), iconsPathDefault);
        } catch (Exception e) {
            Log.d(TAG, "getIcons failed: " + e);
        }
    }

    private static void downloadIcons(ListIcons list, String folder) {
        if (list == null || list.getData() == null || !"OK".equalsIgnoreCase(list.getResponse())) {
            return;
        }
        for (Map.Entry<String, String> icon : list.getData().entrySet()) {
            try {
                download(icon.getValue(), new File(folder, icon.getKey()));
            } catch (Exception e) {
                Log.d(TAG, "icon " + icon.getKey() + " failed: " + e);
            }
        }
    }

    private static void download(String url, File target) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = client.execute(new HttpGet(url.replace(" ", "%20")));
        HttpEntity entity = response.getEntity();
        if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
            try {
                if (entity != null) entity.consumeContent();
            } finally {
                client.getConnectionManager().shutdown();
            }
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
        }
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            out.close();
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * The picture <name>.png from the municipality's icon folder, else from the default folder,
     * or null when neither holds it.
     */
    public Bitmap getBitmapForBoxCacheEnabled(Activity activity, String name) {
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
        String[] folders = {settings.getString("iconspath", ""), settings.getString("iconspathdefault", "")};
        for (String folder : folders) {
            if (folder.length() == 0) continue;
            File file = new File(folder + name + ".png");
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) return bitmap;
            }
        }
        return null;
    }

    /**
     * Whether the app runs its tablet screens. Same rule as DeviceSelector, which chose them: a
     * diagonal of at least 6.9 inch and a large or bigger screen layout. Any error counts as a
     * phone.
     */
    public boolean isTablet(Context context) {
        return tabletScreen(context);
    }

    private static boolean tabletScreen(Context context) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            double diagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
            boolean large = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            return diagonal >= 6.9 && large;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Logs out when no answer is loaded: drops the push registration, the in-memory maps and the
     * stored answer and address, then opens the postcode screen of this device type. A non-empty
     * message is shown as a toast.
     */
    public void performLogout(Activity activity, String message) {
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
        MyFirebaseServerUtilities.unregister(activity.getApplicationContext(), settings.getString("regId", ""));

        GlobalClass gc = (GlobalClass) activity.getApplication();
        if (gc.overlaysMap != null) {
            gc.overlaysMap.clear();
            gc.overlaysMap = null;
        }
        if (gc.translations != null) {
            gc.translations.clear();
            gc.translations = null;
        }
        if (gc.markersMap != null) {
            gc.markersMap.clear();
            gc.markersMap = null;
        }
        gc.initialized = false;

        clearCache(activity);
        WebViewClearCache.clearCache();

        if (message != null && message.length() > 0) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }

        Intent intent = new Intent(activity.getApplicationContext(),
                isTablet(activity) ? TabPostcodeSelect.class : PhonePostcodeSelect.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Form-encoded POST. Throws when the request fails or the answer is not 2xx.
     */
    public static void post(String url, Map<String, String> params) throws IOException {
        postWithResponse(url, params);
    }

    /**
     * Form-encoded POST that returns the body. Throws when the request fails or the answer is
     * not 2xx.
     */
    public static String postWithResponse(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        HttpClient client = new DefaultHttpClient();
        ResponseHandler<String> handler = new BasicResponseHandler();
        return client.execute(post, handler);
    }

    /**
     * multipart/form-data POST of the fields, plus the picture as part "image" when filePath
     * names an existing file. Throws when the request fails or the answer is not 2xx.
     */
    public static void postImageNew(String url, Map<String, String> fields, String filePath) throws IOException {
        String boundary = "----HttpSpul" + System.currentTimeMillis();
        String crlf = "\r\n";

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                out.writeBytes("--" + boundary + crlf);
                out.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + crlf);
                out.writeBytes("Content-Type: text/plain; charset=UTF-8" + crlf + crlf);
                String value = field.getValue() == null ? "" : field.getValue();
                out.write(value.getBytes("UTF-8"));
                out.writeBytes(crlf);
            }

            File file = filePath == null ? null : new File(filePath);
            if (file != null && file.isFile()) {
                out.writeBytes("--" + boundary + crlf);
                out.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"" + file.getName() + "\"" + crlf);
                out.writeBytes("Content-Type: image/jpeg" + crlf + crlf);
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.writeBytes(crlf);
            }
            out.writeBytes("--" + boundary + "--" + crlf);
            out.flush();
        } finally {
            out.close();
        }

        int status = connection.getResponseCode();
        connection.disconnect();
        if (status < 200 || status >= 300) {
            throw new IOException("uploadPicture answered HTTP " + status);
        }
    }

    /**
     * Registers the device for push messages off the calling thread: with the Firebase token
     * when Firebase is available, otherwise with the token stored in prefs "regId".
     */
    public static void registerDeviceToken(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            public void run() {
                String token = null;
                try {
                    token = Tasks.await(FirebaseMessaging.getInstance().getToken());
                } catch (Exception e) {
                    // No FirebaseApp (or no token); the stored one is used instead.
                    Log.d(TAG, "no Firebase token: " + e);
                }
                if (token == null || token.length() == 0) {
                    token = appContext.getSharedPreferences(PREFS_NAME, 0).getString("regId", "");
                }
                if (token.length() == 0) {
                    Log.d(TAG, "no device token to register");
                    return;
                }
                try {
                    registerDeviceTokenString(appContext, token);
                } catch (Exception e) {
                    Log.d(TAG, "registerDevice failed: " + e);
                }
            }
        }).start();
    }

    /**
     * Stores the token in prefs "regId" and sends GET &method=registerDevice&regId=<token>&{URI}
     * for the stored address. Runs on the calling thread and throws when the request fails.
     */
    public static void registerDeviceTokenString(Context context, String token) throws IOException {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("regId", token);
        editor.commit();

        String globalnew = Translate.getTranslation(context.getApplicationContext(), "globalnew");
        String response = get(globalnew + MyFirebaseCommonUtilities.SERVER_URL + "&regId="
                + token + "&" + uriFromPrefs(context));
        Log.d(TAG, "registerDevice: " + response);
    }

    /**
     * {URI} of Afvaldata for the stored address and language.
     */
    private static String uri(Activity activity) {
        GlobalClass gc = (GlobalClass) activity.getApplication();
        gc.setAfvaldata(activity, activity.getSharedPreferences(PREFS_NAME, 0).getString("langs", "nl"));
        return GlobalClass.afvaldata.getURI();
    }

    /**
     * The same query as Afvaldata.getURI, for callers without an Activity (receivers and
     * services): the address and language from the prefs, the platform from the screen.
     */
    private static String uriFromPrefs(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return "postcode=" + settings.getString("postcode", "")
                + "&street=" + settings.getString("street", "")
                + "&huisnummer=" + settings.getString("huisnummer", "")
                + "&toevoeging=" + settings.getString("toevoeging", "")
                + "&langs=" + settings.getString("langs", "nl")
                + "&mobiletype=android"
                + "&platform=" + (tabletScreen(context) ? "tablet" : "phone")
                + "&version=" + context.getResources().getString(R.string.version)
                + "&app_name=" + context.getResources().getString(R.string.app_name);
    }

    /**
     * GET that returns the body. Spaces (street names) are sent as %20. Throws when the request
     * fails or the answer is not 2xx.
     */
    static String get(String url) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url.replace(" ", "%20"));
        ResponseHandler<String> handler = new BasicResponseHandler();
        return client.execute(request, handler);
    }
}
