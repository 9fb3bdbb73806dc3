/*
 * Exposes a root channel id, a GraphQL query URL and an optional auth value.
 */
package com.lormefen.agileplay.library.application.config

interface AgilePlayConfig {

    val rootChannelId: String

    val graphQLQueryURL: String

    val graphQLQueryAuth: String?
}
