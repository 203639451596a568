// Stand-in for Firebase Remote Config settings (not served by Maven Central): developer mode is always off.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    FirebaseRemoteConfigSettings() {
    }

    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
