package io.elsatia.player.data;

public final class R {
    private R() {}
}
