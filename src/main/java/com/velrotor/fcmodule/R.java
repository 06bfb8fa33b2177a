package com.velrotor.fcmodule;

public final class R {
    private R() {
    }
}
