/*
 * Puts dependencies into a BaseFragment: each static method assigns one field of the given
 * instance, either AgilePlayConfig or PlaybackManager, and the two calls do not depend on each
 * other's order.
 */
package com.lormefen.agileplay.library.base;

import com.lormefen.agileplay.library.application.config.AgilePlayConfig;
import com.lormefen.agileplay.library.application.manager.PlaybackManager;

/**
 * Sets BaseFragment's @Inject fields; DaggerApplicationComponent calls it.
 */
public final class BaseFragment_MembersInjector {
  /**
   * Only the static methods are used, so no instance is ever made.
   */
  private BaseFragment_MembersInjector() {}

  public static void injectAppConfig(BaseFragment instance, AgilePlayConfig appConfig) {
    instance.appConfig = appConfig;
  }

  public static void injectPlaybackManager(BaseFragment instance, PlaybackManager playbackManager) {
    instance.playbackManager = playbackManager;
  }
}
