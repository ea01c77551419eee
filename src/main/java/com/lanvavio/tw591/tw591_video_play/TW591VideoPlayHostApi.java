package com.lanvavio.tw591.tw591_video_play;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.Map;

/**
 * Host API of the tw591_video_play plugin (Pigeon style): Dart calls arrive on
 * BasicMessageChannels "dev.flutter.pigeon.TW591VideoPlayHostApi.&lt;method&gt;" with the arguments
 * as a list; the reply is a one-element list with the result, or [code, message, details] on error.
 */
public interface TW591VideoPlayHostApi {

  /** The url to hand to the player: served through the local cache. */
  String convertToCacheProxyUrl(String url);

  /** Headers the cache sends: per url, else the default ones. */
  void setup(Map<String, String> defaultHeaders, Map<String, Map<String, String>> urlHeaders);

  /** The codec used by TW591VideoPlayHostApi. */
  static MessageCodec<Object> getCodec() {
    return new StandardMessageCodec();
  }

  static ArrayList<Object> wrapError(Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>(3);
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Sets up an instance of `TW591VideoPlayHostApi` to handle messages through the `binaryMessenger`. */
  @SuppressWarnings("unchecked")
  static void setUp(BinaryMessenger binaryMessenger, TW591VideoPlayHostApi api) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TW591VideoPlayHostApi.convertToCacheProxyUrl", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                String urlArg = (String) args.get(0);
                wrapped.add(0, api.convertToCacheProxyUrl(urlArg));
              } catch (Throwable exception) {
                wrapped = wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.TW591VideoPlayHostApi.setup", getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                Map<String, String> defaultHeadersArg = (Map<String, String>) args.get(0);
                Map<String, Map<String, String>> urlHeadersArg = (Map<String, Map<String, String>>) args.get(1);
                api.setup(defaultHeadersArg, urlHeadersArg);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
