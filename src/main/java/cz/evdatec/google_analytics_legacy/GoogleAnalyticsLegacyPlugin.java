package cz.evdatec.google_analytics_legacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter plugin google_analytics_legacy: answers the GoogleAnalyticsApi channels with the legacy
 * Google Analytics SDK. Each newTracker call creates a tracker and hands back its id.
 */
public class GoogleAnalyticsLegacyPlugin implements FlutterPlugin, Messages.GoogleAnalyticsApi {

    private Context context;
    private final Map<Long, Tracker> trackers = new HashMap<>();
    private long nextTrackerId = 1;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        GoogleAnalyticsApiChannels.setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        GoogleAnalyticsApiChannels.setUp(binding.getBinaryMessenger(), null);
        trackers.clear();
    }

    private GoogleAnalytics analytics() {
        if (context == null) {
            throw new IllegalStateException("plugin not attached to an engine");
        }
        return GoogleAnalytics.getInstance(context);
    }

    /** The tracker a newTracker call returned, or null. */
    public Tracker getTracker(long trackerId) {
        return trackers.get(trackerId);
    }

    @Override
    public void getInstance() {
        analytics();
    }

    @Override
    public void setLogLevelVerbose() {
        analytics().getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
    }

    @Override
    public void setDryRun(Messages.GABool arg) {
        analytics().setDryRun(Boolean.TRUE.equals(arg.getValue()));
    }

    @Override
    public Messages.GABool isDryRunEnabled() {
        Messages.GABool result = new Messages.GABool();
        result.setValue(analytics().isDryRunEnabled());
        return result;
    }

    @Override
    public void setAppOptOut(Messages.GABool arg) {
        analytics().setAppOptOut(Boolean.TRUE.equals(arg.getValue()));
    }

    @Override
    public Messages.GABool getAppOptOut() {
        Messages.GABool result = new Messages.GABool();
        result.setValue(analytics().getAppOptOut());
        return result;
    }

    @Override
    public void setLocalDispatchPeriod(Messages.GAInt arg) {
        if (arg.getValue() == null) {
            throw new IllegalArgumentException("value is null");
        }
        analytics().setLocalDispatchPeriod(arg.getValue().intValue());
    }

    @Override
    public Messages.TrackerId newTracker(Messages.TrackingId arg) {
        if (arg.getTrackingId() == null || arg.getTrackingId().isEmpty()) {
            throw new IllegalArgumentException("trackingId is empty");
        }
        Tracker tracker = analytics().newTracker(arg.getTrackingId());
        long id = nextTrackerId++;
        trackers.put(id, tracker);
        Messages.TrackerId result = new Messages.TrackerId();
        result.setTrackerId(id);
        return result;
    }
}
