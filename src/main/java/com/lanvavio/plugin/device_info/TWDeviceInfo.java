package com.lanvavio.plugin.device_info;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Types shared by the device info message channels. */
public class TWDeviceInfo {

  /**
   * Error class for passing custom error details to Flutter.
   */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /**
   * Builds the three-element error reply sent back over a channel. A FlutterError keeps its own
   * code, message and details; any other throwable becomes its toString, simple class name, and
   * cause plus stack trace.
   */
  protected static ArrayList<Object> errorToList(Throwable error) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (error instanceof FlutterError) {
      FlutterError flutterError = (FlutterError) error;
      errorList.add(flutterError.code);
      errorList.add(flutterError.getMessage());
      errorList.add(flutterError.details);
    } else {
      // Non-FlutterError path: slot 0 holds the full toString, used as the code, and slot 1 the
      // simple class name.
      errorList.add(error.toString());
      errorList.add(error.getClass().getSimpleName());
      errorList.add(
          "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
    return errorList;
  }

  /** Handler of device info messages from Flutter. */
  public interface TWNativeDeviceInfoService {

    /**
     * Returns an empty string rather than null when no address is available.
     */
    @NonNull
    String getMacAddress();

    /**
     * Returns an empty string rather than null when the ID cannot be read.
     */
    @NonNull
    String getWidevineId();
  }
}
