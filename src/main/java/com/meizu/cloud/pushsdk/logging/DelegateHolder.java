package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringCodec;

public class DelegateHolder<T> {
  private T overrideDelegate;
  private T defaultDelegate;

  public DelegateHolder(T delegate) {
    if (delegate == null) {
      throw new RuntimeException(StringCodec.decode("").intern());
    }
    defaultDelegate = delegate;
  }

  /**
   * Gets the delegate in use: the override if set, otherwise the default one.
   */
  public T getDelegate() {
    if (overrideDelegate != null) {
      return overrideDelegate;
    }

    return defaultDelegate;
  }
}
