package com.lormefen.agileplay.library.data

import android.util.Log
import com.google.gson.JsonNull
import com.google.gson.JsonObject

object Parser {

  // Reads a movie with its genres, people, images and medias; list entries that fail to parse are logged and skipped.
  fun parseMovie(jsonObject : JsonObject?) : Movie? {
    // A null object gives a null movie, but "pid" must be present and be a string. A missing or
    // JSON-null "pid" throws here and no movie is built. The optional fields treat an absent key
    // and a JSON null the same way, as null. A present value of the wrong kind still throws and
    // aborts the whole movie, for example a non-numeric "year" or an object where "title" expects
    // a string.
    return if (jsonObject == null) null else Movie(pid = jsonObject.get("pid").asString,
      title = jsonObject.get("title")?.let { el -> if (el is JsonNull) null else el }?.asString,
      shortDescription = jsonObject.get("shortDescription")?.let { el -> if (el is JsonNull) null else el }?.asString,
      ageRating = jsonObject.get("ageRating")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseAgeRating(o) },
      description = jsonObject.get("description")?.let { el -> if (el is JsonNull) null else el }?.asString,
      country = jsonObject.get("country")?.let { el -> if (el is JsonNull) null else el }?.asString,
      year = jsonObject.get("year")?.let { el -> if (el is JsonNull) null else el }?.asInt,
      rating = jsonObject.get("rating")?.let { el -> if (el is JsonNull) null else el }?.asInt,
      duration = jsonObject.get("duration")?.let { el -> if (el is JsonNull) null else el }?.asLong,
      ratingTotalVotes = jsonObject.get("ratingTotalVotes")?.let { el -> if (el is JsonNull) null else el }?.asInt,
      genres = jsonObject.get("genres")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Genre::class)) {
                // The branch is chosen by what ObjectType.init returns for Genre, not by anything
                // in the node. Its result is then cast to Genre?. If init maps to a type whose
                // parser returns something else, the cast throws a ClassCastException. The catch
                // below turns that into a logged, skipped entry, so the list quietly comes out
                // empty instead of failing.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Genre?
            }
          } catch (ex : Exception) {
            // Only the per-entry work is inside the try. A "genres" value that is not an object,
            // or an "edges" value that is not an array or absent, throws outside it and aborts
            // parseMovie. An absent "edges" gives a null list rather than an empty one.
            Log.e("PARSER", ex.message, ex)
            // The null is dropped by mapNotNull, so one bad entry does not discard its siblings.
            // The surviving entries keep their relative order from "edges".
            null
          }
        } }
      },
      actors = jsonObject.get("actors")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // The actors, creators, directors and producers lists use the same Person dispatch
                // and cast. A change to how ObjectType.init resolves Person affects all of them at
                // once.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            // A "node" that is JSON null, rather than missing, makes getAsJsonObject throw a
            // ClassCastException. It ends up here and the entry is skipped, just as a missing node
            // is.
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      creators = jsonObject.get("creators")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      directors = jsonObject.get("directors")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      producers = jsonObject.get("producers")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      writers = jsonObject.get("writers")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Person::class)) {
                // The writers list follows the same rules as the other Person lists. If an edge
                // has no "node", the let above receives null and yields null without calling any
                // parser.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Person?
            }
          } catch (ex : Exception) {
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      },
      background = jsonObject.get("background")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      videoFrame = jsonObject.get("videoFrame")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      icon = jsonObject.get("icon")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      logo = jsonObject.get("logo")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      registrationBanner = jsonObject.get("registrationBanner")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      paymentMethodImage = jsonObject.get("paymentMethodImages")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      landscapeCover = jsonObject.get("landscapeCover")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      landscapeArt = jsonObject.get("landscapeArt")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      cover = jsonObject.get("cover")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      banner = jsonObject.get("banner")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        parseContentImage(o) },
      medias = jsonObject.get("medias")?.let { o -> if (o is JsonNull) null else o }?.asJsonObject?.let { o ->
        o.getAsJsonArray("edges")?.let { a -> a.mapNotNull { el ->
          try {
            (if (el is JsonNull) null else el)?.asJsonObject?.getAsJsonObject("node").let { o ->
              if (o == null) null else when (ObjectType.init(Media::class)) {
                // Media entries go through the same dispatch. A MOVIE mapping would recurse into
                // parseMovie for each node, so deeply nested input nests the calls just as deeply.
                ObjectType.AGE_RATING -> parseAgeRating(o)
                ObjectType.CHANNEL -> parseChannel(o)
                ObjectType.CONTENT -> parseContent(o)
                ObjectType.CONTENTIMAGE -> parseContentImage(o)
                ObjectType.EPISODE -> parseEpisode(o)
                ObjectType.GENRE -> parseGenre(o)
                ObjectType.LIVECHANNEL -> parseLiveChannel(o)
                ObjectType.MOVIE -> parseMovie(o)
                ObjectType.PERSON -> parsePerson(o)
                ObjectType.SERIES -> parseSeries(o)
                ObjectType.SUBSCRIPTION -> parseSubscription(o)
                ObjectType.SEASONS -> parseSeason(o)
              } as Media?
            }
          } catch (ex : Exception) {
            // Exceptions from the nested parsers are caught here too. That includes a missing
            // "pid" in a recursively parsed movie, which costs only that one media entry.
            Log.e("PARSER", ex.message, ex)
            null
          }
        } }
      })
  }

}
