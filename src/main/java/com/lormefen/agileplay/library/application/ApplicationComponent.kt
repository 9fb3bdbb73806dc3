/*
 * Dagger component built from AppModule that injects fields into PlayerActivity and BaseFragment;
 * its @Singleton scope matches the module's providers.
 */
package com.lormefen.agileplay.library.application

import com.lormefen.agileplay.library.base.BaseFragment
import com.lormefen.agileplay.library.old.PlayerActivity
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface ApplicationComponent {

    fun inject(playerActivity: PlayerActivity)

    fun inject(baseFragment: BaseFragment)
}
