package com.lanvavio.plugin.exit;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Types shared by the exit message channel. */
public class TWExit {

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
   * Shapes failures into [code, message, details] for the channel reply. For a non-FlutterError
   * the code is toString and the message the simple class name.
   */
  protected static ArrayList<Object> errorToList(Throwable error) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    if (error instanceof FlutterError) {
      FlutterError flutterError = (FlutterError) error;
      errorList.add(flutterError.code);
      errorList.add(flutterError.getMessage());
      errorList.add(flutterError.details);
    } else {
      errorList.add(error.toString());
      errorList.add(error.getClass().getSimpleName());
      errorList.add(
          "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    }
    return errorList;
  }

  /** Handler of exit messages from Flutter. */
  public interface TWNativeExitService {

    /**
     * Called on the platform thread by the channel handler; if it returns, a null result is
     * replied.
     */
    void exitApp();
  }
}
