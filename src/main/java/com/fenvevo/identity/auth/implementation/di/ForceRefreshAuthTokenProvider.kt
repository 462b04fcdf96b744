/*
 * Dagger qualifier that marks a second token-provider binding, kept apart from the plain one.
 */
package com.fenvevo.identity.auth.implementation.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ForceRefreshAuthTokenProvider
