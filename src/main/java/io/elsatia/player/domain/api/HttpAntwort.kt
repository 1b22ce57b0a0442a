/*
 * Status code and optional body text handed to the parsing functions.
 */
package io.elsatia.player.domain.api

data class HttpAntwort(val code: Int, val body: String?)
