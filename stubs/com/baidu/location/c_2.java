/*
 * Stand-in for the Baidu location SDK's location listener (obfuscated name c_2 in the tree; vendor jar, not served
 * by any registry): a(location) receives each fix.
 */
package com.baidu.location;

public interface c_2 {
    void a(BDLocation location);
}
