// Stand-in for the JPush push service's alias callback type, written for this project; the app
// only passes null for it.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
