package com.lormefen.agileplay.library.application

/**
 * Body of the tag PUTs: the tag's value is carried under the property name value, as in
 * PutTagBodyParam.
 */
class TagParam(val value: String)
