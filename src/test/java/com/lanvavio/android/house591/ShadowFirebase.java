package com.lanvavio.android.house591;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.config.ConfigResolver;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Firebase under Robolectric: the merged manifest and google-services settings that register its parts on a phone
 * are absent, and there are no Play services. Use with @Config(shadows = {ShadowFirebase.Performance.class,
 * ShadowFirebase.Messaging.class}) on screens that start a trace or ask for the push token.
 */
public final class ShadowFirebase {

    private ShadowFirebase() {
    }

    /** getInstance() hands out the SDK's own instance for "no FirebaseApp" (collection off). */
    @Implements(FirebasePerformance.class)
    public static class Performance {
        private static FirebasePerformance instance;

        @Implementation
        protected static synchronized FirebasePerformance getInstance() {
            if (instance == null) {
                instance = ReflectionHelpers.callConstructor(FirebasePerformance.class,
                        ClassParameter.from(FirebaseApp.class, null),
                        ClassParameter.from(com.google.firebase.inject.Provider.class, null),
                        ClassParameter.from(FirebaseInstallationsApi.class, null),
                        ClassParameter.from(com.google.firebase.inject.Provider.class, null),
                        ClassParameter.from(com.google.firebase.perf.config.RemoteConfigManager.class, null),
                        ClassParameter.from(ConfigResolver.class, ConfigResolver.getInstance()),
                        ClassParameter.from(com.google.firebase.perf.session.SessionManager.class, null));
            }
            return instance;
        }
    }

    /** The token task fails as it does on a device without Play services. */
    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        private static FirebaseMessaging instance;

        @Implementation
        protected static synchronized FirebaseMessaging getInstance() {
            if (instance == null) {
                instance = ReflectionHelpers.callConstructor(FirebaseMessaging.class,
                        ClassParameter.from(FirebaseApp.class, null),
                        ClassParameter.from(FirebaseInstanceIdInternal.class, null),
                        ClassParameter.from(FirebaseInstallationsApi.class, null),
                        ClassParameter.from(TransportFactory.class, null),
                        ClassParameter.from(Subscriber.class, null),
                        ClassParameter.from(type("com.google.firebase.messaging.Metadata"), null),
                        ClassParameter.from(type("com.google.firebase.messaging.GmsRpc"), null),
                        ClassParameter.from(Executor.class, null),
                        ClassParameter.from(Executor.class, null));
            }
            return instance;
        }

        /** Nothing to set up: no app, no Play services. */
        @Implementation
        protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, FirebaseInstallationsApi fis,
                TransportFactory transport, Subscriber subscriber, @ClassName("com.google.firebase.messaging.Metadata") Object metadata,
                @ClassName("com.google.firebase.messaging.GmsRpc") Object rpc, Executor a, Executor b) {
        }

        private static Class<?> type(String name) {
            try {
                return Class.forName(name, false, FirebaseMessaging.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected Task<String> getToken() {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
    }
}
