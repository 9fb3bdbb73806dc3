/*
 * Supplies BasePresenter with a GraphQLQueryService that a DataModule provides. The Builder
 * collects the module and build checks that it is present. The constructor runs initialize to set
 * up the provider, and each inject call then reads from that provider. Presenters injected by one
 * component therefore share one service.
 */
package com.lormefen.agileplay.library.data;

import com.lormefen.agileplay.library.application.manager.PlaybackManager;
import com.lormefen.agileplay.library.base.BasePresenter;
import com.lormefen.grapqhqlkotlin.GraphQLQueryService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDataComponent implements DataComponent {
  private Provider<GraphQLQueryService> provideGraphQLQueryServiceProvider;

  private DaggerDataComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The @Singleton service is built once per component, on its first injection.
   */
  private void initialize(final Builder builder) {
    final DataModule dataModule = builder.dataModule;
    // A null from provideGraphQLQueryService fails here with NullPointerException on the first
    // get, not at build time.
    this.provideGraphQLQueryServiceProvider =
        DoubleCheck.provider(() -> Preconditions.checkNotNull(
            dataModule.provideGraphQLQueryService(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public void inject(BasePresenter basePresenter) {
    injectBasePresenter(basePresenter);
  }

  /**
   * PlaybackManager declares no @Inject members, so there is nothing to set.
   */
  @Override
  public void inject(PlaybackManager playbackManager) {}

  private BasePresenter injectBasePresenter(BasePresenter instance) {
    instance.graphQLQueryService = provideGraphQLQueryServiceProvider.get();
    return instance;
  }

  public static final class Builder {
    private DataModule dataModule;

    private Builder() {}

    public DataComponent build() {
      if (dataModule == null) {
        // A Builder that was never given a module, e.g. builder().build(), fails here.
        throw new IllegalStateException(DataModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDataComponent(this);
    }

    public Builder dataModule(DataModule dataModule) {
      // A null module is rejected here, so build's null check only catches a module that was never
      // set.
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
