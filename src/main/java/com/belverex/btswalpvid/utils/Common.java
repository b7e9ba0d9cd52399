/*
 * Exposes one shared integer request code, 1000, for callers to reuse.
 */
package com.belverex.btswalpvid.utils;

public class Common {
    public static final int PERMISSION_REQUEST_CODE =1000 ;
}
