package com.bellenor.myclass.support;

import org.junit.After;

/** Base of the tests that run the app against the stand-in server: each lets the app settle when it ends. */
public abstract class AppTestCase {

    @After
    public void letTheAppSettle() {
        AppTestSupport.settle();
    }
}
