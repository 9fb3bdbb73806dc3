/*
 * Rating states backed by the strings "1" (liked) and "0" (disliked).
 */
package com.lormefen.agileplay.library.common

enum class RatingState(val value: String?) {
    NOT_SET(null), LIKED("1"), DISLIKED("0");

    companion object {
        /**
         * Any other string, including null, yields NOT_SET.
         */
        fun init(value: String?): RatingState {
            return when (value) {
                "1" -> LIKED
                "0" -> DISLIKED
                else -> NOT_SET
            }
        }
    }
}
