package com.sytenex.rtveplay.com.rtve.rtveplay.impl

/**
 * The one setting that points the servers the code names at another host, such as a local stand-in:
 * the system property rtveplay.server (e.g. http://127.0.0.1:8080) takes the place of the URL's scheme
 * and host. Unset, the code's own URLs stand.
 */
fun serverUrl(url: String): String =
    System.getProperty("rtveplay.server")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it) } ?: url
