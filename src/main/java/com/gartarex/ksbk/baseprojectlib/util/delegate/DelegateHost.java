/*
 * Supplies one untyped value; ActivityDelegate.onResume stores whatever it receives in param.
 */
package com.gartarex.ksbk.baseprojectlib.util.delegate;

/**
 * 需要ActivityDelegate的activity实现此接口，提供onResume时交给delegate的参数
 */
public interface DelegateHost {

    Object getDelegateParam();
}
