package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.EldLoginLogout

/**
 * The event type is taken but not kept, so instances carry no data.
 */
class EldLoginLogoutEvent(eventType: EldLoginLogout)
