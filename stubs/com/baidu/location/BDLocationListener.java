/*
 * Stand-in for the Baidu location SDK's BDLocationListener (vendor jar, not served by any registry):
 * onReceiveLocation(location) receives each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
