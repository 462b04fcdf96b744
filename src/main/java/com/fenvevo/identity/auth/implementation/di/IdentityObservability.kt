/*
 * Qualifier with runtime retention, unlike the binary-retained ones, so reflection can see it.
 */
package com.fenvevo.identity.auth.implementation.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IdentityObservability
