/*
 * Builds a GraphQL selection for a channel when invoked as a function on a QueryField builder. It
 * asks for the channel's identifier, title and short description, then a paginated children list.
 * Each child gets shared content fields plus type-specific fragments for video content, movies and
 * episodes, and episodes also pull in their season and series.
 */
package com.lormefen.agileplay.library.channel

import com.lormefen.agileplay.library.data.Channel
import com.lormefen.agileplay.library.data.Content
import com.lormefen.agileplay.library.data.Episode
import com.lormefen.agileplay.library.data.Movie
import com.lormefen.agileplay.library.data.Season
import com.lormefen.agileplay.library.data.Series
import com.lormefen.agileplay.library.data.VideoContent
import com.lormefen.grapqhqlkotlin.QueryField

/** GraphQL selection for a channel and its paginated contents. */
object ChannelQuery : (QueryField) -> Unit {
    /**
     * Returns Unit, so its only effect is adding selections to the builder it is given.
     */
    override fun invoke(query: QueryField)
    {
        query.on(Channel::class){
            field( ChannelPidNestedQueryRef )
            field( ChannelTitleNestedQueryRef )
            field( ChannelShortDescriptionNestedQueryRef )
            on( Channel::class){
                paginatedField( ChannelChildrenDeepQueryRef ){
                    field( ChannelPidDeepQueryRef )
                    field( Content::title )
                    field( Content::shortDescription )
                    // Video and movie fields come from separately defined selections instead of
                    // being listed inline here.
                    on( VideoContent::class, ChannelVideoFields )
                    on( Movie::class, ChannelMovieFields )
                    on( Episode::class ){
                        field( Episode::pid )
                        field( Episode::episodeNumber )
                        // Season fields sit inside their own type condition, while series fields
                        // are selected directly.
                        field( Episode::season ){
                            on(Season::class){
                                field( Season::pid )
                                field( Season::seasonNumber )
                            }
                        }
                        field( Episode::series ){
                            field(Series::title)
                            field(Series::pid)
                        }
                    }
                }
            }
        }
    }
}
