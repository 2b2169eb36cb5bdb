/*
 * Lets a scrolling fragment tell its host, by name, that it reached an edge.
 */
package com.zenrelix.weihui.gz.DetailPage;

public interface ScrollEdgeListener {

    public void onUpperEdgeReached(String fragmentName);

    public void onLowerEdgeReached(String fragmentName);

}
