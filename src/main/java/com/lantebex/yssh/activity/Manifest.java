/*
 * Holds the custom permission name used for push message broadcasts.
 */
package com.lantebex.yssh.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lantebex.yssh.activity.permission.JPUSH_MESSAGE";
    }
}
