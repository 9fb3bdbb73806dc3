/*
 * Supplies each presenter with a GraphQLQueryService, injected at construction by a Dagger
 * component built from the application's GraphQL URL and the fragment's context.
 */
package com.lormefen.agileplay.library.base

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lormefen.agileplay.library.application.AgilePlayApplication
import com.lormefen.agileplay.library.data.DaggerDataComponent
import com.lormefen.agileplay.library.data.DataModule
import com.lormefen.grapqhqlkotlin.GraphQLQueryService
import javax.inject.Inject

abstract class BasePresenter( val view : Fragment) {

    @Inject lateinit var graphQLQueryService : GraphQLQueryService

    init {
        val appConfig = (view.activity?.application as AgilePlayApplication).appConfig
        // Injection runs only with a non-null context; otherwise graphQLQueryService stays unset
        // and reading it throws UninitializedPropertyAccessException.
        view.context?.apply {
            DaggerDataComponent.builder().dataModule(DataModule(appConfig.graphQLQueryURL,context = this)).build().inject(this@BasePresenter)
        }
    }

}
