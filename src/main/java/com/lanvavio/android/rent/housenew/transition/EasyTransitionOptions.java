/*
 * Records where chosen views of an activity sit on screen and how big they are, so the data can
 * travel in a Parcel. makeTransitionOptions wraps the activity and the views. update must run
 * before getAttrs, which returns null until then. Each update replaces the list with a fresh
 * snapshot. ViewAttrs writes and reads its five fields in one fixed order.
 */
package com.lanvavio.android.rent.housenew.transition;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class EasyTransitionOptions {

    private Activity activity;
    private View[] views;
    private ArrayList<ViewAttrs> attrs;

    public EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    /**
     * Called with no views, the varargs array is empty rather than null, so update produces an
     * empty list.
     */
    public static EasyTransitionOptions makeTransitionOptions(Activity activity,
                                                              View... views) {
        EasyTransitionOptions transitionOptions = new EasyTransitionOptions(activity, views);
        return transitionOptions;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null until update has run with a non-null views array.
     */
    public ArrayList<ViewAttrs> getAttrs() {
        return attrs;
    }

    public void update() {
        // With a null array the method returns early and leaves any earlier snapshot in place.
        if (views == null) {
            return;
        }
        attrs = new ArrayList<>();
        for (View view : views) {
            final int[] outLocation = new int[2];
            // The values are absolute screen pixels. Width and height are 0 if the view has not
            // been laid out yet.
            view.getLocationOnScreen(outLocation);
            // Integer pixels are widened to float. For example, a view at (40, 300) sized 200x100
            // becomes ViewAttrs(id, 40f, 300f, 200f, 100f).
            attrs.add(new ViewAttrs(view.getId(), outLocation[0], outLocation[1], view.getWidth(), view.getHeight()));
        }
    }

    public static class ViewAttrs implements Parcelable {
        public int id;
        public float startX;
        public float startY;
        public float width;
        public float height;

        public ViewAttrs(int id, float startX, float startY, float width, float height) {
            this.id = id;
            this.startX = startX;
            this.startY = startY;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the reads in ViewAttrs(Parcel): id, startX, startY, width,
            // height. Reordering either side would mix up the values when they are read back.
            dest.writeInt(this.id);
            dest.writeFloat(this.startX);
            dest.writeFloat(this.startY);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        protected ViewAttrs(Parcel in) {
            this.id = in.readInt();
            this.startX = in.readFloat();
            this.startY = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        /**
         * Parcelable requires a static CREATOR to rebuild ViewAttrs from a Parcel. newArray
         * returns an array of nulls that the framework fills in.
         */
        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
