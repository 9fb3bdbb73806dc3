package com.sytenex.rtveplay.com.rtve.rtveplay.login

/**
 * Error body of the account server, e.g. {"errorCode":"GEOLOCATION_ERROR"}.
 */
class ErrorBody(val errorCode: String?)
