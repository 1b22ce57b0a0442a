/*
 * Gives SingletonC, which implements it, the method that injects an ElsaTiaApplication.
 */
package io.elsatia.player;

public interface ElsaTiaApplication_GeneratedInjector {
  void injectElsaTiaApplication(ElsaTiaApplication elsaTiaApplication);
}
