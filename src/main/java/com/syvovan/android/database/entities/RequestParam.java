/*
 * Key/value parameter with a type code, stored by RequestParamDaoImpl and parcelled inside
 * RequestRecord. The type field keeps a ValueType code number rather than the enum, and getType
 * decodes it on demand.
 */
package com.syvovan.android.database.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestParam implements Parcelable {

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
         * Codes run 1 to 8 and are separate from the built-in ordinal(), which counts from 0; the
         * int type field stores these codes.
         */
        int ordinal;

        ValueType(int ordinal) {
            this.ordinal = ordinal;
        }

        /**
         * Scans for a matching code and falls back to STRING. For example, 7 gives JSON, while -1,
         * 0 or 9 give STRING.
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

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Stores the enum's code, for example 6 for BOOLEAN.
     */
    public RequestParam(String key, String value, ValueType type) {
        this.type = type.ordinal;
        this.key = key;
        this.value = value;
    }

    /**
     * Decodes through TypedParam.ValueType, which uses the same codes 1 to 8. With the
     * two-argument constructor type stays 0, so this returns STRING.
     */
    public TypedParam.ValueType getType() {
        return TypedParam.ValueType.fromOrdinal(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and requestId are not parceled, so they read back as 0.
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeInt(this.type);
    }

    public RequestParam(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<RequestParam> CREATOR = new Creator<RequestParam>() {
        @Override
        public RequestParam createFromParcel(Parcel source) {
            return new RequestParam(source);
        }

        @Override
        public RequestParam[] newArray(int size) {
            return new RequestParam[size];
        }
    };
}
