/*
 * Holds one unchanging nickname string that is visible only within this module.
 */
package com.sytenex.rtveplay.com.rtve.rtveplay.model

class ChangeNicknameRequestBody (internal val nickname : String)
