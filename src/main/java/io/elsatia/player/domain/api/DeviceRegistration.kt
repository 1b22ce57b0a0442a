/*
 * Parsed registration answer; isNew is false when the server omitted is_new.
 */
package io.elsatia.player.domain.api

data class DeviceRegistration(val deviceCode: String, val isNew: Boolean)
