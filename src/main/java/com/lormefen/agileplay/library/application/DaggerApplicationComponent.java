/*
 * Builds the injection component from an AppModule: the Builder requires a module, initialize
 * wraps the module's config and playback-manager factories in DoubleCheck providers, and the
 * inject methods push those values into BaseFragment and PlayerActivity fields. Because the
 * providers are memoized, every fragment and activity injected by one component receives the same
 * AgilePlayConfig and PlaybackManager instances.
 */
package com.lormefen.agileplay.library.application;

import com.lormefen.agileplay.library.application.config.AgilePlayConfig;
import com.lormefen.agileplay.library.application.manager.PlaybackManager;
import com.lormefen.agileplay.library.base.BaseFragment;
import com.lormefen.agileplay.library.base.BaseFragment_MembersInjector;
import com.lormefen.agileplay.library.old.PlayerActivity;
import com.lormefen.agileplay.library.old.PlayerActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<AgilePlayConfig> provideAppConfigProvider;

  private Provider<PlaybackManager> providePlaybackManagerProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck calls the module method at most once, on the first get(), and returns that
    // cached result afterwards.
    this.provideAppConfigProvider =
        DoubleCheck.provider(AppModule_ProvideAppConfigFactory.create(builder.appModule));
    this.providePlaybackManagerProvider =
        DoubleCheck.provider(AppModule_ProvidePlaybackManagerFactory.create(builder.appModule));
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  @Override
  public void inject(PlayerActivity playerActivity) {
    injectPlayerActivity(playerActivity);
  }

  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectAppConfig(instance, provideAppConfigProvider.get());
    BaseFragment_MembersInjector.injectPlaybackManager(instance, providePlaybackManagerProvider.get());
    return instance;
  }

  /**
   * Only the playback manager is injected here; PlayerActivity receives no config.
   */
  private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
    PlayerActivity_MembersInjector.injectPlaybackManager(
        instance, providePlaybackManagerProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public ApplicationComponent build() {
      // Fails fast when appModule(...) was never called, since initialize would otherwise hand a
      // null module to both factories.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
