/*
 * Dagger qualifier that tells apart bindings of the same type; binary retention is enough for
 * compile-time injection.
 */
package com.fenvevo.identity.auth.implementation.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AuthRetrofit
