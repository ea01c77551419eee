/*
 * Sends one tracking report to a server and reports the outcome through a VponAtsListener. The
 * constructor asks LocationHelper for location updates. tracker() checks the tracker URL, fetches
 * the advertising ID on a new thread, then posts a task to the main looper. That task starts an
 * UploadTask, which builds a JSON body with the last known location, posts it and reads a numeric
 * status from the X-ADON-STATUS response header. A pending-conversion flag in
 * StorageSharedPreference switches the report's method to Conversion, and the flag is cleared
 * after a successful send.
 */
package com.evrerio.ats;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.json.JSONObject;

import vpadn.AdvertisingIdHolder;
import vpadn.LocationHelper;
import vpadn.TrackerStatus;
import vpadn.TrackerUrlBuilder;
import vpadn.TrackingHttpClient;
import vpadn.TrackingJsonBuilder;

public final class VponAts {

    /**
     * Log tag used by every log call in this class, including those in UploadTask.
     */
    public static final String              LT  = "VPADN-ATS";

    private Context                         context;
    private VponAtsListener                 listener;
    private String                          trackerUrl  = "";

    /**
     * Last known location, shared with UploadTask, which overwrites all three values before each
     * send and resets them to zero when no fix is available.
     */
    double latitude = 0.0D;
    double longitude = 0.0D;
    float accuracy = 0.0F;

    /**
     * Expects execute arguments in the order post address, key, conversion flag, and casts each
     * one without checking its type.
     */
    class UploadTask extends AsyncTask<Object, Void, Integer> {

        private VponAts owner;

        private UploadTask() {
            super();
            this.owner        = VponAts.this;
        }

        @Override
        protected Integer doInBackground(Object... params) {

            // Runs on a worker thread; the returned status code is handed to onPostExecute on the
            // main thread.
            return sendTracking(params);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // A negative status, including the -1002 default, counts as failure; zero or above
            // counts as success, and the listener receives the code as a string.
            if (result < 0) {
                TrackerStatus.handleErrorCode(result);

                if (this.owner.listener != null) {
                    this.owner.listener.onVponAtsFail(String.valueOf(result));
                }
            } else {
                // Clearing the flag only after success means a failed conversion is sent again as
                // a conversion on the next tracker() call.
                if (StorageSharedPreference.hasPendingConversion(this.owner.context)) {
                    StorageSharedPreference.clearPendingConversion(this.owner.context);
                }

                if (this.owner.listener != null) {
                    this.owner.listener.onVponAtsSuccess(String.valueOf(result));
                }
            }
        }

        private Integer sendTracking(Object... params) {

            String    url             = (String)    params[0];
            String    key             = (String)    params[1];
            Boolean   isConversion    = (Boolean)   params[2];
            JSONObject json           = null;

            // Stays -1002 when any exception is thrown before the status header is read, since
            // every catch below only prints the stack trace.
            int res = -1002;

            try {

                    // Without a last location the report carries zeros rather than the previous
                    // fix.
                    if (LocationHelper.getInstance(this.owner.context).getLastLocation() != null) {
                        this.owner.latitude = LocationHelper.getInstance(this.owner.context).getLastLocation().getLatitude();
                        this.owner.longitude = LocationHelper.getInstance(this.owner.context).getLastLocation().getLongitude();
                        this.owner.accuracy = LocationHelper.getInstance(this.owner.context).getLastLocation().getAccuracy();
                    } else {
                        this.owner.latitude = 0.0D;
                        this.owner.longitude = 0.0D;
                        this.owner.accuracy = 0.0F;
                    }

                    json        = TrackingJsonBuilder.build(this.owner.context, this.owner.latitude, this.owner.longitude, this.owner.accuracy, key);

                    // conversion tracking: set the method to Conversion
                    if (isConversion) {
                        json.remove("method");
                        json.put("method", "Conversion");
                    }

                    Log.i(VponAts.LT, "JSON:" + json.toString() + "\n");
                    Log.i(VponAts.LT, "url: " + url + "\n");
                    Log.i(VponAts.LT, "key: " + key + "\n");

                    // The JSON text is the request body and params[0] is the address it is posted
                    // to.
                    HttpResponse response = TrackingHttpClient.getInstance().post(json.toString(), url, "1.0.1");

                    // log response headers
                    for (Header header : response.getAllHeaders()) {
                        Log.i(VponAts.LT, "response header:" + header.getValue());
                    }

                    // A missing header makes getLastHeader return null, and a non-numeric value
                    // makes Integer.valueOf throw; both are caught, so the result stays -1002. A
                    // header of "-3" gives -3, which is reported as a failure.
                    int statusCode = Integer.valueOf(response.getLastHeader("X-ADON-STATUS").getValue());
                    res = statusCode;

            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceUnavailableException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

    }

    /**
     * <Pre>
     * Constructor method.
     * </Pre>
     *
     * @param context                       the android app context.
     * @param trackerUrl                    the String of tracker url.
     * @param listener                      the VponAtsListener listener.
     */
    public VponAts(final Context context, String trackerUrl, final VponAtsListener listener) {

        this.context        = context;
        this.trackerUrl     = trackerUrl;
        this.listener       = listener;

        try {

            // request location updates
            LocationHelper manager = LocationHelper.getInstance(this.context);
            // A failure here is logged as a missing location permission, but construction still
            // completes and later reports carry zero coordinates.
            manager.requestLocation();

        } catch (Exception e) {
            Log.w(VponAts.LT, "AdManager Permission:No android.permission.ACCESS_FINE_LOCATION");
        }
    }

    // for trackerUrl
    public final void tracker() {

        final String   warning    = TrackerStatus.checkTrackerUrl(this.trackerUrl);

        // A warning is only passed to the listener; the report is still sent.
        if (warning != ""){
            if (this.listener != null) {
                this.listener.onVponAtsWarning(warning);
            }
        }

        final Runnable sendTask = new Runnable() {

            @Override
            public void run() {

                // The conversion flag is read when the task runs on the main thread, not when
                // tracker() is called.
                final boolean isConversion  = StorageSharedPreference.hasPendingConversion(context);
                final String key            = TrackerUrlBuilder.build(trackerUrl, isConversion);

                // The value built by TrackerUrlBuilder goes in as params[0], the post address, and
                // the raw trackerUrl goes in as params[1], the key passed to TrackingJsonBuilder.
                new UploadTask().execute(key, trackerUrl, isConversion);
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Called off the main thread before the upload is queued; an exception is
                    // logged and the send still goes ahead.
                    AdvertisingIdHolder.instance().getAdvertisingId(context);
                } catch (Exception e) {
                    Log.e(VponAts.LT, "AdvertisingIdHolder.instance().getAdvertisingId(mc); return Exception", e);
                }

                try {
                    // Returns to the main looper so the UploadTask is created and executed on the
                    // UI thread, where AsyncTask expects to be started.
                    new Handler(context.getMainLooper()).post(sendTask);
                } catch (Exception e) {
                    Log.e(VponAts.LT, "go back main thread throw Exception", e);
                }
            }
        }).start();

    }

}
