package com.jh.common.app.application;

/**
 * Stands in for the platform's server addresses, read from assets/address.xml.
 */
public class AddressConfig {
    private static AddressConfig instance;

    public static AddressConfig getInstance() {
        if (instance == null) {
            instance = new AddressConfig();
        }
        return instance;
    }

    public String getAddress(String name) {
        return AppSystem.getInstance().readXMLFromAssets("address.xml", name);
    }
}
