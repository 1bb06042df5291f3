/*
 * Resolves a text key to display text. It first looks the key up in the translations map of
 * GlobalClass, and when that map is null or lacks the key, it uses the Android string resource
 * with the same name. The Activity overload reaches GlobalClass through getApplication. The
 * Context overload casts the context itself, so it must be given the application object or a
 * ClassCastException follows. A key with no resource makes getIdentifier return 0, and
 * getString(0) then throws Resources.NotFoundException.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Translate
{

    /**
     * Created eagerly when the class loads; both lookup methods are static and do not use it.
     */
    private static Translate ourInstance = new Translate();

    public static Translate getInstance()
    {
        return ourInstance;
    }

    public static String getTranslation(Activity ctx, String txt_id)
    {
        GlobalClass gc = (GlobalClass) ctx.getApplication();

        if (gc.translations != null)
        {
            String trans = gc.translations.get(txt_id);
            if (null == trans)
            {
                Log.d("NO TRANS: ", txt_id + " + ");
                trans = ctx.getString(ctx.getResources().getIdentifier(txt_id, "string", ctx.getPackageName()));
            }

            return trans;
        }
        else
        {
            return ctx.getString(ctx.getResources().getIdentifier(txt_id, "string", ctx.getPackageName()));
        }

    }

    public static String getTranslation(Context ctx, String txt_id)
    {
        GlobalClass gc = (GlobalClass) ctx;

        if (gc.translations != null)
        {
            String trans = gc.translations.get(txt_id);
            if (null == trans)
            {
                Log.d("NO TRANS: ", txt_id + " + ");
                trans = ctx.getString(ctx.getResources().getIdentifier(txt_id, "string", ctx.getPackageName()));
            }

            return trans;
        }
        else
        {
            return ctx.getString(ctx.getResources().getIdentifier(txt_id, "string", ctx.getPackageName()));
        }

    }

}
