/*
 * Adapts AppModule.provideAppConfig() to Dagger's Factory interface: get() passes through
 * provideInstance to proxyProvideAppConfig, which calls the module and rejects a null result.
 * Nothing is cached here, so each get() calls the module again; single-instance behaviour comes
 * from the DoubleCheck wrapper that DaggerApplicationComponent puts around this factory.
 */
package com.lormefen.agileplay.library.application;

import com.lormefen.agileplay.library.application.config.AgilePlayConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A creator is used for invoking {@link AppModule#provideAppConfig()} by the
 * {@link javax.inject.Provider} of a @Provides-annotated method.
 */
public final class AppModule_ProvideAppConfigFactory implements Factory<AgilePlayConfig> {
  private final AppModule module;

  public AppModule_ProvideAppConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AgilePlayConfig get() {
    return provideInstance(module);
  }

  public static AgilePlayConfig provideInstance(AppModule module) {
    return proxyProvideAppConfig(module);
  }

  public static AppModule_ProvideAppConfigFactory create(AppModule module) {
    return new AppModule_ProvideAppConfigFactory(module);
  }

  public static AgilePlayConfig proxyProvideAppConfig(AppModule instance) {
    // A null return raises NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideAppConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
