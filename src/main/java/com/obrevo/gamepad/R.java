package com.obrevo.gamepad;

public final class R {
}
