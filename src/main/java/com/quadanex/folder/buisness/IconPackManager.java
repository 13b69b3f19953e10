/*
 * Finds icon packs by asking the package manager which activities answer either theme action, and
 * maps launcher components to a pack's drawables. getAvailableIconPacks only fills in the package
 * name and label of each IconPack. A pack reads its appfilter the first time getDrawable is called
 * and keeps the map and the pack's Resources for later calls. IconPack is an inner class so load
 * can reach the manager's context.
 */
package com.quadanex.folder.buisness;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.util.HashMap;

/**
 * Finds the installed icon packs: the apps with an activity for one of the theme intents that
 * launchers use.
 */
public class IconPackManager {

    /**
     * Both actions are queried; a pack may answer either one.
     */
    private static final String[] THEME_ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme"};

    private Context context;

    /**
     * One icon pack. Its appfilter.xml maps launcher components, written
     * "ComponentInfo{package/activity}", to the names of the pack's drawables.
     */
    public class IconPack {
        public String packageName;
        public String name;
        /**
         * Stays null until load reaches the pack's resources.
         */
        private Resources resources = null;
        /**
         * Null means not loaded yet; after a failed load it is an empty map, so the pack is never
         * loaded twice.
         */
        private HashMap<String, String> drawableNames = null;

        /**
         * The pack's drawable for that launcher component, or null when the pack has none.
         */
        public Drawable getDrawable(ComponentName componentName) {
            try {
                if (drawableNames == null) load();
                // Keys are ComponentName.toString() strings, the same form the appfilter uses, for
                // example "ComponentInfo{com.example.mail/com.example.mail.Main}".
                String drawableName = drawableNames.get(componentName.toString());
                // getIdentifier gives 0 when the pack has no drawable of that name, so 0 means
                // none.
                int id = drawableName == null ? 0 : resources.getIdentifier(drawableName, "drawable", packageName);
                return id == 0 ? null : resources.getDrawable(id, null);
            } catch (Exception ex) {
                Log.e(Utilities.TAG_LOG, "Icon pack " + packageName + ": " + ex.getMessage());
                // The empty map makes later calls find no name and return null at once, without
                // touching resources, which stays null if getResourcesForApplication failed.
                drawableNames = new HashMap<>();
                return null;
            }
        }

        /**
         * Reads the appfilter from res/xml, else from the pack's assets.
         */
        private void load() throws Exception {
            resources = context.getPackageManager().getResourcesForApplication(packageName);
            XmlPullParser parser;
            // An id of 0 means the pack has no res/xml/appfilter, so the assets copy is tried.
            int id = resources.getIdentifier("appfilter", "xml", packageName);
            if (id != 0) {
                parser = resources.getXml(id);
            } else {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(resources.getAssets().open("appfilter.xml"), "utf-8");
            }
            HashMap<String, String> names = new HashMap<>();
            // Walks every event to the end; only item tags with both a component and a drawable
            // attribute count, and both values are trimmed, so extra spaces around a name still
            // match.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) names.put(component.trim(), drawable.trim());
                }
            }
            // Set only after a full parse, so a parse error leaves it null for getDrawable's catch
            // to replace.
            drawableNames = names;
        }
    }

    public IconPackManager(Context context) {
        this.context = context;
    }

    public HashMap<String, IconPack> getAvailableIconPacks() {
        HashMap<String, IconPack> ret = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        for (String action : THEME_ACTIONS) {
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                IconPack iconPack = new IconPack();
                iconPack.packageName = resolveInfo.activityInfo.packageName;
                iconPack.name = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString();
                // Keyed by package name, so a pack with several matching activities, or one for
                // each action, appears once; the later match replaces the earlier.
                ret.put(iconPack.packageName, iconPack);
            }
        }
        return ret;
    }
}
