/*
 * Defines the Room database stored in operation.db. It lists every entity table, gives one
 * abstract DAO accessor per table group, and shares one lazily built instance across the process.
 * getInstance builds the database through buildDatabase, which sets TRUNCATE journaling, registers
 * every migration from version 1 to 27 and adds a creation callback. Room opens the file only on
 * first access. A new file gets its tables created, and then the callback sets the file's security
 * level and seeds default offline greetings on a work coroutine. An older file instead runs each
 * migration between its stored version and 27, in order. The volatile instance field is the only
 * shared state, and getWritableDatabase returns a handle only after getInstance has run at least
 * once.
 */
package com.huawei.vassistant.fusion.repository.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.huawei.operationapi.data.greeting.DefaultOfflineGreetings
import com.huawei.operationapi.data.greeting.OfflineGreeting
import com.huawei.operationapi.data.greeting.OfflineGreetingDao
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportDao
import com.huawei.operationapi.data.hisuggestionreport.NotifyHiSuggestionReportData
import com.huawei.operationapi.data.radio.RadioDao
import com.huawei.operationapi.data.radio.type.ListenVoiceInfo
import com.huawei.operationapi.data.radio.type.MorningRadioInfo
import com.huawei.operationapi.data.radio.type.RecommendedMusicInfo
import com.huawei.operationapi.data.radio.type.SleepMusicInfo
import com.huawei.operationapi.data.radio.type.TimesRuleInfo
import com.huawei.operationapi.data.weather.animation.WeatherAnimation
import com.huawei.operationapi.data.weather.animation.WeatherAnimationDao
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.repository.data.banner.BannerDao
import com.huawei.vassistant.fusion.repository.data.banner.BannerInfo
import com.huawei.vassistant.fusion.repository.data.book.BookDao
import com.huawei.vassistant.fusion.repository.data.book.BookInfo
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigDao
import com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommendDao
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicDao
import com.huawei.vassistant.fusion.repository.data.epidemic.EpidemicInfo
import com.huawei.vassistant.fusion.repository.data.fa.FaDao
import com.huawei.vassistant.fusion.repository.data.fa.FaInfo
import com.huawei.vassistant.fusion.repository.data.forum.ForumDao
import com.huawei.vassistant.fusion.repository.data.forum.ForumInfo
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppDao
import com.huawei.vassistant.fusion.repository.data.gameapp.GameAppInfo
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreeting
import com.huawei.vassistant.fusion.repository.data.greeting.OnlineGreetingDao
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailDao
import com.huawei.vassistant.fusion.repository.data.h5.H5DetailInfo
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppDao
import com.huawei.vassistant.fusion.repository.data.hotapp.HotAppInfo
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkBean
import com.huawei.vassistant.fusion.repository.data.hotpark.HotParkDao
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentDao
import com.huawei.vassistant.fusion.repository.data.ipcontent.IpContentInfo
import com.huawei.vassistant.fusion.repository.data.mainpage.ColumnContentConverter
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnDao
import com.huawei.vassistant.fusion.repository.data.mainpage.MainPageColumnInfo
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartDao
import com.huawei.vassistant.fusion.repository.data.musicchart.MusicChartInfo
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordDao
import com.huawei.vassistant.fusion.repository.data.optrecord.OptRecordInfo
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankDao
import com.huawei.vassistant.fusion.repository.data.videorank.VideoRankInfo
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboDao
import com.huawei.vassistant.fusion.repository.data.weibo.WeiboInfo

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * operation database
 *
 */
@Database(
    entities = [
        OnlineGreeting::class,
        OfflineGreeting::class,
        BannerInfo::class,
        WeatherAnimation::class,
        MorningRadioInfo::class,
        RecommendedMusicInfo::class,
        ListenVoiceInfo::class,
        SleepMusicInfo::class,
        TimesRuleInfo::class,
        NotifyHiSuggestionReportData::class,
        WeiboInfo::class,
        EpidemicInfo::class,
        H5DetailInfo::class,
        DoraRecommend::class,
        MainPageColumnInfo::class,
        IpContentInfo::class,
        ForumInfo::class,
        MusicChartInfo::class,
        CloudConfigInfo::class,
        GameAppInfo::class,
        HotParkBean::class,
        VideoRankInfo::class,
        HotAppInfo::class,
        OptRecordInfo::class,
        BookInfo::class,
        FaInfo::class
    ],
    version = 27
)
/**
 * ColumnContentConverter is registered at database scope, so Room may apply its conversions to any
 * entity field or DAO parameter in this database whose type it handles, not only to one table.
 */
@TypeConverters(
    ColumnContentConverter::class
)
/**
 * Room generates the concrete subclass and the bodies of these accessors, and each returned DAO
 * works against this database instance. The entity list and version 27 above must stay in step
 * with the migrations. Changing an entity needs a version bump and a matching Migration registered
 * in buildDatabase; otherwise Room's schema check fails when an upgraded file is opened.
 */
