/*
 * Registers handlers that let the Dart side call the eight methods of a
 * Messages.GoogleAnalyticsApi implementation over a BinaryMessenger. Each method gets its own
 * BasicMessageChannel, with a fixed name and a StandardMessageCodec. When a method takes an
 * argument, the incoming message is cast to a Map and decoded with the matching Messages fromMap
 * before the api method is called. The reply is a map holding either a "result" entry or an
 * "error" entry built by Messages.toErrorMap. Passing a null api instead removes the handlers from
 * all eight channels.
 */
package cz.evdatec.google_analytics_legacy;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract and holding only the static setUp, so it cannot be instantiated directly and is used
 * purely through that method.
 */
public abstract class GoogleAnalyticsApiChannels {

    /** Sets up an instance of `GoogleAnalyticsApi` to handle messages through the `binaryMessenger`. */
    public static void setUp(BinaryMessenger binaryMessenger, Messages.GoogleAnalyticsApi api) {
        {
            // Each channel sits in its own brace block so the local name channel can be reused,
            // and the channel name string must match exactly the name used on the Dart side.
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.getInstance", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    // On success the reply map holds only "result"; if the call threw, it holds
                    // only "error", so the caller tells the outcomes apart by which key is
                    // present.
                    Map wrapped = new HashMap<>();
                    try {
                        // getInstance takes no argument, so the incoming message is ignored.
                        api.getInstance();
                        // A void method still replies with an explicit null result, so an empty
                        // success is distinguishable from a failure.
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    // Reached on both paths, so every incoming message gets exactly one reply.
                    reply.reply(wrapped);
                });
            } else {
                // Clearing the handler lets a later setUp with a null api detach a previously
                // registered implementation from this channel.
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.setLogLevelVerbose", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        api.setLogLevelVerbose();
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.setDryRun", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        // A null message casts to null and makes fromMap throw
                        // NullPointerException, and a non-Map message throws ClassCastException;
                        // both are RuntimeExceptions, caught below and returned as an error reply.
                        Map inputMap = (Map)message;
                        // A missing "value" key yields a GABool whose value is null, which is
                        // passed to the api unchanged.
                        Messages.GABool input = Messages.GABool.fromMap(inputMap);
                        api.setDryRun(input);
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.isDryRunEnabled", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        // If isDryRunEnabled returns null, output.toMap() throws
                        // NullPointerException, and the caller gets an error reply rather than a
                        // null result.
                        Messages.GABool output = api.isDryRunEnabled();
                        wrapped.put("result", output.toMap());
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.setAppOptOut", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        Map inputMap = (Map)message;
                        Messages.GABool input = Messages.GABool.fromMap(inputMap);
                        api.setAppOptOut(input);
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.getAppOptOut", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        Messages.GABool output = api.getAppOptOut();
                        wrapped.put("result", output.toMap());
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.setLocalDispatchPeriod", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        Map inputMap = (Map)message;
                        // GAInt.fromMap accepts the number as either Integer or Long, so a period
                        // of 30 decoded as Integer reaches the api as the Long 30.
                        Messages.GAInt input = Messages.GAInt.fromMap(inputMap);
                        api.setLocalDispatchPeriod(input);
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.GoogleAnalyticsApi.newTracker", new StandardMessageCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map wrapped = new HashMap<>();
                    try {
                        Map inputMap = (Map)message;
                        Messages.TrackingId input = Messages.TrackingId.fromMap(inputMap);
                        // The returned TrackerId is encoded as a one-key map under "trackerId"; a
                        // null return fails in toMap and becomes an error reply.
                        Messages.TrackerId output = api.newTracker(input);
                        wrapped.put("result", output.toMap());
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.toErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
