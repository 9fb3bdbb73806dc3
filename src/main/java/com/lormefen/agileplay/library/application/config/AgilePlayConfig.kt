package com.lormefen.agileplay.library.application.config

/**
 * Endpoint and root channel settings; BaseFragment receives an instance through injection.
 */
interface AgilePlayConfig {

    fun getRootChannelId(): String

    fun getGraphQLQueryURL(): String

    fun getGraphQLQueryAuth(): String
}
