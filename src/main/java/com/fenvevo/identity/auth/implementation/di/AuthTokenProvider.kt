/*
 * Dagger qualifier that separates this token-provider binding from other bindings of the same
 * type.
 */
package com.fenvevo.identity.auth.implementation.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthTokenProvider
