package com.solnonia.vtlib.authentication.authenticator

/**
 * What a login answered: the session id (JSESSIONID), the load balancer's cookie (AWSELB), every
 * cookie but the session id as "name=value; ..." and, for a single sign-on login, its bearer token.
 */
data class SessionTokens(
    val sessionId: String?,
    val loadBalancerSessionToken: String?,
    val genericCookies: String,
    val ssoToken: String?
)
