/*
 * Reports a user action to the server in the background with one HTTP GET whose response is
 * discarded. The constructor resolves the base URI through Translate; doInBackground builds the
 * query from the action and the current afval data id in gc.jo, then Request sends it with a fresh
 * client.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.os.AsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

class LogAction extends AsyncTask<String, String, String> {
    private Activity ctx;
    private String uri;
    private String params = "";
    GlobalClass gc;
    private String action;

    public LogAction(Activity context, GlobalClass gc, String action) {
        ctx = context;
        uri = Translate.getTranslation(context, "globalnew");
        this.gc = gc;
        this.action = action;
    }

    private void Request(String params) {
        HttpClient client = new DefaultHttpClient();
        try {
            // The parameters are joined with "&", so the translated URI is expected to carry a
            // query string already.
            HttpGet request = new HttpGet(uri + "&" + params);
            ResponseHandler<String> handler = new BasicResponseHandler();
            String response = client.execute(request, handler);
        } catch (Exception e) {
        } finally {
            // A new client is built for each call, so its connection manager is shut down in
            // finally.
            client.getConnectionManager().shutdown();
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(String... args) {
        params = "method=logactionrova&&action=" + action + "&fk_afvaldata=" + gc.jo.getData().getInfo().getAfvalDataId() + "&platform=Android&isApp=1";
        Request(params);
        return null;
    }

    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
    }
}
