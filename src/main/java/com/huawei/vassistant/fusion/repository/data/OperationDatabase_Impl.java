/*
 * Defines the concrete Room database behind OperationDatabase: it creates, drops, checks and
 * empties 26 SQLite tables and hands out one DAO object per DAO type on demand. When Room opens
 * the database file, createOpenHelper wires a RoomOpenHelper delegate into the platform SQLite
 * helper, and that delegate runs createAllTables, dropAllTables and onValidateSchema as the file's
 * state requires. The CREATE TABLE statements, the expected TableInfo built in onValidateSchema,
 * the table list given to the InvalidationTracker and the DELETE list in clearAllTables all name
 * the same tables and must change together. The DAO getters share one lazily filled volatile field
 * per DAO, guarded by this object's monitor.
 */
package com.huawei.vassistant.fusion.repository.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.operationapi.data.greeting.OfflineGreetingDao;
import com.huawei.operationapi.data.greeting.OfflineGreetingDao_Impl;
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportDao;
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportDao_Impl;
import com.huawei.operationapi.data.radio.RadioDao;
import com.huawei.operationapi.data.radio.RadioDao_Impl;
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDao;
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDao_Impl;
import com.huawei.vassistant.fusion.repository.data.banner.BannerDao;
import com.huawei.vassistant.fusion.repository.data.banner.BannerDao_Impl;
import com.huawei.vassistant.fusion.repository.data.book.BookDao;
import com.huawei.vassistant.fusion.repository.data.book.BookDao_Impl;
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigDao;
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigDao_Impl;
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendDao;
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendDao_Impl;
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicDao;
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicDao_Impl;
import com.huawei.vassistant.fusion.repository.data.fa.FaDao;
import com.huawei.vassistant.fusion.repository.data.fa.FaDao_Impl;
import com.huawei.vassistant.fusion.repository.data.forum.ForumDao;
import com.huawei.vassistant.fusion.repository.data.forum.ForumDao_Impl;
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppDao;
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppDao_Impl;
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreetingDao;
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreetingDao_Impl;
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailDao;
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailDao_Impl;
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppDao;
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppDao_Impl;
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkDao;
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkDao_Impl;
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentDao;
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentDao_Impl;
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnDao;
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnDao_Impl;
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartDao;
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartDao_Impl;
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordDao;
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordDao_Impl;
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankDao;
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankDao_Impl;
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboDao;
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only this class knows the schema at version 27. Callers reach it through the OperationDatabase
 * type that Room's builder returns. A single instance is shared by all DAOs it creates, since each
 * DAO is given this object as its database.
 */
@SuppressWarnings({"unchecked", "deprecation"}) public final class OperationDatabase_Impl extends OperationDatabase {

  // Each field below holds the one DAO object for its type. It stays null until the matching
  // getter first runs. The volatile modifier lets the unsynchronized null check in the getters see
  // an object that is fully constructed, once another thread has published it inside the
  // synchronized block.
  private volatile OnlineGreetingDao _onlineGreetingDao;

  private volatile OfflineGreetingDao _offlineGreetingDao;

  private volatile BannerDao _bannerDao;

  private volatile WeatherAnimationDao _weatherAnimationDao;

  private volatile RadioDao _radioDao;

  private volatile NotifyHiSuggestionReportDao _notifyHiSuggestionReportDao;

  private volatile WeiboDao _weiboDao;

  private volatile EpidemicDao _epidemicDao;

  private volatile H5DetailDao _h5DetailDao;

  private volatile DoraRecommendDao _doraRecommendDao;

  private volatile MainPageColumnDao _mainPageColumnDao;

  private volatile IpContentDao _ipContentDao;

  private volatile ForumDao _forumDao;

  private volatile MusicChartDao _musicChartDao;

  // Unlike the other fields, this one is filled and returned by the getter named weatherConfigDao,
  // not by a getter named after CloudConfigDao.
  private volatile CloudConfigDao _cloudConfigDao;

  private volatile GameAppDao _gameAppDao;

  private volatile HotParkDao _hotParkDao;

  private volatile VideoRankDao _videoRankDao;

  private volatile HotAppDao _hotAppDao;

  private volatile OptRecordDao _optRecordDao;

  private volatile BookDao _bookDao;

  private volatile FaDao _faDao;

