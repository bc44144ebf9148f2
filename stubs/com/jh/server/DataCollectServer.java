package com.jh.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the data-collection server: keeps and prints what it receives.
 */
public class DataCollectServer {
    public static final List<String> RECEIVED = new ArrayList<String>();

    public static void receive(String event) {
        RECEIVED.add(event);
        System.out.println("collect: " + event);
    }
}
