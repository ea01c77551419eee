/*
 * Stand-in for Flutter's MessageCodec (the Flutter engine is a host program, not served by Maven Central): turns a
 * message into bytes and back.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
