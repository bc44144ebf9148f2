package com.jh.common.app.application;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Stands in for the platform's app-wide settings: the context, the app's name and the values of
 * the XML settings files in assets (appId.xml: appId, orgId).
 */
public class AppSystem {
    private static AppSystem instance;
    private Context context;

    public static AppSystem getInstance() {
        if (instance == null) {
            instance = new AppSystem();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The text of the first element named key in the assets file, null when there is none.
     */
    public String readXMLFromAssets(String file, String key) {
        try {
            InputStream in = context.getAssets().open(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                        return parser.nextText().trim();
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppId() {
        return readXMLFromAssets("appId.xml", "appId");
    }

    public String getAPPName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
