package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.EldLoginLogout

/**
 * An ELD login or logout, as eventType tells.
 */
class EldLoginLogoutEvent(val eventType: EldLoginLogout)
