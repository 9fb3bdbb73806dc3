/*
 * Dagger singleton component built from DataModule that fills the injected fields of BasePresenter
 * and PlaybackManager instances passed to inject.
 */
package com.lormefen.agileplay.library.data

import com.lormefen.agileplay.library.application.manager.PlaybackManager
import com.lormefen.agileplay.library.base.BasePresenter

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [DataModule::class])
interface DataComponent {
    fun inject(basePresenter: BasePresenter)
    fun inject(playbackManager: PlaybackManager)
}
