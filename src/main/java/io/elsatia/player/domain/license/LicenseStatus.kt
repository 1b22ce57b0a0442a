package io.elsatia.player.domain.license

/** Lizenzstatus einer Kennung. */
data class LicenseStatus(val active: Boolean, val type: LicenseType?, val endsAt: String?)
