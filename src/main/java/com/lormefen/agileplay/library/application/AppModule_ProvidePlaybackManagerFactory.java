/*
 * Adapts AppModule.providePlaybackManager() to Dagger's Factory interface, with get() going
 * through provideInstance and proxyProvidePlaybackManager to the module. Each get() calls the
 * module anew; DaggerApplicationComponent wraps this factory in DoubleCheck so fragments and
 * PlayerActivity share one PlaybackManager.
 */
package com.lormefen.agileplay.library.application;

import com.lormefen.agileplay.library.application.manager.PlaybackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A creator is used for invoking {@link AppModule#providePlaybackManager()} by the
 * {@link javax.inject.Provider} of a @Provides-annotated method.
 */
public final class AppModule_ProvidePlaybackManagerFactory implements Factory<PlaybackManager> {
  private final AppModule module;

  public AppModule_ProvidePlaybackManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PlaybackManager get() {
    return provideInstance(module);
  }

  public static PlaybackManager provideInstance(AppModule module) {
    return proxyProvidePlaybackManager(module);
  }

  public static AppModule_ProvidePlaybackManagerFactory create(AppModule module) {
    return new AppModule_ProvidePlaybackManagerFactory(module);
  }

  /**
   * Static, so it needs no factory instance; a null from the module becomes a NullPointerException
   * with the message below.
   */
  public static PlaybackManager proxyProvidePlaybackManager(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providePlaybackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
