/*
 * Typed key/value attachment used in ReportRequest. The type field keeps a ValueType code, and
 * fromOrdinal maps a code back to the enum. The Parcel carries key, value and type only.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class TypedParam implements Parcelable {

    public enum ValueType {
        STRING(1),
        INTEGER(2),
        FLOAT(3),
        LONG(4),
        DOUBLE(5),
        BOOLEAN(6),
        JSON(7),
        JSONARRAY(8);

        /**
         * Codes 1 to 8 are kept here, apart from the built-in ordinal() that starts at 0.
         */
        int ordinal;

        ValueType(int ordinal) {
            this.ordinal = ordinal;
        }

        /**
         * Returns the first constant whose code matches. -1 and any code outside 1 to 8 fall back
         * to STRING, for example 3 gives FLOAT and 0 gives STRING.
         */
        public static ValueType fromOrdinal(int ordinal) {
            if (ordinal != -1) {
                for (ValueType type : ValueType.values()) {
                    if (ordinal == type.ordinal) {
                        return type;
                    }
                }
            }
            return ValueType.STRING;
        }
    }

    public int id;

    public String key;

    public String value;

    public int type;

    public int requestId;

    /**
     * Leaves type at 0, which fromOrdinal reads as STRING.
     */
    public TypedParam() {
    }

    public TypedParam(String key, String value) {
        // Sets code 1, so the two-argument form is always a STRING parameter.
        this.type = ValueType.STRING.ordinal;
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and requestId are left out, so they are 0 on the rebuilt copy.
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeInt(this.type);
    }

    public TypedParam(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<TypedParam> CREATOR = new Creator<TypedParam>() {
        @Override
        public TypedParam createFromParcel(Parcel source) {
            return new TypedParam(source);
        }

        @Override
        public TypedParam[] newArray(int size) {
            return new TypedParam[size];
        }
    };
}
