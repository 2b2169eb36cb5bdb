/*
 * Holds one per-activity readiness flag, which starts out false.
 */
package com.gartarex.ksbk.baseprojectlib.Base;

/**
 * 每个activity实例化时也实例化一个activity标志
 */
public class ActivityFlags {

    private boolean ready = false;
}