  // Room calls this once while building the database. The returned helper does not open the file
  // here; the delegate's callbacks run later, on the first getWritableDatabase or
  // getReadableDatabase call.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 27 is the schema version the file is upgraded to. The two hash strings passed after
    // the delegate are the identity hash, also written into room_master_table below, and a legacy
    // hash. RoomOpenHelper compares them with the value stored in an existing file and refuses to
    // open one whose stored hash matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(27) {
      // Runs only for a fresh file, or after dropAllTables during a destructive migration. Every
      // statement uses IF NOT EXISTS, so running it again over tables that already exist changes
      // nothing. No table has foreign keys, so the order of the statements does not matter to
      // SQLite.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // An INTEGER PRIMARY KEY with AUTOINCREMENT takes the rowid. An insert that leaves id
        // unset gets a new value above any value ever used in the table, even after rows are
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `online_greeting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL)");
        // Holds the same id and word columns as the table above, plus two NOT NULL integer
        // columns. Because of those columns, an insert must give startHour and endHour values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_greeting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL, `startHour` INTEGER NOT NULL, `endHour` INTEGER NOT NULL)");
        // Here the primary key is the TEXT column id, so rows are identified by a string supplied
        // by the caller rather than by a generated number. An insert with an id already present
        // conflicts on the key, and the DAO's conflict strategy, not shown here, decides what
        // happens. All 24 columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banner` (`id` TEXT NOT NULL, `contentId` TEXT NOT NULL, `pageId` TEXT NOT NULL, `actionColumnId` TEXT NOT NULL, `columnId` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `webUrl` TEXT NOT NULL, `deepLink` TEXT NOT NULL, `deepLinkPackageName` TEXT NOT NULL, `commandKey` TEXT NOT NULL, `commandValue` TEXT NOT NULL, `commercialFlag` INTEGER NOT NULL, `hagAdContent` TEXT NOT NULL, `needReceipt` INTEGER NOT NULL, `promotionTraceId` TEXT NOT NULL, `activityId` TEXT NOT NULL, `actionId` TEXT NOT NULL, `abilityId` TEXT NOT NULL, `standBy` TEXT NOT NULL, `corpusId` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `additions` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather_animation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `jsonPath` TEXT NOT NULL)");
        // The generated key here is innerId, while the TEXT column id is an ordinary NOT NULL
        // column with no uniqueness. Two rows may therefore carry the same id value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_morning_radio` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, `album` TEXT NOT NULL, `artist` TEXT NOT NULL, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, `innerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL)");
        // Has the same ten columns as group_morning_radio plus contentId. The next two tables
        // repeat this 11-column shape exactly, so any column change here is usually needed in all
        // three, in both this DDL and onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_recommended_music` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, `album` TEXT NOT NULL, `artist` TEXT NOT NULL, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, `innerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `contentId` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_listen_voice` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, `album` TEXT NOT NULL, `artist` TEXT NOT NULL, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, `innerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `contentId` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_sleep_music` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `photoUrl` TEXT NOT NULL, `album` TEXT NOT NULL, `artist` TEXT NOT NULL, `duration` INTEGER NOT NULL, `id` TEXT NOT NULL, `innerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `contentId` TEXT NOT NULL)");
        // startTime and endTime are NOT NULL integers, and groupType is stored as TEXT. innerId is
        // the generated key, as in the group tables above.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `times_rule` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `groupType` TEXT NOT NULL, `innerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The generated key column is dataBaseId, not id. Code that reads rows back must use that
        // name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hi_suggestion_report_data` (`recId` TEXT NOT NULL, `serviceId` TEXT NOT NULL, `event` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // flag is the only column in this table without NOT NULL, so it alone may hold SQL NULL.
        // It is validated with notNull false below, and the entity field must therefore accept
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weibo` (`tabTitle` TEXT NOT NULL, `fromName` TEXT NOT NULL, `packageName` TEXT NOT NULL, `title` TEXT NOT NULL, `hotCount` INTEGER NOT NULL, `flag` INTEGER, `deepLink` TEXT NOT NULL, `quickApp` TEXT NOT NULL, `webUrl` TEXT NOT NULL, `moreDeepLink` TEXT NOT NULL, `moreQuickApp` TEXT NOT NULL, `moreWebUrl` TEXT NOT NULL, `needReceipt` INTEGER NOT NULL, `abilityId` TEXT NOT NULL, `actionId` TEXT NOT NULL, `activityId` TEXT NOT NULL, `receiptType` TEXT NOT NULL, `dataBaseId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `contentId` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `epidemic_model` (`title` TEXT NOT NULL, `contentId` TEXT NOT NULL, `columnId` TEXT NOT NULL, `cardData` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `h5_detail_banner` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageId` TEXT NOT NULL, `columnId` TEXT NOT NULL, `columnName` TEXT NOT NULL, `bannerId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `webUrl` TEXT NOT NULL)");
        // The key is the TEXT column id. The integer columns cardVersion and createId are NOT
        // NULL, so a row cannot be stored without them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dora_recommend` (`id` TEXT NOT NULL, `cardType` TEXT NOT NULL, `cardVersion` INTEGER NOT NULL, `manualVaId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `pictureUrl` TEXT NOT NULL, `createId` INTEGER NOT NULL, `columnId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The column order is wrapped in backticks because ORDER is an SQL keyword. Any
        // hand-written query on this table must quote it the same way. Several values that look
        // numeric or boolean, such as maxContent and isTop, are stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mainpage_column` (`id` TEXT NOT NULL, `columnName` TEXT NOT NULL, `columnNameVisible` TEXT NOT NULL, `localContentType` TEXT NOT NULL, `type` TEXT NOT NULL, `topMargin` TEXT NOT NULL, `broadcastMessage` TEXT NOT NULL, `isTop` TEXT NOT NULL, `maxContent` TEXT NOT NULL, `contentSource` TEXT NOT NULL, `displayType` TEXT NOT NULL, `order` INTEGER NOT NULL, `columnIdentifier` TEXT NOT NULL, `localType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // desc is also an SQL keyword (DESC) and only works as a column name because it is quoted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ip_content` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nickname` TEXT NOT NULL, `desc` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `requestWord` TEXT NOT NULL, `ipDynamicContent` TEXT NOT NULL, `videoList` TEXT NOT NULL, `contentId` TEXT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `name` TEXT NOT NULL, `messageColor` TEXT NOT NULL, `additions` TEXT NOT NULL)");
        // Holds a generated id plus four NOT NULL TEXT columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `forum` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `forumPostCardInfo` TEXT NOT NULL, `additions` TEXT NOT NULL)");
        // This is the one table whose columns are nearly all nullable. The key id is a nullable
        // INTEGER PRIMARY KEY without AUTOINCREMENT. In SQLite such a key is the rowid, so
        // inserting NULL still assigns a number, but a number freed by a delete may be reused.
        // additions is the only NOT NULL column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `music_chart` (`id` INTEGER, `songName` TEXT, `contentImageUrl` TEXT, `isVipSong` INTEGER, `rankNumber` INTEGER, `artistName` TEXT, `playUrl` TEXT, `isPlaying` INTEGER, `hotSongRankLink` TEXT, `leaderboardSummaryLink` TEXT, `contentId` TEXT, `columnId` TEXT, `extInfo` TEXT, `additions` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // A plain three-column key/value table, keyed by the TEXT id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_config` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, `standBy` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by the TEXT id. size is the only integer column, and all 20 columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_app` (`id` TEXT NOT NULL, `contentId` TEXT NOT NULL, `tabTitle` TEXT NOT NULL, `fromName` TEXT NOT NULL, `fromPkg` TEXT NOT NULL, `packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `description` TEXT NOT NULL, `developerName` TEXT NOT NULL, `versionName` TEXT NOT NULL, `icon` TEXT NOT NULL, `secCategory` TEXT NOT NULL, `thirdCategory` TEXT NOT NULL, `size` INTEGER NOT NULL, `downloads` TEXT NOT NULL, `downloadDesc` TEXT NOT NULL, `detailId` TEXT NOT NULL, `partnerId` TEXT NOT NULL, `standBy` TEXT NOT NULL, `additions` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Holds the smallest payload, a single TEXT content column next to the generated id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot_park` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_ranking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` TEXT NOT NULL, `hotName` TEXT NOT NULL, `vodId` TEXT NOT NULL, `hotId` TEXT NOT NULL, `videoType` INTEGER NOT NULL, `verticalPicUrl` TEXT NOT NULL, `titlePicUrl` TEXT NOT NULL, `playUrl` TEXT NOT NULL, `hotVideoRankLink` TEXT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL)");
        // progress is the only INTEGER column besides id. Status-like values such as appStatus and
        // commercialType are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hot_app` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT NOT NULL, `icon` TEXT NOT NULL, `packageName` TEXT NOT NULL, `clickDeepLink` TEXT NOT NULL, `detailId` TEXT NOT NULL, `partnerId` TEXT NOT NULL, `showUrl` TEXT NOT NULL, `clickUrl` TEXT NOT NULL, `contentId` TEXT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `commercialType` TEXT NOT NULL, `appStatus` TEXT NOT NULL, `progress` INTEGER NOT NULL, `additions` TEXT NOT NULL)");
        // Keyed by the TEXT id, with time stored as a NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `opt_record` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `time` INTEGER NOT NULL, `data1` TEXT NOT NULL, `data2` TEXT NOT NULL, `record` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by the TEXT id. Every one of its 19 columns is TEXT NOT NULL, including counts
        // such as clickNum and totalWordSize.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book` (`id` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT NOT NULL, `abilityId` TEXT NOT NULL, `bookChannelUrl` TEXT NOT NULL, `bookshelfUrl` TEXT NOT NULL, `bookName` TEXT NOT NULL, `author` TEXT NOT NULL, `coverWap` TEXT NOT NULL, `introduction` TEXT NOT NULL, `clickNum` TEXT NOT NULL, `status` TEXT NOT NULL, `totalWordSize` TEXT NOT NULL, `tag` TEXT NOT NULL, `readerUrl` TEXT NOT NULL, `bookType` TEXT NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL, `additions` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Mixes TEXT columns with five NOT NULL integer columns, including hasBottomMargin. SQLite
        // has no boolean type, so a boolean field would have to be stored as an integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fa` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` TEXT NOT NULL, `abilityId` TEXT NOT NULL, `abilityName` TEXT NOT NULL, `packageName` TEXT NOT NULL, `serviceName` TEXT NOT NULL, `moduleName` TEXT NOT NULL, `version` TEXT NOT NULL, `versionCode` TEXT NOT NULL, `name` TEXT NOT NULL, `dimension` TEXT NOT NULL, `snapshotUrl` TEXT NOT NULL, `maxHeight` INTEGER NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `area` INTEGER NOT NULL, `hasBottomMargin` INTEGER NOT NULL, `columnId` TEXT NOT NULL, `extInfo` TEXT NOT NULL)");
        // Room's bookkeeping table. It is created here with the data tables so the identity hash
        // can be stored in the same pass.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE against the fixed row key keeps exactly one row in room_master_table.
        // Re-running createAllTables overwrites the stored hash instead of adding a second row.
        // The literal must equal the identity hash passed to RoomOpenHelper, or the next open
        // fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdf4c2ba3f09bf55fb1e786c2e3d48aa')");
      }

      // Called when a version change has no migration path and Room is set to fall back to
      // destructive migration. It drops the same 26 tables that createAllTables builds, and
      // RoomOpenHelper then recreates them, so all stored rows are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop succeed on a file where a given table was never created.
        _db.execSQL("DROP TABLE IF EXISTS `online_greeting`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_greeting`");
        _db.execSQL("DROP TABLE IF EXISTS `banner`");
        _db.execSQL("DROP TABLE IF EXISTS `weather_animation`");
        _db.execSQL("DROP TABLE IF EXISTS `group_morning_radio`");
        _db.execSQL("DROP TABLE IF EXISTS `group_recommended_music`");
        _db.execSQL("DROP TABLE IF EXISTS `group_listen_voice`");
        _db.execSQL("DROP TABLE IF EXISTS `group_sleep_music`");
        _db.execSQL("DROP TABLE IF EXISTS `times_rule`");
        _db.execSQL("DROP TABLE IF EXISTS `hi_suggestion_report_data`");
        _db.execSQL("DROP TABLE IF EXISTS `weibo`");
        _db.execSQL("DROP TABLE IF EXISTS `epidemic_model`");
        _db.execSQL("DROP TABLE IF EXISTS `h5_detail_banner`");
        _db.execSQL("DROP TABLE IF EXISTS `dora_recommend`");
        _db.execSQL("DROP TABLE IF EXISTS `mainpage_column`");
        _db.execSQL("DROP TABLE IF EXISTS `ip_content`");
        _db.execSQL("DROP TABLE IF EXISTS `forum`");
        _db.execSQL("DROP TABLE IF EXISTS `music_chart`");
        _db.execSQL("DROP TABLE IF EXISTS `cloud_config`");
        _db.execSQL("DROP TABLE IF EXISTS `game_app`");
        _db.execSQL("DROP TABLE IF EXISTS `hot_park`");
        _db.execSQL("DROP TABLE IF EXISTS `video_ranking`");
        _db.execSQL("DROP TABLE IF EXISTS `hot_app`");
        _db.execSQL("DROP TABLE IF EXISTS `opt_record`");
        _db.execSQL("DROP TABLE IF EXISTS `book`");
        _db.execSQL("DROP TABLE IF EXISTS `fa`");
        // mCallbacks comes from the RoomDatabase base class and is null when the builder was given
        // no callbacks. The null check avoids a NullPointerException in that case.
        if (mCallbacks != null) {
          // Callbacks are told about the destructive migration only after every drop has run. A
          // callback that inspects the file therefore sees no data tables.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh file and only forwards the event. Listeners are
      // called in registration order, each with the same database handle.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle in the base class before anything else, so base-class code that
        // uses mDatabase sees it during the tracker setup and the user callbacks that follow.
        mDatabase = _db;
        // Installs the InvalidationTracker's triggers on this connection. Without this step,
        // observable queries on these tables would not be told when rows change.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // User onOpen callbacks run last, when the tracker is already active, so writes they
            // make are observed like any other.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes Room's FTS content-sync triggers so a migration
      // can alter tables without old triggers firing. None of the tables here is an FTS table, so
      // the call normally finds nothing to drop.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after a migration, because onPreMigrate only removes triggers that
      // this schema never creates.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the live file against the schema this class expects, one table at a time. It
      // returns at the first table that differs, so with several mismatches only the first, in the
      // order below, is reported. If every table matches, it returns a successful result. Room
      // calls this after creating tables and after migrations, and a failed result stops the open
      // with the message built here.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity equals the table's column count, 2 here. The same holds for every table
        // below, so adding a column means adding one put and, for tidiness, raising the count.
        final HashMap<String, TableInfo.Column> _columnsOnlineGreeting = new HashMap<String, TableInfo.Column>(2);
        // Each Column gives the name, the declared SQL type, whether it is NOT NULL, its position
        // in the primary key (1 for the first key column, 0 for a non-key column) and the expected
        // default, where null means no DEFAULT clause. CREATED_FROM_ENTITY marks these values as
        // the expected side of the comparison.
        _columnsOnlineGreeting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnlineGreeting.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the live table must have none either. An index
        // added to the file but not here would make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnlineGreeting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnlineGreeting = new HashSet<TableInfo.Index>(0);
        // Bundles the expected name, columns, keys and indices into one TableInfo that can be
        // compared as a whole.
        final TableInfo _infoOnlineGreeting = new TableInfo("online_greeting", _columnsOnlineGreeting, _foreignKeysOnlineGreeting, _indicesOnlineGreeting);
        // Reads the actual structure of the table from the open file.
        final TableInfo _existingOnlineGreeting = TableInfo.read(_db, "online_greeting");
        // TableInfo.equals compares the table name, columns, foreign keys and indices. A column
        // with a different type, nullability or key position fails the check even if its name
        // matches.
        if (!_infoOnlineGreeting.equals(_existingOnlineGreeting)) {
          // The message names the table and, in parentheses, the entity class it was expected to
          // match, then prints both structures. A mismatch can be traced by comparing the Expected
          // and Found parts.
          return new RoomOpenHelper.ValidationResult(false, "online_greeting(com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreeting).\n"
                  + " Expected:\n" + _infoOnlineGreeting + "\n"
                  + " Found:\n" + _existingOnlineGreeting);
        }
        // Four columns are expected. id is the only key column at position 1, and startHour and
        // endHour must be NOT NULL INTEGER, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsOfflineGreeting = new HashMap<String, TableInfo.Column>(4);
        _columnsOfflineGreeting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineGreeting.put("word", new TableInfo.Column("word", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineGreeting.put("startHour", new TableInfo.Column("startHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineGreeting.put("endHour", new TableInfo.Column("endHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineGreeting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineGreeting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineGreeting = new TableInfo("offline_greeting", _columnsOfflineGreeting, _foreignKeysOfflineGreeting, _indicesOfflineGreeting);
        final TableInfo _existingOfflineGreeting = TableInfo.read(_db, "offline_greeting");
        if (!_infoOfflineGreeting.equals(_existingOfflineGreeting)) {
          // This failure names an entity in a different package from online_greeting's. The two
          // greeting tables map to classes from separate modules.
          return new RoomOpenHelper.ValidationResult(false, "offline_greeting(com.huawei.operationapi.data.greeting.OfflineGreeting).\n"
                  + " Expected:\n" + _infoOfflineGreeting + "\n"
                  + " Found:\n" + _existingOfflineGreeting);
        }
        // Banner expects 24 columns. The key is id with type TEXT, not INTEGER, so a file where id
        // was declared as an integer would fail here.
        final HashMap<String, TableInfo.Column> _columnsBanner = new HashMap<String, TableInfo.Column>(24);
        _columnsBanner.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("actionColumnId", new TableInfo.Column("actionColumnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("webUrl", new TableInfo.Column("webUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("deepLink", new TableInfo.Column("deepLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("deepLinkPackageName", new TableInfo.Column("deepLinkPackageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("commandKey", new TableInfo.Column("commandKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("commandValue", new TableInfo.Column("commandValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // commercialFlag and needReceipt are the banner's only INTEGER columns. Changing either to
        // TEXT in the DDL alone would fail validation.
        _columnsBanner.put("commercialFlag", new TableInfo.Column("commercialFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("hagAdContent", new TableInfo.Column("hagAdContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("needReceipt", new TableInfo.Column("needReceipt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("promotionTraceId", new TableInfo.Column("promotionTraceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("activityId", new TableInfo.Column("activityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("actionId", new TableInfo.Column("actionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("abilityId", new TableInfo.Column("abilityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("standBy", new TableInfo.Column("standBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("corpusId", new TableInfo.Column("corpusId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBanner.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanner = new TableInfo("banner", _columnsBanner, _foreignKeysBanner, _indicesBanner);
        final TableInfo _existingBanner = TableInfo.read(_db, "banner");
        if (!_infoBanner.equals(_existingBanner)) {
          return new RoomOpenHelper.ValidationResult(false, "banner(com.huawei.vassistant.fusion.repository.data.banner.BannerInfo).\n"
                  + " Expected:\n" + _infoBanner + "\n"
                  + " Found:\n" + _existingBanner);
        }
        // Expects four columns: the generated integer id plus three NOT NULL TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsWeatherAnimation = new HashMap<String, TableInfo.Column>(4);
        _columnsWeatherAnimation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherAnimation.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherAnimation.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeatherAnimation.put("jsonPath", new TableInfo.Column("jsonPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeatherAnimation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeatherAnimation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeatherAnimation = new TableInfo("weather_animation", _columnsWeatherAnimation, _foreignKeysWeatherAnimation, _indicesWeatherAnimation);
        final TableInfo _existingWeatherAnimation = TableInfo.read(_db, "weather_animation");
        if (!_infoWeatherAnimation.equals(_existingWeatherAnimation)) {
          return new RoomOpenHelper.ValidationResult(false, "weather_animation(com.huawei.operationapi.data.weather.animation.WeatherAnimation).\n"
                  + " Expected:\n" + _infoWeatherAnimation + "\n"
                  + " Found:\n" + _existingWeatherAnimation);
        }
        // Expects ten columns. innerId carries key position 1, while id is an ordinary TEXT column
        // with position 0.
        final HashMap<String, TableInfo.Column> _columnsGroupMorningRadio = new HashMap<String, TableInfo.Column>(10);
        _columnsGroupMorningRadio.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("album", new TableInfo.Column("album", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("artist", new TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Marking innerId as the key, and not id, must agree with the PRIMARY KEY in the DDL.
        // Swapping only one side would fail validation.
        _columnsGroupMorningRadio.put("innerId", new TableInfo.Column("innerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMorningRadio.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMorningRadio = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMorningRadio = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMorningRadio = new TableInfo("group_morning_radio", _columnsGroupMorningRadio, _foreignKeysGroupMorningRadio, _indicesGroupMorningRadio);
        final TableInfo _existingGroupMorningRadio = TableInfo.read(_db, "group_morning_radio");
        if (!_infoGroupMorningRadio.equals(_existingGroupMorningRadio)) {
          return new RoomOpenHelper.ValidationResult(false, "group_morning_radio(com.huawei.operationapi.data.radio.type.MorningRadioInfo).\n"
                  + " Expected:\n" + _infoGroupMorningRadio + "\n"
                  + " Found:\n" + _existingGroupMorningRadio);
        }
        // Expects eleven columns: the ten of group_morning_radio plus contentId. The same key
        // column innerId is used.
        final HashMap<String, TableInfo.Column> _columnsGroupRecommendedMusic = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupRecommendedMusic.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("album", new TableInfo.Column("album", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("artist", new TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("innerId", new TableInfo.Column("innerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupRecommendedMusic.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupRecommendedMusic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupRecommendedMusic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupRecommendedMusic = new TableInfo("group_recommended_music", _columnsGroupRecommendedMusic, _foreignKeysGroupRecommendedMusic, _indicesGroupRecommendedMusic);
        final TableInfo _existingGroupRecommendedMusic = TableInfo.read(_db, "group_recommended_music");
        if (!_infoGroupRecommendedMusic.equals(_existingGroupRecommendedMusic)) {
          return new RoomOpenHelper.ValidationResult(false, "group_recommended_music(com.huawei.operationapi.data.radio.type.RecommendedMusicInfo).\n"
                  + " Expected:\n" + _infoGroupRecommendedMusic + "\n"
                  + " Found:\n" + _existingGroupRecommendedMusic);
        }
        // Expects the same 11-column shape as group_recommended_music and must be kept identical
        // to the DDL for group_listen_voice.
        final HashMap<String, TableInfo.Column> _columnsGroupListenVoice = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupListenVoice.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("album", new TableInfo.Column("album", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("artist", new TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("innerId", new TableInfo.Column("innerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupListenVoice.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupListenVoice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupListenVoice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupListenVoice = new TableInfo("group_listen_voice", _columnsGroupListenVoice, _foreignKeysGroupListenVoice, _indicesGroupListenVoice);
        final TableInfo _existingGroupListenVoice = TableInfo.read(_db, "group_listen_voice");
        if (!_infoGroupListenVoice.equals(_existingGroupListenVoice)) {
          return new RoomOpenHelper.ValidationResult(false, "group_listen_voice(com.huawei.operationapi.data.radio.type.ListenVoiceInfo).\n"
                  + " Expected:\n" + _infoGroupListenVoice + "\n"
                  + " Found:\n" + _existingGroupListenVoice);
        }
        // Expects the third copy of the 11-column group shape, checked against group_sleep_music.
        final HashMap<String, TableInfo.Column> _columnsGroupSleepMusic = new HashMap<String, TableInfo.Column>(11);
        _columnsGroupSleepMusic.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("album", new TableInfo.Column("album", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("artist", new TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("innerId", new TableInfo.Column("innerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupSleepMusic.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupSleepMusic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupSleepMusic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupSleepMusic = new TableInfo("group_sleep_music", _columnsGroupSleepMusic, _foreignKeysGroupSleepMusic, _indicesGroupSleepMusic);
        final TableInfo _existingGroupSleepMusic = TableInfo.read(_db, "group_sleep_music");
        if (!_infoGroupSleepMusic.equals(_existingGroupSleepMusic)) {
          return new RoomOpenHelper.ValidationResult(false, "group_sleep_music(com.huawei.operationapi.data.radio.type.SleepMusicInfo).\n"
                  + " Expected:\n" + _infoGroupSleepMusic + "\n"
                  + " Found:\n" + _existingGroupSleepMusic);
        }
        // Expects four columns, with innerId as the integer key and groupType as TEXT.
        final HashMap<String, TableInfo.Column> _columnsTimesRule = new HashMap<String, TableInfo.Column>(4);
        _columnsTimesRule.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesRule.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesRule.put("groupType", new TableInfo.Column("groupType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimesRule.put("innerId", new TableInfo.Column("innerId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimesRule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimesRule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimesRule = new TableInfo("times_rule", _columnsTimesRule, _foreignKeysTimesRule, _indicesTimesRule);
        final TableInfo _existingTimesRule = TableInfo.read(_db, "times_rule");
        if (!_infoTimesRule.equals(_existingTimesRule)) {
          return new RoomOpenHelper.ValidationResult(false, "times_rule(com.huawei.operationapi.data.radio.type.TimesRuleInfo).\n"
                  + " Expected:\n" + _infoTimesRule + "\n"
                  + " Found:\n" + _existingTimesRule);
        }
        // Expects six columns, with dataBaseId as the key at position 1.
        final HashMap<String, TableInfo.Column> _columnsHiSuggestionReportData = new HashMap<String, TableInfo.Column>(6);
        _columnsHiSuggestionReportData.put("recId", new TableInfo.Column("recId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiSuggestionReportData.put("serviceId", new TableInfo.Column("serviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiSuggestionReportData.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiSuggestionReportData.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiSuggestionReportData.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiSuggestionReportData.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHiSuggestionReportData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHiSuggestionReportData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHiSuggestionReportData = new TableInfo("hi_suggestion_report_data", _columnsHiSuggestionReportData, _foreignKeysHiSuggestionReportData, _indicesHiSuggestionReportData);
        final TableInfo _existingHiSuggestionReportData = TableInfo.read(_db, "hi_suggestion_report_data");
        if (!_infoHiSuggestionReportData.equals(_existingHiSuggestionReportData)) {
          return new RoomOpenHelper.ValidationResult(false, "hi_suggestion_report_data(com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData).\n"
                  + " Expected:\n" + _infoHiSuggestionReportData + "\n"
                  + " Found:\n" + _existingHiSuggestionReportData);
        }
        // Expects 21 columns, with dataBaseId as the key.
        final HashMap<String, TableInfo.Column> _columnsWeibo = new HashMap<String, TableInfo.Column>(21);
        _columnsWeibo.put("tabTitle", new TableInfo.Column("tabTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("fromName", new TableInfo.Column("fromName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("hotCount", new TableInfo.Column("hotCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // flag is the only column in this table checked with notNull false. This matches the
        // missing NOT NULL in the DDL; adding NOT NULL there without changing this line would fail
        // validation.
        _columnsWeibo.put("flag", new TableInfo.Column("flag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("deepLink", new TableInfo.Column("deepLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("quickApp", new TableInfo.Column("quickApp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("webUrl", new TableInfo.Column("webUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("moreDeepLink", new TableInfo.Column("moreDeepLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("moreQuickApp", new TableInfo.Column("moreQuickApp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("moreWebUrl", new TableInfo.Column("moreWebUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("needReceipt", new TableInfo.Column("needReceipt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("abilityId", new TableInfo.Column("abilityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("actionId", new TableInfo.Column("actionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("activityId", new TableInfo.Column("activityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("receiptType", new TableInfo.Column("receiptType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("dataBaseId", new TableInfo.Column("dataBaseId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeibo.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeibo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeibo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeibo = new TableInfo("weibo", _columnsWeibo, _foreignKeysWeibo, _indicesWeibo);
        final TableInfo _existingWeibo = TableInfo.read(_db, "weibo");
        if (!_infoWeibo.equals(_existingWeibo)) {
          return new RoomOpenHelper.ValidationResult(false, "weibo(com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfo).\n"
                  + " Expected:\n" + _infoWeibo + "\n"
                  + " Found:\n" + _existingWeibo);
        }
        // Expects six columns, with the integer id at key position 1 even though it is the last
        // column in the DDL. Column order does not matter to the comparison.
        final HashMap<String, TableInfo.Column> _columnsEpidemicModel = new HashMap<String, TableInfo.Column>(6);
        _columnsEpidemicModel.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpidemicModel.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpidemicModel.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpidemicModel.put("cardData", new TableInfo.Column("cardData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpidemicModel.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEpidemicModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEpidemicModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEpidemicModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEpidemicModel = new TableInfo("epidemic_model", _columnsEpidemicModel, _foreignKeysEpidemicModel, _indicesEpidemicModel);
        final TableInfo _existingEpidemicModel = TableInfo.read(_db, "epidemic_model");
        if (!_infoEpidemicModel.equals(_existingEpidemicModel)) {
          return new RoomOpenHelper.ValidationResult(false, "epidemic_model(com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicInfo).\n"
                  + " Expected:\n" + _infoEpidemicModel + "\n"
                  + " Found:\n" + _existingEpidemicModel);
        }
        // Expects eight columns: the generated integer id plus seven NOT NULL TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsH5DetailBanner = new HashMap<String, TableInfo.Column>(8);
        _columnsH5DetailBanner.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("columnName", new TableInfo.Column("columnName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("bannerId", new TableInfo.Column("bannerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsH5DetailBanner.put("webUrl", new TableInfo.Column("webUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysH5DetailBanner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesH5DetailBanner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoH5DetailBanner = new TableInfo("h5_detail_banner", _columnsH5DetailBanner, _foreignKeysH5DetailBanner, _indicesH5DetailBanner);
        final TableInfo _existingH5DetailBanner = TableInfo.read(_db, "h5_detail_banner");
        if (!_infoH5DetailBanner.equals(_existingH5DetailBanner)) {
          return new RoomOpenHelper.ValidationResult(false, "h5_detail_banner(com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo).\n"
                  + " Expected:\n" + _infoH5DetailBanner + "\n"
                  + " Found:\n" + _existingH5DetailBanner);
        }
        // Expects nine columns with a TEXT key, id. cardVersion and createId are the only integer
        // columns.
        final HashMap<String, TableInfo.Column> _columnsDoraRecommend = new HashMap<String, TableInfo.Column>(9);
        _columnsDoraRecommend.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("cardType", new TableInfo.Column("cardType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("cardVersion", new TableInfo.Column("cardVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("manualVaId", new TableInfo.Column("manualVaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("createId", new TableInfo.Column("createId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoraRecommend.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoraRecommend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoraRecommend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDoraRecommend = new TableInfo("dora_recommend", _columnsDoraRecommend, _foreignKeysDoraRecommend, _indicesDoraRecommend);
        final TableInfo _existingDoraRecommend = TableInfo.read(_db, "dora_recommend");
        if (!_infoDoraRecommend.equals(_existingDoraRecommend)) {
          return new RoomOpenHelper.ValidationResult(false, "dora_recommend(com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend).\n"
                  + " Expected:\n" + _infoDoraRecommend + "\n"
                  + " Found:\n" + _existingDoraRecommend);
        }
        // Expects 14 columns with a TEXT key, id.
        final HashMap<String, TableInfo.Column> _columnsMainpageColumn = new HashMap<String, TableInfo.Column>(14);
        _columnsMainpageColumn.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("columnName", new TableInfo.Column("columnName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("columnNameVisible", new TableInfo.Column("columnNameVisible", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("localContentType", new TableInfo.Column("localContentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("topMargin", new TableInfo.Column("topMargin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("broadcastMessage", new TableInfo.Column("broadcastMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("isTop", new TableInfo.Column("isTop", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("maxContent", new TableInfo.Column("maxContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("contentSource", new TableInfo.Column("contentSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("displayType", new TableInfo.Column("displayType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Here the map key and column name are plain order. Validation compares names, not SQL
        // syntax, so the backticks used in the DDL are not needed here.
        _columnsMainpageColumn.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("columnIdentifier", new TableInfo.Column("columnIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMainpageColumn.put("localType", new TableInfo.Column("localType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMainpageColumn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMainpageColumn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMainpageColumn = new TableInfo("mainpage_column", _columnsMainpageColumn, _foreignKeysMainpageColumn, _indicesMainpageColumn);
        final TableInfo _existingMainpageColumn = TableInfo.read(_db, "mainpage_column");
        if (!_infoMainpageColumn.equals(_existingMainpageColumn)) {
          return new RoomOpenHelper.ValidationResult(false, "mainpage_column(com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnInfo).\n"
                  + " Expected:\n" + _infoMainpageColumn + "\n"
                  + " Found:\n" + _existingMainpageColumn);
        }
        // Expects 13 columns, with the generated integer id as the key.
        final HashMap<String, TableInfo.Column> _columnsIpContent = new HashMap<String, TableInfo.Column>(13);
        _columnsIpContent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The desc column is listed by its bare name, just as order is in mainpage_column above.
        _columnsIpContent.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("requestWord", new TableInfo.Column("requestWord", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("ipDynamicContent", new TableInfo.Column("ipDynamicContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("videoList", new TableInfo.Column("videoList", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("messageColor", new TableInfo.Column("messageColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIpContent.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIpContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIpContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIpContent = new TableInfo("ip_content", _columnsIpContent, _foreignKeysIpContent, _indicesIpContent);
        final TableInfo _existingIpContent = TableInfo.read(_db, "ip_content");
        if (!_infoIpContent.equals(_existingIpContent)) {
          return new RoomOpenHelper.ValidationResult(false, "ip_content(com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo).\n"
                  + " Expected:\n" + _infoIpContent + "\n"
                  + " Found:\n" + _existingIpContent);
        }
        // Expects five columns: the integer key plus four NOT NULL TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsForum = new HashMap<String, TableInfo.Column>(5);
        _columnsForum.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForum.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForum.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForum.put("forumPostCardInfo", new TableInfo.Column("forumPostCardInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForum.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesForum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForum = new TableInfo("forum", _columnsForum, _foreignKeysForum, _indicesForum);
        final TableInfo _existingForum = TableInfo.read(_db, "forum");
        if (!_infoForum.equals(_existingForum)) {
          return new RoomOpenHelper.ValidationResult(false, "forum(com.huawei.vassistant.fusion.repository.data.forum.ForumInfo).\n"
                  + " Expected:\n" + _infoForum + "\n"
                  + " Found:\n" + _existingForum);
        }
        // Expects 14 columns. Unlike every other table, almost all of them are checked with
        // notNull false.
        final HashMap<String, TableInfo.Column> _columnsMusicChart = new HashMap<String, TableInfo.Column>(14);
        // The key column is checked as nullable (false) while still holding key position 1, which
        // matches id INTEGER without NOT NULL in the DDL.
        _columnsMusicChart.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("songName", new TableInfo.Column("songName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("contentImageUrl", new TableInfo.Column("contentImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("isVipSong", new TableInfo.Column("isVipSong", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("rankNumber", new TableInfo.Column("rankNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("artistName", new TableInfo.Column("artistName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("playUrl", new TableInfo.Column("playUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("hotSongRankLink", new TableInfo.Column("hotSongRankLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("leaderboardSummaryLink", new TableInfo.Column("leaderboardSummaryLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("contentId", new TableInfo.Column("contentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("columnId", new TableInfo.Column("columnId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicChart.put("extInfo", new TableInfo.Column("extInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // additions is the only music_chart column checked as NOT NULL, matching the single NOT
        // NULL in its DDL.
        _columnsMusicChart.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicChart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicChart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusicChart = new TableInfo("music_chart", _columnsMusicChart, _foreignKeysMusicChart, _indicesMusicChart);
        final TableInfo _existingMusicChart = TableInfo.read(_db, "music_chart");
        if (!_infoMusicChart.equals(_existingMusicChart)) {
          return new RoomOpenHelper.ValidationResult(false, "music_chart(com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo).\n"
                  + " Expected:\n" + _infoMusicChart + "\n"
                  + " Found:\n" + _existingMusicChart);
        }
        // Expects three TEXT columns, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsCloudConfig = new HashMap<String, TableInfo.Column>(3);
        _columnsCloudConfig.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudConfig.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudConfig.put("standBy", new TableInfo.Column("standBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudConfig = new TableInfo("cloud_config", _columnsCloudConfig, _foreignKeysCloudConfig, _indicesCloudConfig);
        final TableInfo _existingCloudConfig = TableInfo.read(_db, "cloud_config");
        if (!_infoCloudConfig.equals(_existingCloudConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_config(com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo).\n"
                  + " Expected:\n" + _infoCloudConfig + "\n"
                  + " Found:\n" + _existingCloudConfig);
        }
        // Expects 20 columns with a TEXT key, id. size is the only INTEGER column among them.
        final HashMap<String, TableInfo.Column> _columnsGameApp = new HashMap<String, TableInfo.Column>(20);
        _columnsGameApp.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("tabTitle", new TableInfo.Column("tabTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("fromName", new TableInfo.Column("fromName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("fromPkg", new TableInfo.Column("fromPkg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("developerName", new TableInfo.Column("developerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("versionName", new TableInfo.Column("versionName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("secCategory", new TableInfo.Column("secCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("thirdCategory", new TableInfo.Column("thirdCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("downloads", new TableInfo.Column("downloads", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("downloadDesc", new TableInfo.Column("downloadDesc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("detailId", new TableInfo.Column("detailId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("partnerId", new TableInfo.Column("partnerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("standBy", new TableInfo.Column("standBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameApp.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameApp = new TableInfo("game_app", _columnsGameApp, _foreignKeysGameApp, _indicesGameApp);
        final TableInfo _existingGameApp = TableInfo.read(_db, "game_app");
        if (!_infoGameApp.equals(_existingGameApp)) {
          return new RoomOpenHelper.ValidationResult(false, "game_app(com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo).\n"
                  + " Expected:\n" + _infoGameApp + "\n"
                  + " Found:\n" + _existingGameApp);
        }
        // Expects two columns, the integer key and content.
        final HashMap<String, TableInfo.Column> _columnsHotPark = new HashMap<String, TableInfo.Column>(2);
        _columnsHotPark.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotPark.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHotPark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHotPark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHotPark = new TableInfo("hot_park", _columnsHotPark, _foreignKeysHotPark, _indicesHotPark);
        final TableInfo _existingHotPark = TableInfo.read(_db, "hot_park");
        if (!_infoHotPark.equals(_existingHotPark)) {
          return new RoomOpenHelper.ValidationResult(false, "hot_park(com.huawei.vassistant.fusion.repository.data.hotpark.HotParkBean).\n"
                  + " Expected:\n" + _infoHotPark + "\n"
                  + " Found:\n" + _existingHotPark);
        }
        // Expects 12 columns. id is the generated key and videoType the only other integer column.
        final HashMap<String, TableInfo.Column> _columnsVideoRanking = new HashMap<String, TableInfo.Column>(12);
        _columnsVideoRanking.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("hotName", new TableInfo.Column("hotName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("vodId", new TableInfo.Column("vodId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("hotId", new TableInfo.Column("hotId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("videoType", new TableInfo.Column("videoType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("verticalPicUrl", new TableInfo.Column("verticalPicUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("titlePicUrl", new TableInfo.Column("titlePicUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("playUrl", new TableInfo.Column("playUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("hotVideoRankLink", new TableInfo.Column("hotVideoRankLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoRanking.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoRanking = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoRanking = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoRanking = new TableInfo("video_ranking", _columnsVideoRanking, _foreignKeysVideoRanking, _indicesVideoRanking);
        final TableInfo _existingVideoRanking = TableInfo.read(_db, "video_ranking");
        if (!_infoVideoRanking.equals(_existingVideoRanking)) {
          return new RoomOpenHelper.ValidationResult(false, "video_ranking(com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfo).\n"
                  + " Expected:\n" + _infoVideoRanking + "\n"
                  + " Found:\n" + _existingVideoRanking);
        }
        // Expects 16 columns. progress is the only INTEGER column besides the key.
        final HashMap<String, TableInfo.Column> _columnsHotApp = new HashMap<String, TableInfo.Column>(16);
        _columnsHotApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("appName", new TableInfo.Column("appName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("clickDeepLink", new TableInfo.Column("clickDeepLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("detailId", new TableInfo.Column("detailId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("partnerId", new TableInfo.Column("partnerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("showUrl", new TableInfo.Column("showUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("clickUrl", new TableInfo.Column("clickUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("commercialType", new TableInfo.Column("commercialType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("appStatus", new TableInfo.Column("appStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHotApp.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHotApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHotApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHotApp = new TableInfo("hot_app", _columnsHotApp, _foreignKeysHotApp, _indicesHotApp);
        final TableInfo _existingHotApp = TableInfo.read(_db, "hot_app");
        if (!_infoHotApp.equals(_existingHotApp)) {
          return new RoomOpenHelper.ValidationResult(false, "hot_app(com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo).\n"
                  + " Expected:\n" + _infoHotApp + "\n"
                  + " Found:\n" + _existingHotApp);
        }
        // Expects six columns with a TEXT key, id. time is the only INTEGER column.
        final HashMap<String, TableInfo.Column> _columnsOptRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsOptRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptRecord.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptRecord.put("data1", new TableInfo.Column("data1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptRecord.put("data2", new TableInfo.Column("data2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptRecord.put("record", new TableInfo.Column("record", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOptRecord = new TableInfo("opt_record", _columnsOptRecord, _foreignKeysOptRecord, _indicesOptRecord);
        final TableInfo _existingOptRecord = TableInfo.read(_db, "opt_record");
        if (!_infoOptRecord.equals(_existingOptRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "opt_record(com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo).\n"
                  + " Expected:\n" + _infoOptRecord + "\n"
                  + " Found:\n" + _existingOptRecord);
        }
        // Expects 19 columns, all TEXT, with id as the key.
        final HashMap<String, TableInfo.Column> _columnsBook = new HashMap<String, TableInfo.Column>(19);
        _columnsBook.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("abilityId", new TableInfo.Column("abilityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookChannelUrl", new TableInfo.Column("bookChannelUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookshelfUrl", new TableInfo.Column("bookshelfUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookName", new TableInfo.Column("bookName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("coverWap", new TableInfo.Column("coverWap", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("introduction", new TableInfo.Column("introduction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("clickNum", new TableInfo.Column("clickNum", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("totalWordSize", new TableInfo.Column("totalWordSize", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("readerUrl", new TableInfo.Column("readerUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("bookType", new TableInfo.Column("bookType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBook.put("additions", new TableInfo.Column("additions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBook = new TableInfo("book", _columnsBook, _foreignKeysBook, _indicesBook);
        final TableInfo _existingBook = TableInfo.read(_db, "book");
        if (!_infoBook.equals(_existingBook)) {
          return new RoomOpenHelper.ValidationResult(false, "book(com.huawei.vassistant.fusion.repository.data.book.BookInfo).\n"
                  + " Expected:\n" + _infoBook + "\n"
                  + " Found:\n" + _existingBook);
        }
        // Expects 19 columns. id is the generated integer key and five further integer columns
        // hold sizes and flags.
        final HashMap<String, TableInfo.Column> _columnsFa = new HashMap<String, TableInfo.Column>(19);
        _columnsFa.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("abilityId", new TableInfo.Column("abilityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("abilityName", new TableInfo.Column("abilityName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("serviceName", new TableInfo.Column("serviceName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("moduleName", new TableInfo.Column("moduleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("versionCode", new TableInfo.Column("versionCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("dimension", new TableInfo.Column("dimension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("snapshotUrl", new TableInfo.Column("snapshotUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("maxHeight", new TableInfo.Column("maxHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("area", new TableInfo.Column("area", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("hasBottomMargin", new TableInfo.Column("hasBottomMargin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("columnId", new TableInfo.Column("columnId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFa.put("extInfo", new TableInfo.Column("extInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFa = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFa = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFa = new TableInfo("fa", _columnsFa, _foreignKeysFa, _indicesFa);
        final TableInfo _existingFa = TableInfo.read(_db, "fa");
        if (!_infoFa.equals(_existingFa)) {
          return new RoomOpenHelper.ValidationResult(false, "fa(com.huawei.vassistant.fusion.repository.data.fa.FaInfo).\n"
                  + " Expected:\n" + _infoFa + "\n"
                  + " Found:\n" + _existingFa);
        }
        // Reached only when all 26 tables match. A null message is allowed only for a successful
        // result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bdf4c2ba3f09bf55fb1e786c2e3d48aa", "349fd9374cecde83b7501ae69b3d4c12");
    // configuration.name is passed through as the file name. A null name, as used for an in-memory
    // database, makes the platform helper keep the data in memory only. The callback built above
    // is what ties table creation, migration and validation to the file's lifecycle.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory is the one chosen on the Room builder, so any SQLite implementation plugged in
    // there is used here without change.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after each write transaction.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS tables exist, so no table maps to a shadow content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database views are declared, so no view maps to the tables it reads from.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all 26 table names. A table left out of this list would still work for reads and
    // writes, but observable queries on it would never be refreshed. The list must be kept in step
    // with createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "online_greeting","offline_greeting","banner","weather_animation","group_morning_radio","group_recommended_music","group_listen_voice","group_sleep_music","times_rule","hi_suggestion_report_data","weibo","epidemic_model","h5_detail_banner","dora_recommend","mainpage_column","ip_content","forum","music_chart","cloud_config","game_app","hot_park","video_ranking","hot_app","opt_record","book","fa");
  }

  // Deletes every row from all 26 tables while keeping the tables and the schema. Any open
  // connection stays valid afterward.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, the checkpoint and VACUUM can
    // block for a long time.
    super.assertNotMainThread();
    // Opening the writable database here also runs creation or migration if the file has not been
    // opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction covers all the deletes, so either every table is emptied or, if a
      // statement throws, none is.
      super.beginTransaction();
      // DELETE leaves each AUTOINCREMENT table's entry in sqlite_sequence in place. New rows keep
      // counting up from the highest id used before the clear instead of starting again at 1.
      _db.execSQL("DELETE FROM `online_greeting`");
      _db.execSQL("DELETE FROM `offline_greeting`");
      _db.execSQL("DELETE FROM `banner`");
      _db.execSQL("DELETE FROM `weather_animation`");
      _db.execSQL("DELETE FROM `group_morning_radio`");
      _db.execSQL("DELETE FROM `group_recommended_music`");
      _db.execSQL("DELETE FROM `group_listen_voice`");
      _db.execSQL("DELETE FROM `group_sleep_music`");
      _db.execSQL("DELETE FROM `times_rule`");
      _db.execSQL("DELETE FROM `hi_suggestion_report_data`");
      _db.execSQL("DELETE FROM `weibo`");
      _db.execSQL("DELETE FROM `epidemic_model`");
      _db.execSQL("DELETE FROM `h5_detail_banner`");
      _db.execSQL("DELETE FROM `dora_recommend`");
      _db.execSQL("DELETE FROM `mainpage_column`");
      _db.execSQL("DELETE FROM `ip_content`");
      _db.execSQL("DELETE FROM `forum`");
      _db.execSQL("DELETE FROM `music_chart`");
      _db.execSQL("DELETE FROM `cloud_config`");
      _db.execSQL("DELETE FROM `game_app`");
      _db.execSQL("DELETE FROM `hot_park`");
      _db.execSQL("DELETE FROM `video_ranking`");
      _db.execSQL("DELETE FROM `hot_app`");
      _db.execSQL("DELETE FROM `opt_record`");
      _db.execSQL("DELETE FROM `book`");
      _db.execSQL("DELETE FROM `fa`");
      // Marks the transaction as successful, so endTransaction commits it rather than rolling it
      // back. An exception before this line makes the finally block roll back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is always closed, whether it commits or
      // rolls back. Without it the connection would be left holding the write lock.
      super.endTransaction();
      // A FULL WAL checkpoint copies the committed changes from the write-ahead log into the main
      // file, so the following VACUUM works on current contents. The query's cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. The check skips it when this call was made while
      // an outer transaction was still open on the connection.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give back the space freed by the deletes. This can take a while on
        // a large file.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Room uses this map to check, at build time of the database object, that every type converter a
  // DAO needs has been supplied to the builder. The keys are the DAO interfaces and the values
  // come from each DAO implementation.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map is freshly created on each call, so callers may keep or change it without affecting
    // later calls.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO type, 22 in all, matching the 22 getters below. A DAO added without an
    // entry here would not have its converters checked.
    _typeConvertersMap.put(OnlineGreetingDao.class, OnlineGreetingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineGreetingDao.class, OfflineGreetingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BannerDao.class, BannerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeatherAnimationDao.class, WeatherAnimationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioDao.class, RadioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotifyHiSuggestionReportDao.class, NotifyHiSuggestionReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeiboDao.class, WeiboDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(H5DetailDao.class, H5DetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EpidemicDao.class, EpidemicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DoraRecommendDao.class, DoraRecommendDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MainPageColumnDao.class, MainPageColumnDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(IpContentDao.class, IpContentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MusicChartDao.class, MusicChartDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ForumDao.class, ForumDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudConfigDao.class, CloudConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GameAppDao.class, GameAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OptRecordDao.class, OptRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HotParkDao.class, HotParkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoRankDao.class, VideoRankDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HotAppDao.class, HotAppDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookDao.class, BookDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FaDao.class, FaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The schema declares no auto-migrations, so no spec classes are required. An empty set means
  // the builder needs no spec instances.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The given spec map is ignored because there are no auto-migrations to build.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list, so only manual migrations added on the builder, or destructive
    // fallback, can move an older file to version 27.
    return Arrays.asList();
  }

  // Returns the same OnlineGreetingDao object on every call. The first call builds it under the
  // lock, and later calls read the volatile field without locking.
  @Override
  public OnlineGreetingDao onlineGreetingDao() {
    // Fast path: once the field is set, no lock is taken.
    if (_onlineGreetingDao != null) {
      return _onlineGreetingDao;
    } else {
      // Locks on this database object. All 22 getters share this monitor, so creating one DAO
      // briefly blocks first-time creation of the others.
      synchronized(this) {
        // The second null check is needed because another thread may have created the DAO while
        // this one waited for the lock. Without it, two DAO objects could be built.
        if(_onlineGreetingDao == null) {
          // The DAO receives this database and runs its queries through it. The field is written
          // only after construction finishes, and the volatile write publishes the finished object
          // to other threads.
          _onlineGreetingDao = new OnlineGreetingDao_Impl(this);
        }
        // Returning the field from inside the lock gives every caller the single stored instance.
        return _onlineGreetingDao;
      }
    }
  }

  // Lazily creates and caches the OfflineGreetingDao using the same double-checked locking as
  // onlineGreetingDao.
  @Override
  public OfflineGreetingDao offlineGreetingDao() {
    if (_offlineGreetingDao != null) {
      return _offlineGreetingDao;
    } else {
      synchronized(this) {
        if(_offlineGreetingDao == null) {
          _offlineGreetingDao = new OfflineGreetingDao_Impl(this);
        }
        return _offlineGreetingDao;
      }
    }
  }

  // Returns the one BannerDao object, building it on first use under this object's monitor.
  @Override
  public BannerDao bannerDao() {
    if (_bannerDao != null) {
      return _bannerDao;
    } else {
      synchronized(this) {
        if(_bannerDao == null) {
          _bannerDao = new BannerDao_Impl(this);
        }
        return _bannerDao;
      }
    }
  }

  // Returns the cached WeatherAnimationDao, creating it once under the shared lock if the field is
  // still null.
  @Override
  public WeatherAnimationDao weatherAnimationDao() {
    if (_weatherAnimationDao != null) {
      return _weatherAnimationDao;
    } else {
      synchronized(this) {
        if(_weatherAnimationDao == null) {
          _weatherAnimationDao = new WeatherAnimationDao_Impl(this);
        }
        return _weatherAnimationDao;
      }
    }
  }

  // Returns the single RadioDao. Which of the group and times_rule tables it queries is decided
  // inside RadioDao_Impl.
  @Override
  public RadioDao radioDao() {
    if (_radioDao != null) {
      return _radioDao;
    } else {
      synchronized(this) {
        if(_radioDao == null) {
          _radioDao = new RadioDao_Impl(this);
        }
        return _radioDao;
      }
    }
  }

  // Lazily builds the NotifyHiSuggestionReportDao. Later calls return the same instance without
  // locking.
  @Override
  public NotifyHiSuggestionReportDao notifyHiSuggestionReportDao() {
    if (_notifyHiSuggestionReportDao != null) {
      return _notifyHiSuggestionReportDao;
    } else {
      synchronized(this) {
        if(_notifyHiSuggestionReportDao == null) {
          _notifyHiSuggestionReportDao = new NotifyHiSuggestionReportDao_Impl(this);
        }
        return _notifyHiSuggestionReportDao;
      }
    }
  }

  // Returns the cached WeiboDao, built on first call with the double-checked pattern.
  @Override
  public WeiboDao weiboDao() {
    if (_weiboDao != null) {
      return _weiboDao;
    } else {
      synchronized(this) {
        if(_weiboDao == null) {
          _weiboDao = new WeiboDao_Impl(this);
        }
        return _weiboDao;
      }
    }
  }

  // Returns the one EpidemicDao. Concurrent first calls still produce only one object, because of
  // the second check inside the lock.
  @Override
  public EpidemicDao epidemicDao() {
    if (_epidemicDao != null) {
      return _epidemicDao;
    } else {
      synchronized(this) {
        if(_epidemicDao == null) {
          _epidemicDao = new EpidemicDao_Impl(this);
        }
        return _epidemicDao;
      }
    }
  }

  // Creates the H5DetailDao on first use and returns that same object afterwards.
  @Override
  public H5DetailDao h5DetailDao() {
    if (_h5DetailDao != null) {
      return _h5DetailDao;
    } else {
      synchronized(this) {
        if(_h5DetailDao == null) {
          _h5DetailDao = new H5DetailDao_Impl(this);
        }
        return _h5DetailDao;
      }
    }
  }

  // Returns the single DoraRecommendDao, created under this object's monitor on first use.
  @Override
  public DoraRecommendDao doraRecommendDao() {
    if (_doraRecommendDao != null) {
      return _doraRecommendDao;
    } else {
      synchronized(this) {
        if(_doraRecommendDao == null) {
          _doraRecommendDao = new DoraRecommendDao_Impl(this);
        }
        return _doraRecommendDao;
      }
    }
  }

  // Lazily creates and caches the MainPageColumnDao.
  @Override
  public MainPageColumnDao mainPageColumnDao() {
    if (_mainPageColumnDao != null) {
      return _mainPageColumnDao;
    } else {
      synchronized(this) {
        if(_mainPageColumnDao == null) {
          _mainPageColumnDao = new MainPageColumnDao_Impl(this);
        }
        return _mainPageColumnDao;
      }
    }
  }

  // Returns the one IpContentDao, built the first time any thread asks for it.
  @Override
  public IpContentDao ipContentDao() {
    if (_ipContentDao != null) {
      return _ipContentDao;
    } else {
      synchronized(this) {
        if(_ipContentDao == null) {
          _ipContentDao = new IpContentDao_Impl(this);
        }
        return _ipContentDao;
      }
    }
  }

  // Returns the cached ForumDao, creating it once.
  @Override
  public ForumDao forumDao() {
    if (_forumDao != null) {
      return _forumDao;
    } else {
      synchronized(this) {
        if(_forumDao == null) {
          _forumDao = new ForumDao_Impl(this);
        }
        return _forumDao;
      }
    }
  }

  // Returns the single MusicChartDao. Because that table's columns are nullable, this DAO may read
  // null values from it.
  @Override
  public MusicChartDao musicChartDao() {
    if (_musicChartDao != null) {
      return _musicChartDao;
    } else {
      synchronized(this) {
        if(_musicChartDao == null) {
          _musicChartDao = new MusicChartDao_Impl(this);
        }
        return _musicChartDao;
      }
    }
  }

  // Despite its name, this getter creates and returns the CloudConfigDao stored in
  // _cloudConfigDao. It is the only way this class hands out that DAO.
  @Override
  public CloudConfigDao weatherConfigDao() {
    if (_cloudConfigDao != null) {
      return _cloudConfigDao;
    } else {
      synchronized(this) {
        if(_cloudConfigDao == null) {
          _cloudConfigDao = new CloudConfigDao_Impl(this);
        }
        return _cloudConfigDao;
      }
    }
  }

  // Lazily builds the GameAppDao and returns the same object on every later call.
  @Override
  public GameAppDao gameAppDao() {
    if (_gameAppDao != null) {
      return _gameAppDao;
    } else {
      synchronized(this) {
        if(_gameAppDao == null) {
          _gameAppDao = new GameAppDao_Impl(this);
        }
        return _gameAppDao;
      }
    }
  }

  // Returns the one HotParkDao, created once under the shared lock.
  @Override
  public HotParkDao hotParkDao() {
    if (_hotParkDao != null) {
      return _hotParkDao;
    } else {
      synchronized(this) {
        if(_hotParkDao == null) {
          _hotParkDao = new HotParkDao_Impl(this);
        }
        return _hotParkDao;
      }
    }
  }

  // Returns the cached VideoRankDao, built on first use.
  @Override
  public VideoRankDao videoRankDao() {
    if (_videoRankDao != null) {
      return _videoRankDao;
    } else {
      synchronized(this) {
        if(_videoRankDao == null) {
          _videoRankDao = new VideoRankDao_Impl(this);
        }
        return _videoRankDao;
      }
    }
  }

  // Returns the single HotAppDao, using the same double-checked creation as the other getters.
  @Override
  public HotAppDao hotAppDao() {
    if (_hotAppDao != null) {
      return _hotAppDao;
    } else {
      synchronized(this) {
        if(_hotAppDao == null) {
          _hotAppDao = new HotAppDao_Impl(this);
        }
        return _hotAppDao;
      }
    }
  }

  // Lazily creates the OptRecordDao. After the first call the volatile field is returned without
  // locking.
  @Override
  public OptRecordDao optRecordDao() {
    if (_optRecordDao != null) {
      return _optRecordDao;
    } else {
      synchronized(this) {
        if(_optRecordDao == null) {
          _optRecordDao = new OptRecordDao_Impl(this);
        }
        return _optRecordDao;
      }
    }
  }

  // Returns the one BookDao, built under this object's monitor the first time it is needed.
  @Override
  public BookDao bookDao() {
    if (_bookDao != null) {
      return _bookDao;
    } else {
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  // Returns the cached FaDao, created on first use like every other DAO here.
  @Override
  public FaDao faDao() {
    if (_faDao != null) {
      return _faDao;
    } else {
      synchronized(this) {
        if(_faDao == null) {
          _faDao = new FaDao_Impl(this);
        }
        return _faDao;
      }
    }
  }
}
