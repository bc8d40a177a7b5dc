package com.galtetec.googleplaysdk.network;

import com.galtetec.googleplaysdk.utils.GoogleIap;

/**
 * Submits an order record; it is the same order_info record that GoogleIap.order sends.
 */
public class ArchiveNetwork {
    public static void order(String json, String type, String stats, String token) {
        GoogleIap.getInstance().order(json, type, stats, token);
    }
}
