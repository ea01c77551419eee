/*
 * Binds the two device-info queries to Flutter message channels. Each channel name ends in the
 * method it serves. An incoming message, whose payload is ignored, calls the matching method on
 * api and replies with a list. A successful reply is a one-element list holding the returned
 * string. Any Throwable becomes the three-element error list from TWDeviceInfo.errorToList.
 * Passing a null api clears both handlers instead of installing them.
 */
package com.lanvavio.plugin.device_info;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

/** Registers the device info message channels with Flutter. */
public abstract class TWDeviceInfoServiceSetup {
  /** The codec used by TWNativeDeviceInfoService. */
  public static MessageCodec<Object> getMessageCodec() {
    // A new codec is built on each call, and both channels are created with it.
    return new StandardMessageCodec();
  }

  /**
   * Sets up an instance of `TWNativeDeviceInfoService` to handle messages from the
   * `binaryMessenger`.
   *
   * 這裡會映射到 TWNativeDeviceInfoService 的相關實作
   */
  public static void setUpDeviceInfoHandlers(BinaryMessenger binaryMessenger, TWDeviceInfo.TWNativeDeviceInfoService api) {
      {
          BasicMessageChannel<Object> channel =
                  new BasicMessageChannel<>(
                          binaryMessenger, "dev.flutter.pigeon.tw591_native_service.TWNativeDeviceInfoService.getMacAddress", getMessageCodec());
          // With a null api the handler is set to null, which unregisters the channel so the
          // service can be detached by calling setup again.
          if (api != null) {
              channel.setMessageHandler(
                      (message, reply) -> {
                          ArrayList<Object> wrapped = new ArrayList<>();
                          try {
                              String output = api.getMacAddress();
                              wrapped.add(0, output);
                          } catch (Throwable exception) {
                              // Replaces the list instead of appending to it, so an error reply
                              // never carries a partial result. For example, a SecurityException
                              // becomes [its toString, "SecurityException", the cause and stack
                              // trace text].
                              wrapped = TWDeviceInfo.errorToList(exception);
                          }
                          reply.reply(wrapped);
                      });
          } else {
              channel.setMessageHandler(null);
          }
      }
      {
          // Same pattern as the MAC channel, serving getWidevineId.
          BasicMessageChannel<Object> channel =
                  new BasicMessageChannel<>(
                          binaryMessenger, "dev.flutter.pigeon.tw591_native_service.TWNativeDeviceInfoService.getWidevineId", getMessageCodec());
          if (api != null) {
              channel.setMessageHandler(
                      (message, reply) -> {
                          ArrayList<Object> wrapped = new ArrayList<>();
                          try {
                              String output = api.getWidevineId();
                              wrapped.add(0, output);
                          } catch (Throwable exception) {
                              wrapped = TWDeviceInfo.errorToList(exception);
                          }
                          reply.reply(wrapped);
                      });
          } else {
              channel.setMessageHandler(null);
          }
      }
  }
}