abstract class OperationDatabase : RoomDatabase() {
    abstract fun onlineGreetingDao(): OnlineGreetingDao
    abstract fun offlineGreetingDao(): OfflineGreetingDao
    abstract fun bannerDao(): BannerDao
    abstract fun weatherAnimationDao(): WeatherAnimationDao
    abstract fun radioDao(): RadioDao
    abstract fun notifyHiSuggestionReportDao(): NotifyHiSuggestionReportDao
    abstract fun weiboDao(): WeiboDao
    abstract fun epidemicDao(): EpidemicDao
    abstract fun h5DetailDao(): H5DetailDao
    abstract fun doraRecommendDao(): DoraRecommendDao
    abstract fun mainPageColumnDao(): MainPageColumnDao
    abstract fun ipContentDao(): IpContentDao
    abstract fun forumDao(): ForumDao
    abstract fun musicChartDao(): MusicChartDao
    abstract fun weatherConfigDao(): CloudConfigDao
    abstract fun gameAppDao(): GameAppDao
    abstract fun hotParkDao(): HotParkDao
    abstract fun videoRankDao(): VideoRankDao
    abstract fun hotAppDao(): HotAppDao
    abstract fun optRecordDao(): OptRecordDao
    abstract fun bookDao(): BookDao
    abstract fun faDao(): FaDao


