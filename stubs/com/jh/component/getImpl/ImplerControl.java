package com.jh.component.getImpl;

import com.jh.common.app.application.AppSystem;

/**
 * Stands in for the platform's component registry: the class that assets/component.xml lists
 * under component.interface, made by reflection; null when none.
 */
public class ImplerControl {
    private static ImplerControl instance;

    public static ImplerControl getInstance() {
        if (instance == null) {
            instance = new ImplerControl();
        }
        return instance;
    }

    public Object getImpl(String component, String interfaceName, Object param) {
        String className = AppSystem.getInstance().readXMLFromAssets("component.xml", component + "." + interfaceName);
        try {
            return className == null ? null : Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
