package com.fenvevo.base.analytics.di;

import android.content.Context;

import com.fenvevo.analyticskit.Analytics;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HiltBaseAnalyticsModule_Companion_ProvideFirebaseTrackerFactory implements Factory<Analytics> {
  private final Provider<Context> contextProvider;

  public HiltBaseAnalyticsModule_Companion_ProvideFirebaseTrackerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Analytics get() {
    return provideFirebaseTracker(contextProvider.get());
  }

  public static HiltBaseAnalyticsModule_Companion_ProvideFirebaseTrackerFactory create(
      Provider<Context> contextProvider) {
    return new HiltBaseAnalyticsModule_Companion_ProvideFirebaseTrackerFactory(contextProvider);
  }

  public static Analytics provideFirebaseTracker(Context context) {
    return Preconditions.checkNotNullFromProvides(HiltBaseAnalyticsModule.Companion.provideFirebaseTracker(context));
  }
}