    /**
     * Holds the process-wide singleton and the migration objects; the migrations are plain values
     * built when the companion initialises and are only handed to the builder.
     */
    companion object {
        /**
         * Log tag passed to VaLog from the creation callback.
         */
        private const val TAG = "OperationDatabase"
        /**
         * Room resolves this name inside the app's databases directory, so renaming it leaves
         * existing data in the old file and starts a new, empty database at version 27.
         */
        private const val DATABASE_NAME = "operation.db"

        /**
         * Volatile so a thread reading instance outside the synchronized block in getInstance sees
         * a reference fully published by the thread that built it; null until the first
         * getInstance call.
         */
        @Volatile
        private var instance: OperationDatabase? = null

        /**
         * Double-checked lazy singleton, for example: threads A and B call at once and both see
         * null. A takes the lock and builds. B then takes the lock, sees A's instance and returns
         * it. Only the first caller's context is used to build; contexts passed later are ignored.
         */
        fun getInstance(context: Context): OperationDatabase {
            // Unlocked fast path: once instance is set, every later call skips synchronization
            // entirely.
            if (instance == null) {
                synchronized(this) {
                    // Second check under the lock stops a thread that waited on the lock from
                    // building a second database over the same file.
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            // The assertion holds because instance is assigned inside the lock before this line
            // and is never set back to null in this class.
            return instance!!
        }

        /**
         * Returns null until getInstance has been called. After that it asks Room's open helper
         * for a writable handle, and that opens the file on first use. The calling thread may
         * therefore run migrations or the onCreate callback.
         */
        fun getWritableDatabase(): SupportSQLiteDatabase? {
            return instance?.openHelper?.writableDatabase
        }

        /**
         * Builds but does not open the database: Room defers creating or migrating the file until
         * the first DAO query or open-helper access.
         */
        private fun buildDatabase(context: Context): OperationDatabase {
            // TRUNCATE mode uses a rollback journal that is truncated after each transaction
            // instead of write-ahead logging. Android's SQLiteOpenHelper runs the whole upgrade
            // inside one transaction, so if any statement in the chain throws, the file keeps its
            // old version and none of the changes. No destructive fallback is configured, so a
            // stored version with no registered path to 27 makes Room throw on open.
            return Room.databaseBuilder(
                context,
                OperationDatabase::class.java,
                DATABASE_NAME
            ).setJournalMode(JournalMode.TRUNCATE).addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_4_5,
                MIGRATION_5_6,
                MIGRATION_6_7,
                MIGRATION_7_8,
                MIGRATION_8_9,
                MIGRATION_9_10,
                MIGRATION_10_11,
                MIGRATION_11_12,
                MIGRATION_12_13,
                MIGRATION_13_14,
                MIGRATION_14_15,
                MIGRATION_15_16,
                MIGRATION_16_17,
                MIGRATION_17_18,
                MIGRATION_18_19,
                MIGRATION_19_20,
                MIGRATION_20_21,
                MIGRATION_21_22,
                MIGRATION_22_23,
                MIGRATION_23_24,
                MIGRATION_24_25,
                MIGRATION_25_26,
                MIGRATION_26_27
            ).addCallback(object : Callback() {
                // Room calls onCreate only when the file is created new at version 27, after it
                // has created all entity tables. Upgraded files go through the migrations and
                // never reach this callback, so defaults are seeded only on a new install or after
                // the file is deleted.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    // Applies the S2 level to the new database file by path, before the
                    // default-data coroutine is even launched.
                    HwSfpPolicyUtil.setSecurityLevelS2(db.path)
                    // Seeding runs on a work coroutine, so the thread that opened the database
                    // does not wait for it. A query made right after the first open may therefore
                    // run before insertDefault has finished.
                    Coroutines.getWorkCoroutineScope().launch {
                        VaLog.d(TAG, "insert default value")
                        // resolve the default greetings from Koin, parameterised with this database
                        val defaultGreetings = object : KoinComponent {
                            // The anonymous KoinComponent exists only to reach Koin's get. By the
                            // time this coroutine runs, the build has finished and instance is
                            // set, so getInstance(context) returns the shared database rather than
                            // building another.
                            val value: DefaultOfflineGreetings =
                                get(parameters = { parametersOf(getInstance(context)) })
                        }.value
                        // What gets written is defined by DefaultOfflineGreetings; any exception
                        // it throws surfaces in the work coroutine scope, not in the database open
                        // that triggered onCreate.
                        defaultGreetings.insertDefault()
                    }
                }
            }).build()
        }

        /**
         * Version 1 to 2 adds hi_suggestion_report_data keyed by dataBaseId. No later migration
         * alters this table, so on upgraded devices this is exactly its shape at version 27.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Plain CREATE TABLE without IF NOT EXISTS: if a table of this name already
                // exists, execSQL throws and the whole upgrade transaction is rolled back.
                database.execSQL(
                    "CREATE TABLE hi_suggestion_report_data (" +
                            "recId TEXT NOT NULL, " +
                            "serviceId TEXT NOT NULL, " +
                            "event TEXT NOT NULL, " +
                            "startTime INTEGER NOT NULL, " +
                            "endTime INTEGER NOT NULL, " +
                            "dataBaseId INTEGER NOT NULL, " +
                            "PRIMARY KEY(dataBaseId)" +
                            ")"
                )
            }
        }

        /**
         * Version 2 to 3 creates weibo and covid_status in the same upgrade transaction, so a
         * failure in the second statement also undoes the first.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // weibo as created here has no flag, columnId or extInfo. MIGRATION_4_5 adds flag
                // and MIGRATION_10_11 drops and rebuilds the table, so rows stored at this shape
                // do not survive an upgrade past version 10.
                database.execSQL(
                    "CREATE TABLE weibo (" +
                            "title TEXT NOT NULL, " +
                            "hotCount INTEGER NOT NULL, " +
                            "deepLink TEXT NOT NULL, " +
                            "quickApp TEXT NOT NULL, " +
                            "webUrl TEXT NOT NULL, " +
                            "moreDeepLink TEXT NOT NULL, " +
                            "moreQuickApp TEXT NOT NULL, " +
                            "moreWebUrl TEXT NOT NULL, " +
                            "needReceipt INTEGER NOT NULL, " +
                            "abilityId TEXT NOT NULL, " +
                            "actionId TEXT NOT NULL, " +
                            "activityId TEXT NOT NULL, " +
                            "receiptType TEXT NOT NULL, " +
                            "dataBaseId INTEGER NOT NULL, " +
                            "PRIMARY KEY(dataBaseId)" +
                            ")"
                )
                // covid_status exists only from version 3 until MIGRATION_9_10 drops it, so
                // upgrading a file from any version between 3 and 9 discards its rows.
                database.execSQL(
                    "CREATE TABLE covid_status (" +
                            "cardId TEXT NOT NULL, " +
                            "templateId TEXT NOT NULL, " +
                            "cardTemplate TEXT NOT NULL, " +
                            "cardData TEXT NOT NULL, " +
                            "dataBaseId INTEGER NOT NULL, " +
                            "PRIMARY KEY(dataBaseId)" +
                            ")"
                )
            }
        }

        /**
         * Version 3 to 4 extends banner in place, so existing banner rows keep their data. This
         * shape lasts only until MIGRATION_9_10 drops and recreates banner.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // commercialFlag has no NOT NULL, so SQLite accepts the ADD COLUMN without a
                // default and existing rows read NULL in it; the same holds for hagAdContent
                // below.
                database.execSQL("ALTER TABLE banner ADD COLUMN commercialFlag INTEGER")
                database.execSQL("ALTER TABLE banner ADD COLUMN hagAdContent TEXT")
            }
        }

        /**
         * Version 4 to 5 again adds only nullable columns, so existing rows keep their values and
         * read NULL in the new fields.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // voiceSkillValue is lost when MIGRATION_9_10 recreates banner without it.
                database.execSQL("ALTER TABLE banner ADD COLUMN voiceSkillValue TEXT")
                // weibo.flag stays nullable through the rebuild in MIGRATION_10_11, which declares
                // it as INTEGER without NOT NULL.
                database.execSQL("ALTER TABLE weibo ADD COLUMN flag INTEGER")
            }
        }

        /**
         * Version 5 to 6 creates voice_game keyed by a text id. MIGRATION_9_10 drops it and no
         * later migration recreates it.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS turns this into a no-op when a voice_game table is already
                // present, and that table then keeps whatever columns it already had.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS voice_game (" +
                            "`id` TEXT NOT NULL, " +
                            "`iconUrl` TEXT NOT NULL, " +
                            "`voiceSkillValue` TEXT NOT NULL, " +
                            "`deepLink` TEXT NOT NULL, " +
                            "`deepLinkPackageName` TEXT NOT NULL, " +
                            "`webUrl` TEXT NOT NULL, " +
                            "`isMoreItem` INTEGER NOT NULL, " +
                            "`createId` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * Version 6 to 7 adds two tables. MIGRATION_9_10 later drops h5_banner, but no later
         * migration touches h5_detail_banner, so the second statement below gives that table's
         * shape at version 27.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS h5_banner (" +
                            "`id` INTEGER NOT NULL, " +
                            "`bannerId` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`imageUrl` TEXT NOT NULL, " +
                            "`webUrl` TEXT NOT NULL, " +
                            "`pageId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // h5_detail_banner repeats the h5_banner columns and adds columnName, keyed by an
                // integer id.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS h5_detail_banner (" +
                            "`id` INTEGER NOT NULL, " +
                            "`pageId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`columnName` TEXT NOT NULL, " +
                            "`bannerId` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`imageUrl` TEXT NOT NULL, " +
                            "`webUrl` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * Version 7 to 8 creates dora_recommend without columnId. MIGRATION_10_11 drops and
         * recreates it with that column, so rows stored between versions 8 and 10 are discarded at
         * that step.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS dora_recommend (" +
                            "`id` TEXT NOT NULL, " +
                            "`cardType` TEXT NOT NULL, " +
                            "`cardVersion` INTEGER NOT NULL, " +
                            "`manualVaId` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`description` TEXT NOT NULL, " +
                            "`pictureUrl` TEXT NOT NULL, " +
                            "`createId` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * Version 8 to 9 creates mainpage_column, and later steps only append maxContent and
         * columnIdentifier, so rows created here survive to version 27.
         */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // `order` must stay backquoted because ORDER is an SQL keyword, and the statement
                // would not parse without the quotes.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS mainpage_column (" +
                            "`id` TEXT NOT NULL, " +
                            "`columnName` TEXT NOT NULL, " +
                            "`columnNameVisible` TEXT NOT NULL, " +
                            "`type` TEXT NOT NULL, " +
                            "`topMargin` TEXT NOT NULL, " +
                            "`broadcastMessage` TEXT NOT NULL, " +
                            "`isTop` TEXT NOT NULL, " +
                            "`contentSource` TEXT NOT NULL, " +
                            "`displayType` TEXT NOT NULL, " +
                            "`order` INTEGER NOT NULL, " +
                            "`localType` TEXT NOT NULL, " +
                            "`localContentType` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * Version 9 to 10 reshapes the most. It removes weather, guiding_words, h5_banner,
         * voice_skill, voice_game and covid_status, rebuilds banner, and creates ip_content,
         * forum, epidemic_model and cloud_config. Each drop uses IF EXISTS, so it does not fail on
         * a device where that table was never created.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS weather")
                database.execSQL("DROP TABLE IF EXISTS guiding_words")
                // This first ip_content lacks columnId and extInfo. MIGRATION_10_11 drops it again
                // right away, so its rows last only while a device stays at version 10.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ip_content (" +
                            "`id` INTEGER NOT NULL, " +
                            "`desc` TEXT NOT NULL, " +
                            "`iconUrl` TEXT NOT NULL, " +
                            "`requestWord` TEXT NOT NULL, " +
                            "`ipDynamicContent` TEXT NOT NULL, " +
                            "`firstVideoLogo` TEXT NOT NULL, " +
                            "`firstVideoUrl` TEXT NOT NULL, " +
                            "`secondVideoLogo` TEXT NOT NULL, " +
                            "`secondVideoUrl` TEXT NOT NULL, " +
                            "`firstVideoName` TEXT NOT NULL," +
                            "`secondVideoName` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL," +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                database.execSQL("DROP TABLE IF EXISTS h5_banner")
                database.execSQL("DROP TABLE IF EXISTS voice_skill")
                database.execSQL("DROP TABLE IF EXISTS voice_game")
                // banner is dropped rather than altered. All banner rows are discarded, together
                // with the commercialFlag, hagAdContent and voiceSkillValue columns added in
                // MIGRATION_3_4 and MIGRATION_4_5.
                database.execSQL("DROP TABLE IF EXISTS banner")
                // Here commercialFlag and hagAdContent are NOT NULL, unlike when they were added
                // earlier. The table is empty after the drop, so no DEFAULT clause is needed.
                // videoUrl and title are appended later by MIGRATION_23_24.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS banner (" +
                            "`id` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`pageId` TEXT NOT NULL, " +
                            "`actionColumnId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`imageUrl` TEXT NOT NULL, " +
                            "`webUrl` TEXT NOT NULL, " +
                            "`deepLink` TEXT NOT NULL, " +
                            "`deepLinkPackageName` TEXT NOT NULL, " +
                            "`commandKey` TEXT NOT NULL, " +
                            "`commandValue` TEXT NOT NULL, " +
                            "`commercialFlag` INTEGER NOT NULL, " +
                            "`hagAdContent` TEXT NOT NULL," +
                            "`needReceipt` INTEGER NOT NULL," +
                            "`promotionTraceId` TEXT NOT NULL," +
                            "`activityId` TEXT NOT NULL," +
                            "`actionId` TEXT NOT NULL," +
                            "`abilityId` TEXT NOT NULL," +
                            "`extInfo` TEXT NOT NULL, " +
                            "`standBy` TEXT NOT NULL, " +
                            "`corpusId` TEXT NOT NULL, " +
                            "`additions` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // forum starts with contentId, title, subTitle, imageUrl and h5Url.
                // MIGRATION_10_11 rebuilds it with columnId and extInfo, and MIGRATION_14_15
                // rebuilds it again with a different column set.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS forum (" +
                            "`id` INTEGER NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`subTitle` TEXT NOT NULL, " +
                            "`imageUrl` TEXT NOT NULL, " +
                            "`h5Url` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                database.execSQL("DROP TABLE IF EXISTS covid_status")
                // In this position SQLite reads each single-quoted name as an identifier, so the
                // columns are named id, title and so on. This is plain CREATE TABLE, so the step
                // throws if epidemic_model already exists. No later migration changes this table.
                database.execSQL(
                    "CREATE TABLE epidemic_model ( " +
                            "'id' INTEGER NOT NULL, " +
                            "'title' TEXT NOT NULL, " +
                            "'contentId' TEXT NOT NULL, " +
                            "'columnId' TEXT NOT NULL, " +
                            "'cardData' TEXT NOT NULL, " +
                            "'extInfo' TEXT NOT NULL, " +
                            "PRIMARY KEY('id')" +
                            ")"
                )
                // cloud_config is keyed by a text id with value and standBy text columns; no later
                // migration changes it, so this is its shape at version 27.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS cloud_config (" +
                            "`id` TEXT NOT NULL, " +
                            "`value` TEXT NOT NULL, " +
                            "`standBy` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        /**
         * Version 10 to 11 rebuilds eight tables to add columnId, and extInfo in all of them
         * except dora_recommend. Every rebuilt table starts empty, so rows in ip_content, forum,
         * dora_recommend, weibo and the four group_ tables are discarded on this step.
         */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 删除原来的表 使用新版本的表结构
                database.execSQL("DROP TABLE IF EXISTS ip_content")
                // This layout is short-lived: MIGRATION_12_13, MIGRATION_14_15 and MIGRATION_21_22
                // each drop and recreate ip_content again, and the last of them gives its version
                // 27 columns.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ip_content (" +
                            "`id` INTEGER NOT NULL, " +
                            "`desc` TEXT NOT NULL, " +
                            "`iconUrl` TEXT NOT NULL, " +
                            "`requestWord` TEXT NOT NULL, " +
                            "`ipDynamicContent` TEXT NOT NULL, " +
                            "`firstVideoLogo` TEXT NOT NULL, " +
                            "`firstVideoUrl` TEXT NOT NULL, " +
                            "`secondVideoLogo` TEXT NOT NULL, " +
                            "`secondVideoUrl` TEXT NOT NULL, " +
                            "`firstVideoName` TEXT NOT NULL," +
                            "`secondVideoName` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL," +
                            "`extInfo` TEXT NOT NULL," +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // forum table 结构改变 删除原表 create新的
                database.execSQL("DROP TABLE IF EXISTS forum")
                // Adds columnId and extInfo to the version 10 forum columns; MIGRATION_14_15 later
                // swaps the separate content columns for forumPostCardInfo and additions.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS forum (" +
                            "`id` INTEGER NOT NULL, " +
                            "`contentId` TEXT NOT NULL," +
                            "`title` TEXT NOT NULL, " +
                            "`subTitle` TEXT NOT NULL, " +
                            "`imageUrl` TEXT NOT NULL, " +
                            "`h5Url` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL," +
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                //dora_recommend表重新创建
                database.execSQL("DROP TABLE IF EXISTS dora_recommend")
                // The version 8 columns plus a trailing columnId. No later migration touches
                // dora_recommend, so this is its shape at version 27.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS dora_recommend (" +
                            "`id` TEXT NOT NULL, " +
                            "`cardType` TEXT NOT NULL, " +
                            "`cardVersion` INTEGER NOT NULL, " +
                            "`manualVaId` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`description` TEXT NOT NULL, " +
                            "`pictureUrl` TEXT NOT NULL, " +
                            "`createId` INTEGER NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                //微博表结构改变，重新创建
                database.execSQL("DROP TABLE IF EXISTS weibo")
                // flag is the only nullable column, matching how MIGRATION_4_5 added it. Plain
                // CREATE TABLE cannot collide here because the line above has just dropped weibo.
                // Later steps append contentId, tabTitle, fromName and packageName.
                database.execSQL(
                    "CREATE TABLE weibo (" +
                            "`title` TEXT NOT NULL, " +
                            "`hotCount` INTEGER NOT NULL, " +
                            "`flag` INTEGER, " +
                            "`deepLink` TEXT NOT NULL, " +
                            "`quickApp` TEXT NOT NULL, " +
                            "`webUrl` TEXT NOT NULL, " +
                            "`moreDeepLink` TEXT NOT NULL, " +
                            "`moreQuickApp` TEXT NOT NULL, " +
                            "`moreWebUrl` TEXT NOT NULL, " +
                            "`needReceipt` INTEGER NOT NULL, " +
                            "`abilityId` TEXT NOT NULL, " +
                            "`actionId` TEXT NOT NULL, " +
                            "`activityId` TEXT NOT NULL, " +
                            "`receiptType` TEXT NOT NULL, " +
                            "`dataBaseId` INTEGER NOT NULL, " +
                            "`columnId` TEXT NOT NULL," +
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`dataBaseId`)" +
                            ")"
                )
                //morning_radio表结构改变，重新创建
                database.execSQL("DROP TABLE IF EXISTS group_morning_radio")
                // The four group_ tables share one layout keyed by innerId, with the text id as an
                // ordinary column. For example, two rows may carry the same id as long as their
                // innerId values differ.
                database.execSQL(
                    "CREATE TABLE group_morning_radio (" +
                            "`title` TEXT NOT NULL, " +
                            "`url` TEXT NOT NULL, " +
                            "`photoUrl` TEXT NOT NULL, " +
                            "`album` TEXT NOT NULL, " +
                            "`artist` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`id` TEXT NOT NULL, " +
                            "`innerId` INTEGER NOT NULL,"+
                            "`columnId` TEXT NOT NULL,"+
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`innerId`)" +
                            ")"
                )
                //recommend_music表结构改变，重新创建
                database.execSQL("DROP TABLE IF EXISTS group_recommended_music")
                // Same layout as group_morning_radio. MIGRATION_12_13 adds contentId to this table
                // but not to group_morning_radio, so the two differ from version 13 on.
                database.execSQL(
                    "CREATE TABLE group_recommended_music (" +
                            "`title` TEXT NOT NULL, " +
                            "`url` TEXT NOT NULL, " +
                            "`photoUrl` TEXT NOT NULL, " +
                            "`album` TEXT NOT NULL, " +
                            "`artist` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`id` TEXT NOT NULL, " +
                            "`innerId` INTEGER NOT NULL, "+
                            "`columnId` TEXT NOT NULL,"+
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`innerId`)" +
                            ")"
                )
                //sleep_music表结构改变，重新创建
                database.execSQL("DROP TABLE IF EXISTS group_sleep_music")
                // Same layout again; this table also gains contentId in MIGRATION_12_13.
                database.execSQL(
                    "CREATE TABLE group_sleep_music (" +
                            "`title` TEXT NOT NULL, " +
                            "`url` TEXT NOT NULL, " +
                            "`photoUrl` TEXT NOT NULL, " +
                            "`album` TEXT NOT NULL, " +
                            "`artist` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`id` TEXT NOT NULL, " +
                            "`innerId` INTEGER NOT NULL,"+
                            "`columnId` TEXT NOT NULL,"+
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`innerId`)" +
                            ")"
                )
                //listen_voice表结构改变，重新创建
                database.execSQL("DROP TABLE IF EXISTS group_listen_voice")
                // Like group_sleep_music, this table gains contentId in MIGRATION_12_13 and is not
                // changed after that.
                database.execSQL(
                    "CREATE TABLE group_listen_voice (" +
                            "`title` TEXT NOT NULL, " +
                            "`url` TEXT NOT NULL, " +
                            "`photoUrl` TEXT NOT NULL, " +
                            "`album` TEXT NOT NULL, " +
                            "`artist` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`id` TEXT NOT NULL, " +
                            "`innerId` INTEGER NOT NULL, "+
                            "`columnId` TEXT NOT NULL,"+
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`innerId`)" +
                            ")"
                )
            }
        }
        /**
         * Version 11 to 12 only creates music_chart. MIGRATION_13_14 appends contentId, columnId
         * and extInfo, and MIGRATION_22_23 replaces the table entirely.
         */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // music chart table migration
                database.execSQL("CREATE TABLE IF NOT EXISTS music_chart (" +
                        "`id` INTEGER NOT NULL, " +
                        "`songName` TEXT NOT NULL, " +
                        "`contentImageUrl` TEXT NOT NULL, " +
                        "`isVipSong` INTEGER NOT NULL, " +
                        "`rankNumber` INTEGER NOT NULL," +
                        "`artistName` TEXT NOT NULL," +
                        "`playUrl` TEXT NOT NULL," +
                        "`hotSongRankLink` TEXT NOT NULL, " +
                        "`leaderboardSummaryLink` TEXT NOT NULL, " +
                        "`isPlaying` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`)" +
                        ")")
            }
        }
        /**
         * Version 12 to 13 rebuilds ip_content, then extends four tables in place. SQLite rejects
         * ADD COLUMN with NOT NULL unless a non-null default is given, so each ALTER below carries
         * DEFAULT, and rows already stored take that default value.
         */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ip_content table 结构改变 删除原表 create新的
                database.execSQL("DROP TABLE IF EXISTS ip_content")
                // Extends the version 11 layout with nickname and a third video's logo, URL and
                // name; all earlier ip_content rows are discarded by the drop above.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ip_content (" +
                            "`id` INTEGER NOT NULL, " +
                            "`desc` TEXT NOT NULL, " +
                            "`iconUrl` TEXT NOT NULL, " +
                            "`requestWord` TEXT NOT NULL, " +
                            "`ipDynamicContent` TEXT NOT NULL, " +
                            "`firstVideoLogo` TEXT NOT NULL, " +
                            "`firstVideoUrl` TEXT NOT NULL, " +
                            "`secondVideoLogo` TEXT NOT NULL, " +
                            "`secondVideoUrl` TEXT NOT NULL, " +
                            "`firstVideoName` TEXT NOT NULL," +
                            "`secondVideoName` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL," +
                            "`extInfo` TEXT NOT NULL," +
                            "`nickname` TEXT NOT NULL," +
                            "`thirdVideoLogo` TEXT NOT NULL," +
                            "`thirdVideoUrl` TEXT NOT NULL," +
                            "`thirdVideoName` TEXT NOT NULL," +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                //weibo新增项
                database.execSQL("ALTER TABLE weibo ADD COLUMN contentId TEXT NOT NULL DEFAULT ''")
                //group_recommended_music新增项
                database.execSQL("ALTER TABLE group_recommended_music ADD COLUMN contentId TEXT NOT NULL DEFAULT ''")
                //group_sleep_music新增项
                database.execSQL("ALTER TABLE group_sleep_music ADD COLUMN contentId TEXT NOT NULL DEFAULT ''")
                //group_listen_voice新增项
                database.execSQL("ALTER TABLE group_listen_voice ADD COLUMN contentId TEXT NOT NULL DEFAULT ''")

            }
        }

        /**
         * Version 13 to 14 creates game_app keyed by a text id, extends music_chart and adds name
         * to ip_content. MIGRATION_14_15 rebuilds ip_content with its own name column, so that
         * last ALTER matters only on devices that stay at version 14.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // game_app
                database.execSQL("CREATE TABLE IF NOT EXISTS game_app (" +
                        "`id` TEXT NOT NULL, " +
                        "`contentId` TEXT NOT NULL, " +
                        "`tabTitle` TEXT NOT NULL, " +
                        "`fromName` TEXT NOT NULL, " +
                        "`fromPkg` TEXT NOT NULL, " +
                        "`packageName` TEXT NOT NULL, " +
                        "`appName` TEXT NOT NULL, " +
                        "`description` TEXT NOT NULL, " +
                        "`developerName` TEXT NOT NULL," +
                        "`versionName` TEXT NOT NULL," +
                        "`icon` TEXT NOT NULL," +
                        "`secCategory` TEXT NOT NULL, " +
                        "`thirdCategory` TEXT NOT NULL, " +
                        "`size` INTEGER NOT NULL, " +
                        "`downloads` TEXT NOT NULL, " +
                        "`downloadDesc` TEXT NOT NULL, " +
                        "`detailId` TEXT NOT NULL, " +
                        "`partnerId` TEXT NOT NULL," +
                        "`standBy` TEXT NOT NULL," +
                        "`additions` TEXT NOT NULL, " +
                        "PRIMARY KEY(`id`)" +
                        ")")

                // music_chart新增项
                database.execSQL("ALTER TABLE music_chart ADD COLUMN contentId TEXT NOT NULL DEFAULT ''")
                // Each music_chart column is NOT NULL with a DEFAULT, so rows from version 13 stay
                // valid and read the default in these fields.
                database.execSQL("ALTER TABLE music_chart ADD COLUMN columnId TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE music_chart ADD COLUMN extInfo TEXT NOT NULL DEFAULT ''")
                //ip_content 新增项
                database.execSQL("ALTER TABLE ip_content ADD COLUMN name TEXT NOT NULL DEFAULT ''")
            }
        }
        /**
         * Version 14 to 15 creates video_ranking and hot_park, then drops and recreates ip_content
         * and forum, discarding their rows. hot_park stores one content text per integer id and
         * keeps this shape through version 27.
         */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // video_ranking
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS video_ranking (" +
                            "`id` INTEGER NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`hotName` TEXT NOT NULL, " +
                            "`vodId` TEXT NOT NULL, " +
                            "`hotId` TEXT NOT NULL, " +
                            "`videoType` INTEGER NOT NULL, " +
                            "`verticalPicUrl` TEXT NOT NULL," +
                            "`titlePicUrl` TEXT NOT NULL," +
                            "`playUrl` TEXT NOT NULL," +
                            "`hotVideoRankLink` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // hot_park
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS hot_park (" +
                            "`id` INTEGER NOT NULL, " +
                            "`content` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // ip_content变更
                database.execSQL("DROP TABLE IF EXISTS ip_content")
                // Replaces the per-video columns with a single videoList text column and adds
                // source, playerLoadingImage, playerProgressbarImage and messageColor; name is now
                // part of the created table.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ip_content (" +
                            "`id` INTEGER NOT NULL, " +
                            "`nickname` TEXT NOT NULL, " +
                            "`desc` TEXT NOT NULL, " +
                            "`iconUrl` TEXT NOT NULL, " +
                            "`requestWord` TEXT NOT NULL, " +
                            "`ipDynamicContent` TEXT NOT NULL, " +
                            "`videoList` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`extInfo` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`source` TEXT NOT NULL, " +
                            "`playerLoadingImage` TEXT NOT NULL, " +
                            "`playerProgressbarImage` TEXT NOT NULL, " +
                            "`messageColor` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
                // Dropping forum discards its rows together with the contentId, title, subTitle,
                // imageUrl and h5Url columns.
                database.execSQL("DROP TABLE IF EXISTS forum")
                // This is forum's final column set; MIGRATION_17_18, MIGRATION_18_19 and
                // MIGRATION_26_27 only delete its rows and never change its columns.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS forum (" +
                            "`id` INTEGER NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`extInfo` TEXT NOT NULL, " +
                            "`forumPostCardInfo` TEXT NOT NULL, " +
                            "`additions` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )

            }
        }
        /**
         * Version 15 to 16 only creates hot_app, and no later migration alters it, so this column
         * list is hot_app's shape at version 27.
         */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // hot_app
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS hot_app (" +
                            "`id` INTEGER NOT NULL, " +
                            "`appName` TEXT NOT NULL, " +
                            "`icon` TEXT NOT NULL," +
                            "`packageName` TEXT NOT NULL, " +
                            "`clickDeepLink` TEXT NOT NULL, " +
                            "`detailId` TEXT NOT NULL, " +
                            "`partnerId` TEXT NOT NULL, " +
                            "`showUrl` TEXT NOT NULL, " +
                            "`clickUrl` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`extInfo` TEXT NOT NULL , " +
                            "`commercialType` TEXT NOT NULL ," +
                            "`appStatus` TEXT NOT NULL ," +
                            "`progress` INTEGER NOT NULL ," +
                            "`additions` TEXT NOT NULL," +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }
        /**
         * Version 16 to 17 creates opt_record keyed by a text id. A second record with an existing
         * id collides on the primary key, and the outcome then depends on the conflict strategy of
         * the DAO doing the insert.
         */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS opt_record (" +
                            "`id` TEXT NOT NULL, " +
                            "`type` TEXT NOT NULL," +
                            "`time` INTEGER NOT NULL, " +
                            "`data1` TEXT NOT NULL," +
                            "`data2` TEXT NOT NULL, " +
                            "`record` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }
        /**
         * Version 17 to 18 changes no schema and deletes every forum row, because a null where
         * clause with null arguments matches all rows. The step must still be registered: a file
         * at version 17 has no other path to 18.
         */
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.delete("forum", null, null)
            }
        }
        /**
         * Same body as MIGRATION_17_18. An upgrade that starts at 17 runs both in a row, and the
         * second delete then removes nothing.
         */
        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.delete("forum", null, null)
            }
        }
        /**
         * Version 19 to 20 creates book keyed by a text id separate from bookId, so one bookId may
         * appear in several rows that have different id values.
         */
        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS book (" +
                            "`id` TEXT NOT NULL, " +
                            "`bookId` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`abilityId` TEXT NOT NULL, " +
                            "`bookChannelUrl` TEXT NOT NULL, " +
                            "`bookshelfUrl` TEXT NOT NULL, " +
                            "`bookName` TEXT NOT NULL, " +
                            "`author` TEXT NOT NULL, " +
                            "`coverWap` TEXT NOT NULL, " +
                            "`introduction` TEXT NOT NULL, " +
                            "`clickNum` TEXT NOT NULL, " +
                            "`status` TEXT NOT NULL, " +
                            "`totalWordSize` TEXT NOT NULL, " +
                            "`tag` TEXT NOT NULL, " +
                            "`readerUrl` TEXT NOT NULL, " +
                            "`bookType` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL , " +
                            "`extInfo` TEXT NOT NULL , " +
                            "`additions` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }
        /**
         * Version 20 to 21 appends three NOT NULL text columns to weibo, each filled with its
         * DEFAULT in existing rows, and creates fa.
         */
        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE weibo ADD COLUMN tabTitle TEXT NOT NULL DEFAULT ''"
                )
                database.execSQL(
                    "ALTER TABLE weibo ADD COLUMN fromName TEXT NOT NULL DEFAULT ''"
                )
                database.execSQL(
                    "ALTER TABLE weibo ADD COLUMN packageName TEXT NOT NULL DEFAULT ''"
                )
                // fa combines text identity fields with INTEGER maxHeight, height, width, area and
                // hasBottomMargin columns; no later migration changes it.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS fa (" +
                            "`id` INTEGER NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`abilityId` TEXT NOT NULL, " +
                            "`abilityName` TEXT NOT NULL, " +
                            "`packageName` TEXT NOT NULL, " +
                            "`serviceName` TEXT NOT NULL, " +
                            "`moduleName` TEXT NOT NULL, " +
                            "`version` TEXT NOT NULL, " +
                            "`versionCode` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`dimension` TEXT NOT NULL, " +
                            "`snapshotUrl` TEXT NOT NULL, " +
                            "`maxHeight` INTEGER NOT NULL, " +
                            "`height` INTEGER NOT NULL, " +
                            "`width` INTEGER NOT NULL, " +
                            "`area` INTEGER NOT NULL, " +
                            "`hasBottomMargin` INTEGER NOT NULL, " +
                            "`columnId` TEXT NOT NULL , " +
                            "`extInfo` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }
        /**
         * Version 21 to 22 is the fourth rebuild of ip_content, and it gives that table its
         * version 27 layout; any ip_content rows present at version 21 are lost.
         */
        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ip_content变更
                database.execSQL("DROP TABLE IF EXISTS ip_content")
                // Compared with version 15, this drops source, playerLoadingImage and
                // playerProgressbarImage, keeps messageColor and appends additions.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS ip_content (" +
                            "`id` INTEGER NOT NULL, " +
                            "`nickname` TEXT NOT NULL, " +
                            "`desc` TEXT NOT NULL, " +
                            "`iconUrl` TEXT NOT NULL, " +
                            "`requestWord` TEXT NOT NULL, " +
                            "`ipDynamicContent` TEXT NOT NULL, " +
                            "`videoList` TEXT NOT NULL, " +
                            "`contentId` TEXT NOT NULL, " +
                            "`columnId` TEXT NOT NULL, " +
                            "`extInfo` TEXT NOT NULL, " +
                            "`name` TEXT NOT NULL, " +
                            "`messageColor` TEXT NOT NULL,"+
                            "`additions` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }
        /**
         * Version 22 to 23 drops music_chart, discarding its rows. In the new table every column
         * except additions allows NULL, including the primary key id.
         */
        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // music chart table migration
                database.execSQL("DROP TABLE IF EXISTS music_chart")
                // id is an INTEGER PRIMARY KEY, so SQLite treats it as the rowid. Inserting NULL
                // into it assigns the next rowid instead of storing NULL; for example, the first
                // such insert into the empty table gets id 1.
                database.execSQL("CREATE TABLE IF NOT EXISTS music_chart (" +
                        "`id` INTEGER, " +
                        "`songName` TEXT, " +
                        "`contentImageUrl` TEXT, " +
                        "`isVipSong` INTEGER, " +
                        "`rankNumber` INTEGER," +
                        "`artistName` TEXT," +
                        "`playUrl` TEXT," +
                        "`hotSongRankLink` TEXT, " +
                        "`leaderboardSummaryLink` TEXT, " +
                        "`isPlaying` INTEGER, " +
                        "`contentId` TEXT," +
                        "`columnId` TEXT," +
                        "`extInfo` TEXT," +
                        "`additions` TEXT NOT NULL," +
                        "PRIMARY KEY(`id`)" +
                        ")")
            }
        }
        /**
         * Version 23 to 24 appends videoUrl and title to banner; existing banner rows keep their
         * data and read the DEFAULT in both new columns.
         */
        private val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE banner ADD COLUMN videoUrl TEXT NOT NULL DEFAULT ''"
                )
                database.execSQL(
                    "ALTER TABLE banner ADD COLUMN title TEXT NOT NULL DEFAULT ''"
                )
            }
        }
        /**
         * Version 24 to 25 appends maxContent to mainpage_column. Because the column is NOT NULL,
         * SQLite would reject the ALTER without the DEFAULT clause.
         */
        private val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE mainpage_column ADD COLUMN maxContent TEXT NOT NULL DEFAULT ''"
                )
            }
        }
        /**
         * Version 25 to 26 appends columnIdentifier the same way, which completes
         * mainpage_column's version 27 columns.
         */
        private val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE mainpage_column ADD COLUMN columnIdentifier TEXT NOT NULL DEFAULT ''"
                )
            }
        }
        private val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.delete("forum", null, null)
            }
        }
    }
}
