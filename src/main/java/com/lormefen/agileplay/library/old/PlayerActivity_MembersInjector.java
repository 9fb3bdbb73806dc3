/*
 * Static helper that writes the given PlaybackManager into a PlayerActivity's playbackManager
 * field; the private constructor keeps the class from being instantiated.
 */
package com.lormefen.agileplay.library.old;

import com.lormefen.agileplay.library.application.manager.PlaybackManager;

/**
 * Sets PlayerActivity's @Inject field; DaggerApplicationComponent calls it.
 */
public final class PlayerActivity_MembersInjector {
  private PlayerActivity_MembersInjector() {}

  public static void injectPlaybackManager(PlayerActivity instance, PlaybackManager playbackManager) {
    instance.playbackManager = playbackManager;
  }
}
