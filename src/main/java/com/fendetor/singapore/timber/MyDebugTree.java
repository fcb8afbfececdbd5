/*
 * Debug log tree that extends each auto tag with the caller's line number and method name.
 */
package com.fendetor.singapore.timber;

import timber.log.Timber;

public class MyDebugTree extends Timber.DebugTree {


    @Override
    protected String createStackElementTag(StackTraceElement element) {
        return String.format("%s:%s:%s", super.createStackElementTag(element), element.getLineNumber(), element.getMethodName());

    }
}
