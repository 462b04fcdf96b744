/*
 * Dagger factory for HiltActivity, whose constructor takes no dependencies. create returns one
 * shared factory, and get builds a fresh HiltActivity on each call.
 */
package at.solsavio.livedatas;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class HiltActivity_Factory implements Factory<HiltActivity> {
    @Override
    public HiltActivity get() {
        return newInstance();
    }

    public static HiltActivity_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static HiltActivity newInstance() {
        return new HiltActivity();
    }

    // Holder class defers building the shared factory until create first touches it, relying on
    // class initialization.
    private static final class InstanceHolder {
        static final HiltActivity_Factory INSTANCE = new HiltActivity_Factory();
    }
}
