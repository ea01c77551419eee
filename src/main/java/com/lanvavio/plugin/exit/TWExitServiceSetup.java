package com.lanvavio.plugin.exit;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

/** Registers the exit message channel with Flutter. */
public abstract class TWExitServiceSetup {
  /** The codec used by TWNativeExitService. */
  public static MessageCodec<Object> getMessageCodec() {
    return new StandardMessageCodec();
  }

  /**
   * Sets up an instance of `TWNativeExitService` to handle messages from the
   * `binaryMessenger`.
   *
   * 這裡會映射到 [TWNativeExitService] 的相關實作
   */
  public static void setUpExitHandler(BinaryMessenger binaryMessenger, TWExit.TWNativeExitService api) {
    {
      // Name must match the Dart side exactly.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.tw591_native_service.TWNativeExitService.exitApp", getMessageCodec());
      // A null api clears the handler on this channel.
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<>();
              try {
                api.exitApp();
                // Void call: success is encoded as a single null element so the reply still has
                // the one-element success shape.
                wrapped.add(0, null);
              } catch (Throwable exception) {
                // Any throwable is converted to the three-element error list so a reply is always
                // sent.
                wrapped = TWExit.errorToList(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
