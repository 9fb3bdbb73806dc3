/*
 * Dagger module that exposes the application's config and playback manager as singletons and
 * builds a SharedPreferenceManager for the component.
 */
package com.lormefen.agileplay.library.application

import com.lormefen.agileplay.library.application.config.AgilePlayConfig
import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.common.SharedPreferenceManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(val application: AgilePlayApplication) {
    @Provides
    @Singleton
    fun provideAppConfig(): AgilePlayConfig = application.appConfig

    @Provides
    @Singleton
    fun sharedPreferenceContext(): SharedPreferenceManager = SharedPreferenceManager()

    @Provides
    @Singleton
    fun providePlaybackManager(): PlaybackManager = application.playbackManager
}
