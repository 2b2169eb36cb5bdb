/*
 * Lets the host switch its main tab by index; the cart uses index 0.
 */
package com.zenrelix.weihui.gz.Fragment_Cart;

public interface MainTabListener {
    void selectTab(int index);
}
