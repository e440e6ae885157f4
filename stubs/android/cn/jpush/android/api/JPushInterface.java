// Stand-in for the JPush push service client (not served as a plain library), written for this
// project: no push service is contacted; it only records the alias so that the app runs.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("jpush_alias", alias).apply();
    }
}
