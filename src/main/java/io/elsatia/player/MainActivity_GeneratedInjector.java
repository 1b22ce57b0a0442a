/*
 * Gives ActivityC, which implements it, the method that injects a MainActivity.
 */
package io.elsatia.player;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
