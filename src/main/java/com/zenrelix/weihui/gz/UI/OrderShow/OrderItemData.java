/*
 * Empty common base that bounds which data a holder may bind.
 */
package com.zenrelix.weihui.gz.UI.OrderShow;

public class OrderItemData {

}
