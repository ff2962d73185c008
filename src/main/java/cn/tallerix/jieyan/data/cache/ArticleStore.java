/*
 * Process-wide singleton over the private "articles" SharedPreferences; getCache returns the
 * string saved under a name, or null when none is saved.
 */
package cn.tallerix.jieyan.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

public final class ArticleStore {
    private static ArticleStore instance;
    private SharedPreferences prefs;

    private ArticleStore(Context context) {
        // The application context is kept, so the singleton does not hold on to the activity that
        // created it.
        prefs = context.getApplicationContext().getSharedPreferences("articles", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so concurrent first calls create one instance; the context passed to later
     * calls is ignored.
     */
    public static synchronized ArticleStore getInstance(Context context) {
        if (instance == null) {
            instance = new ArticleStore(context);
        }
        return instance;
    }

    public String getCache(String name) {
        return prefs.getString(name, null);
    }
}
