/*
 * Adapts AppModule.sharedPreferenceContext() to Dagger's Factory interface, so a
 * SharedPreferenceManager can be requested through get(), which calls through provideInstance and
 * proxySharedPreferenceContext to the module. No instance is kept, so every get() asks the module
 * again.
 */
package com.lormefen.agileplay.library.application;

import com.lormefen.agileplay.library.common.SharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A creator is used for invoking {@link AppModule#sharedPreferenceContext()} by the
 * {@link javax.inject.Provider} of a @Provides-annotated method.
 */
public final class AppModule_SharedPreferenceContextFactory
    implements Factory<SharedPreferenceManager> {
  private final AppModule module;

  public AppModule_SharedPreferenceContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferenceManager get() {
    return provideInstance(module);
  }

  public static SharedPreferenceManager provideInstance(AppModule module) {
    return proxySharedPreferenceContext(module);
  }

  public static AppModule_SharedPreferenceContextFactory create(AppModule module) {
    return new AppModule_SharedPreferenceContextFactory(module);
  }

  public static SharedPreferenceManager proxySharedPreferenceContext(AppModule instance) {
    // Rejects a null from the module with a NullPointerException carrying the message below, since
    // the method is not marked @Nullable.
    return Preconditions.checkNotNull(
        instance.sharedPreferenceContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
