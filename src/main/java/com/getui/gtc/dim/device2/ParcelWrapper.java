/*
 * Wraps a list of Parcelables of one class so the list can travel as a single Parcelable.
 * writeToParcel writes the element class name, then the typed list. The Parcel constructor reads
 * the name back, loads that class and reads one of its static fields by reflection to get the
 * Creator for every element. The class of the first element stands for all elements. Failures are
 * logged, which can leave items or className null.
 */
package com.getui.gtc.dim.device2;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H1eac45a2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelWrapper implements Parcelable {
    public List<Parcelable> items;

    private String className;

    public ParcelWrapper(List<Parcelable> items) {
        try {
            this.items = items;
            // An empty list makes get(0) throw. The error is logged and className stays null.
            this.className = items.get(0).getClass().getName();
        } catch (Throwable t) {
            LogHelper.warn(t);
        }
    }

    public ParcelWrapper(Parcel in) {
        try {
            this.className = in.readString();
            // Class.forName uses this class's loader. The field read is static, so field.get
            // receives null.
            Field field = Class.forName(className).getDeclaredField(H1eac45a2._se_v1("").intern());
            field.setAccessible(true);
            this.items = new ArrayList<>();
            in.readTypedList(this.items, (Creator) field.get(null));
        } catch (Throwable t) {
            LogHelper.warn(t);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeTypedList(this.items);
    }

    public static final Creator<ParcelWrapper> CREATOR = new Creator<ParcelWrapper>() {

        public ParcelWrapper createFromParcel(Parcel parcel) {
            return new ParcelWrapper(parcel);
        }

        public ParcelWrapper[] newArray(int i) {
            return new ParcelWrapper[i];
        }
    };
}
