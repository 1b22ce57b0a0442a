/*
 * Creates XtreamClient objects around an OkHttpClient. Each get fetches the client from its
 * provider and builds a new XtreamClient through newInstance. Whether those XtreamClients share
 * one OkHttpClient depends on the provider's scope.
 */
package io.elsatia.player.data.api;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class XtreamClient_Factory implements Factory<XtreamClient> {
  private final Provider<OkHttpClient> clientProvider;

  private XtreamClient_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public XtreamClient get() {
    return newInstance(clientProvider.get());
  }

  public static XtreamClient_Factory create(Provider<OkHttpClient> clientProvider) {
    return new XtreamClient_Factory(clientProvider);
  }

  public static XtreamClient newInstance(OkHttpClient client) {
    return new XtreamClient(client);
  }
}
