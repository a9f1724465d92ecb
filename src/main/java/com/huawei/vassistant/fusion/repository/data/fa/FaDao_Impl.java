package com.huawei.vassistant.fusion.repository.data.fa;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FaDao_Impl implements FaDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FaInfo> __insertionAdapterOfFaInfo;

    public FaDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfFaInfo = new EntityInsertionAdapter<FaInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `fa` (`id`,`contentId`,`abilityId`,`abilityName`,`packageName`,`serviceName`,`moduleName`,`version`,`versionCode`,`name`,`dimension`,`snapshotUrl`,`maxHeight`,`height`,`width`,`area`,`hasBottomMargin`,`columnId`,`extInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FaInfo entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getContentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getContentId());
                }
                if (entity.getAbilityId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getAbilityId());
                }
                if (entity.getAbilityName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getAbilityName());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPackageName());
                }
                if (entity.getServiceName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getServiceName());
                }
                if (entity.getModuleName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getModuleName());
                }
                if (entity.getVersion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getVersion());
                }
                if (entity.getVersionCode() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getVersionCode());
                }
                if (entity.getName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getName());
                }
                if (entity.getDimension() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDimension());
                }
                if (entity.getSnapshotUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getSnapshotUrl());
                }
                statement.bindLong(13, entity.getMaxHeight());
                statement.bindLong(14, entity.getHeight());
                statement.bindLong(15, entity.getWidth());
                statement.bindLong(16, entity.getArea());
                statement.bindLong(17, entity.getHasBottomMargin() ? 1 : 0);
                if (entity.getColumnId() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getColumnId());
                }
                if (entity.getExtInfo() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getExtInfo());
                }
            }
        };
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return FaDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public String getTableName() {
        return FaDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(final List<? extends FaInfo> data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFaInfo.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flow<List<FaInfo>> queryDataList() {
        final String _sql = "SELECT * FROM fa";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"fa"}, new Callable<List<FaInfo>>() {
            @Override
            public List<FaInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
                    final int _cursorIndexOfAbilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityName");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
                    final int _cursorIndexOfModuleName = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleName");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "versionCode");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfDimension = CursorUtil.getColumnIndexOrThrow(_cursor, "dimension");
                    final int _cursorIndexOfSnapshotUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotUrl");
                    final int _cursorIndexOfMaxHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "maxHeight");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
                    final int _cursorIndexOfHasBottomMargin = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBottomMargin");
                    final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final List<FaInfo> _result = new ArrayList<FaInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpContentId;
                        if (_cursor.isNull(_cursorIndexOfContentId)) {
                            _tmpContentId = null;
                        } else {
                            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        }
                        final String _tmpAbilityId;
                        if (_cursor.isNull(_cursorIndexOfAbilityId)) {
                            _tmpAbilityId = null;
                        } else {
                            _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
                        }
                        final String _tmpAbilityName;
                        if (_cursor.isNull(_cursorIndexOfAbilityName)) {
                            _tmpAbilityName = null;
                        } else {
                            _tmpAbilityName = _cursor.getString(_cursorIndexOfAbilityName);
                        }
                        final String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }
                        final String _tmpServiceName;
                        if (_cursor.isNull(_cursorIndexOfServiceName)) {
                            _tmpServiceName = null;
                        } else {
                            _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
                        }
                        final String _tmpModuleName;
                        if (_cursor.isNull(_cursorIndexOfModuleName)) {
                            _tmpModuleName = null;
                        } else {
                            _tmpModuleName = _cursor.getString(_cursorIndexOfModuleName);
                        }
                        final String _tmpVersion;
                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            _tmpVersion = null;
                        } else {
                            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                        }
                        final String _tmpVersionCode;
                        if (_cursor.isNull(_cursorIndexOfVersionCode)) {
                            _tmpVersionCode = null;
                        } else {
                            _tmpVersionCode = _cursor.getString(_cursorIndexOfVersionCode);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpDimension;
                        if (_cursor.isNull(_cursorIndexOfDimension)) {
                            _tmpDimension = null;
                        } else {
                            _tmpDimension = _cursor.getString(_cursorIndexOfDimension);
                        }
                        final String _tmpSnapshotUrl;
                        if (_cursor.isNull(_cursorIndexOfSnapshotUrl)) {
                            _tmpSnapshotUrl = null;
                        } else {
                            _tmpSnapshotUrl = _cursor.getString(_cursorIndexOfSnapshotUrl);
                        }
                        final int _tmpMaxHeight = _cursor.getInt(_cursorIndexOfMaxHeight);
                        final int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        final int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        final int _tmpArea = _cursor.getInt(_cursorIndexOfArea);
                        final boolean _tmpHasBottomMargin = _cursor.getInt(_cursorIndexOfHasBottomMargin) != 0;
                        final String _tmpColumnId;
                        if (_cursor.isNull(_cursorIndexOfColumnId)) {
                            _tmpColumnId = null;
                        } else {
                            _tmpColumnId = _cursor.getString(_cursorIndexOfColumnId);
                        }
                        final String _tmpExtInfo;
                        if (_cursor.isNull(_cursorIndexOfExtInfo)) {
                            _tmpExtInfo = null;
                        } else {
                            _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        }
                        _result.add(new FaInfo(_tmpId,_tmpContentId,_tmpAbilityId,_tmpAbilityName,_tmpPackageName,_tmpServiceName,_tmpModuleName,_tmpVersion,_tmpVersionCode,_tmpName,_tmpDimension,_tmpSnapshotUrl,_tmpMaxHeight,_tmpHeight,_tmpWidth,_tmpArea,_tmpHasBottomMargin,_tmpColumnId,_tmpExtInfo));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object clearWithoutNotify(String s, Object[] os, Continuation<? super Boolean> continuation) {
        return FaDao.DefaultImpls.clearWithoutNotify(this, s, os, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
