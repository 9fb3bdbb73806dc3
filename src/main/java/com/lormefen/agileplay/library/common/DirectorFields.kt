package com.lormefen.agileplay.library.common

// Selects a person's pid, title and short description in the query.
internal object DirectorFields : kotlin.jvm.functions.Function1<com.lormefen.grapqhqlkotlin.QueryField, kotlin.Unit> {
  /**
   * Adds pid, title and shortDescription through field.field, one reference per call, in that
   * order.
   */
  public override operator fun invoke(field: com.lormefen.grapqhqlkotlin.QueryField) {
    field.field(com.lormefen.agileplay.library.common.DirectorPid)
    
    field.field(com.lormefen.agileplay.library.common.DirectorTitle)
    
    field.field(com.lormefen.agileplay.library.common.DirectorShortDescription)
  }
}
