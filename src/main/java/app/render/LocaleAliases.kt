package app.render

import java.util.Locale

/** Language code of a locale, as the rates request names it. */
fun Locale.languageId(): String = language
