package com.syvovan.android.database.dao;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.m;
import androidx.room.p;

import com.syvovan.android.database.entities.DeviceInfo;

import d.s.a.f_2;

/**
 * Row access for the Metadata table, tied to a log entry through logInfoId. `Metadata` and
 * metadata name the same table because SQLite ignores case in table names.
 */
public final class MetadataDaoImpl implements MetadataDao {

    private final j_2 __db;

    private final androidx.room.c_2<DeviceInfo> __insertionAdapterOfDeviceInfo_1;

    public MetadataDaoImpl(j_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceInfo_1 =
                new androidx.room.c_2<DeviceInfo>(__db) {
                    @Override
                    public String d() {
                        // Only id passes through nullif. An id of 0 becomes NULL, and SQLite picks
                        // a rowid when id is the integer primary key. logInfoId is stored as
                        // given, including 0. logInfoId is placeholder 1 and id is placeholder 2,
                        // matching the binds below.
                        return "INSERT OR ABORT INTO `Metadata`(`logInfoId`,`id`,`deviceId`,`uid`,`application`,`osVersion`,"
                                + "`appVersion`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
                    }

                    @Override
                    public void g(f_2 statement, DeviceInfo entity) {
                        // logInfoId and id have no null branch; each of the five text fields does.
                        statement.f0(1, entity.logInfoId);
                        statement.f0(2, entity.id);
                        if (entity.deviceId == null) {
                            statement.G0(3);
                        } else {
                            statement.F(3, entity.deviceId);
                        }
                        if (entity.uid == null) {
                            statement.G0(4);
                        } else {
                            statement.F(4, entity.uid);
                        }
                        if (entity.application == null) {
                            statement.G0(5);
                        } else {
                            statement.F(5, entity.application);
                        }
                        if (entity.osVersion == null) {
                            statement.G0(6);
                        } else {
                            statement.F(6, entity.osVersion);
                        }
                        if (entity.appVersion == null) {
                            statement.G0(7);
                        } else {
                            statement.F(7, entity.appVersion);
                        }
                    }
                };
        // The adapters and statement below are built but not kept by this DAO.
        new androidx.room.b<DeviceInfo>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `Metadata` WHERE `id` = ?";
            }

            @Override
            public void g(
                    f_2 statement, DeviceInfo entity) {
                statement.f0(1, entity.id);
            }
        };
        new androidx.room.b<DeviceInfo>(__db) {
            @Override
            public String d() {
                return "UPDATE OR ABORT `Metadata` SET `logInfoId` = ?,`id` = ?,`deviceId` = ?,`uid` = ?,`application`"
                        + " = ?,`osVersion` = ?,`appVersion` = ? WHERE `id` = ?";
            }

            @Override
            public void g(
                    f_2 statement, DeviceInfo entity) {
                statement.f0(1, entity.logInfoId);
                statement.f0(2, entity.id);
                if (entity.deviceId == null) {
                    statement.G0(3);
                } else {
                    statement.F(3, entity.deviceId);
                }
                if (entity.uid == null) {
                    statement.G0(4);
                } else {
                    statement.F(4, entity.uid);
                }
                if (entity.application == null) {
                    statement.G0(5);
                } else {
                    statement.F(5, entity.application);
                }
                if (entity.osVersion == null) {
                    statement.G0(6);
                } else {
                    statement.F(6, entity.osVersion);
                }
                if (entity.appVersion == null) {
                    statement.G0(7);
                } else {
                    statement.F(7, entity.appVersion);
                }
                statement.f0(8, entity.id);
            }
        };
        new p(__db) {
            @Override
            public String d() {
                return "DELETE FROM metadata";
            }
        };
    }

    @Override
    public long insert(DeviceInfo s) {
        // The result is returned only after s(). If i(s) throws, s() is skipped and h() still
        // runs.
        __db.c();
        try {
            long _result=__insertionAdapterOfDeviceInfo_1.i(s);
            __db.s();
            return _result;
        } finally {
            __db.h();
        }
    }

    @Override
    public DeviceInfo getByLogInfoId(int id) {
        // Filters on logInfoId rather than id.
        final String _sql = "SELECT * FROM metadata WHERE logInfoId=?";
        final m _statement =
                m.c(_sql, 1);
        _statement.f0(1, id);
        final Cursor _cursor = __db.q(_statement);
        try {
            // A missing column throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfLogInfoId = _cursor.getColumnIndexOrThrow("logInfoId");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfApplication = _cursor.getColumnIndexOrThrow("application");
            final int _cursorIndexOfOsVersion = _cursor.getColumnIndexOrThrow("osVersion");
            final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("appVersion");
            final DeviceInfo _result;
            // When several rows share one logInfoId, only the first row the query yields is
            // returned; with no row, the result is null.
            if (_cursor.moveToFirst()) {
                _result = new DeviceInfo();
                _result.logInfoId = _cursor.getInt(_cursorIndexOfLogInfoId);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.deviceId = _cursor.getString(_cursorIndexOfDeviceId);
                _result.uid = _cursor.getString(_cursorIndexOfUid);
                _result.application = _cursor.getString(_cursorIndexOfApplication);
                _result.osVersion = _cursor.getString(_cursorIndexOfOsVersion);
                _result.appVersion = _cursor.getString(_cursorIndexOfAppVersion);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.f();
        }
    }
}
