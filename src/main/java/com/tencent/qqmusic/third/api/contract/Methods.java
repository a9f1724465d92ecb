package com.tencent.qqmusic.third.api.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusi.qqmusic_api_annotation.Param;

import java.util.List;

public interface Methods {

    void hi();

    /**
     * Returned synchronously as a plain int. This interface defines no constants for its values.
     */
    int getPlaybackState();

    void openQQMusic();

    /**
     * 查询QQ音乐是否在前台运行
     */
    int isQQMusicForeground();

    void registerEventListener(@NonNull @Param("events") List<String> events,
            @NonNull @Param("listener") IQQMusicApiEventListener listener);


    /**
     * 取消事件通知监听
     *
     * @param events 输入需要取消监听的事件列表
     * @param listener 用于监听事件的监听器{@link IQQMusicApiEventListener}
     */
    void unregisterEventListener(@NonNull @Param("events") List<String> events,
            @NonNull @Param("listener") IQQMusicApiEventListener listener);

    boolean isNewUser();

    /**
     * Login state comes back as an int, unlike isNewUser, which returns a boolean.
     */
    int getLoginState();

    void requestAuth(@NonNull
            @Param("encryptString") String encryptString,
            @NonNull IQQMusicApiCallback callback);


    /**
     * 获取用户收藏的songmid列表
     *
     * @param midList 用于请求用户收藏的songmid列表
     * @param idList 用于请求的songid列表
     * @param typeList 用于请求的歌曲类型列表
     *
     * @param callback 请求后的返回对象（内包含歌曲收藏的songmid列表）
     */
    void isFavouriteMid(@NonNull
            @Param("midList") List<String> midList,
            @Param("idList") List<String> idList,
            @Param("typeList") List<String> typeList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 获取用户收藏的localpath列表
     *
     * @param localPathList 用于请求用户收藏的localpath列表
     * @param callback 请求后的返回对象（内包含歌曲收藏的localpath列表）
     */
    void isFavouriteLocalPath(@NonNull
            @Param("localPathList") List<String> localPathList
            , @NonNull IQQMusicApiCallback callback);

    /**
     * 将歌曲添加到收藏（仅支持本地歌曲）
     *
     * @param localPathList 需要添加到收藏的localpath列表
     * @param callback 添加收藏后的返回对象
     */
    void addLocalPathToFavourite(@NonNull
            @Param("localPathList") List<String> localPathList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 将歌曲添加到收藏
     *
     * @param midList 需要添加到收藏的songmid列表
     * @param callback 添加收藏后的返回对象
     */
    void addToFavourite(@NonNull
            @Param("midList") List<String> midList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 将歌曲从收藏中移除（仅支持本地歌曲）
     *
     * @param localPathList 需要从收藏中移除的localpath列表
     * @param callback 从收藏中移除后的返回对象
     */
    void removeLocalPathFromFavourite(@NonNull
            @Param("localPathList") List<String> localPathList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 将歌曲从收藏中移除
     *
     * @param midList 需要从收藏中移除的songmid列表
     * @param callback 移除收藏后的返回对象
     */
    void removeFromFavourite(@NonNull
            @Param("midList") List<String> midList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 获取用户收藏歌单的folderid
     *
     * @return 收藏歌单的folderid
     */
    String getFavouriteFolderId();

    /**
     * 获取专辑列表、排行榜列表
     *
     * @param folderId 需要获取的folderId
     * @param folderType 需要获取的folderType
     * @param page 需要获取的分页
     *
     * @param callback 获取列表后的返回对象
     */
    void getFolderList(@NonNull
            @Param("folderId") String folderId,
            @NonNull @Param("folderType") int folderType,
            @NonNull @Param("page") int page,
            @NonNull IQQMusicApiCallback callback);


    /**
     * 搜索音乐
     *
     * @param keyword 搜索关键词
     * @param searchType 搜索类型
     * @param firstPage 是否是第一页搜索
     *
     * @param callback 获取搜索结果后的返回对象
     */
    void search(@NonNull
            @Param("keyword") String keyword,
            @NonNull @Param("searchType") int searchType,
            @NonNull @Param("firstPage") boolean firstPage,
            @NonNull IQQMusicApiCallback callback);


    /**
     * 获取用户歌单列表
     *
     * @param openId openId
     * @param openToken openToken
     * @param folderId 需要获取的folderId
     * @param folderType 需要获取的folderType
     * @param page 需要获取的分页
     *
     * @param callback 获取列表后的返回对象
     */
    void getUserFolderList(@NonNull
            @Param("openId") String openId,
            @NonNull @Param("openToken") String openToken,
            @NonNull @Param("folderId") String folderId,
            @NonNull @Param("folderType") int folderType,
            @NonNull @Param("page") int page,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 获取用户歌曲列表
     *
     * @param openId openId
     * @param openToken openToken
     * @param folderId 需要获取的folderId
     * @param folderType 需要获取的folderType
     * @param page 需要获取的分页
     *
     * @param callback 获取列表后的返回对象
     */
    void getUserSongList(@NonNull
            @Param("openId") String openId,
            @NonNull @Param("openToken") String openToken,
            @NonNull @Param("folderId") String folderId,
            @NonNull @Param("folderType") int folderType,
            @NonNull @Param("page") int page,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 获取歌单（专辑、排行榜）歌曲列表
     *
     * @param folderId 传需要获取歌单的folderId
     * @param folderType 需要获取的歌单类型
     * @param page 需要获取的分页
     *
     * @param callback 获取歌单（专辑、排行榜）歌曲列表后的返回对象
     */
    void getSongList(@NonNull
            @Param("folderId") String folderId,
            @NonNull @Param("folderType") int folderType,
            @NonNull @Param("page") int page,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 获取当前播放列表歌曲
     *
     * @param page 需要获取的分页
     *
     * @param callback 获取当前播放列表歌曲后的返回对象
     */
    void getPlayList(@NonNull
            @Param("page") int page,
            @NonNull IQQMusicApiCallback callback);

    /**
     * The transport calls from here to resumeMusic return an int synchronously. The list-based
     * play calls below return void and report through a callback instead.
     */
    int playMusic();

    int pauseMusic();

    int stopMusic();

    /**
     * This variant returns nothing, so a rejected mode cannot be seen by the caller.
     * setPlayModeWithRet takes the same playMode tag and returns an int.
     */
    void setPlayMode(@NonNull
            @Param("playMode") int playMode);


    int setPlayModeWithRet(@NonNull
            @Param("playMode") int playMode);

    int getPlayMode();

    int skipToNext();

    int skipToPrevious();

    int resumeMusic();

    /**
     * 获取当前播放歌曲详情
     *
     * @return 当前播放的歌曲
     */
    @Nullable
    Data.Song getCurrentSong();

    int getCurrentSongIndexInList();

    /**
     * 播放指定folderid和folderType的歌曲
     *
     * @param folderId 需要播放歌曲的folderid
     * @param folderType 需要播放的folderType
     * @param index 需要播放的歌曲在列表中的下标
     *
     * @param callback 播放后的返回对象
     */
    void playFolderType(@NonNull
            @Param("folderId") String folderId,
            @NonNull @Param("folderType") int folderType,
            @NonNull @Param("index") int index,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 播放指定songMid列表的歌曲
     *
     * @param midList 需要播放歌曲的songmid列表
     *
     * @param callback 播放后的返回对象
     */
    void playSongMid(@NonNull
            @Param("midList") List<String> midList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 播放指定songId列表的歌曲
     *
     * @param songIdList 需要播放歌曲的songid列表
     *
     * @param callback 播放后的返回对象
     */
    void playSongId(@NonNull
            @Param("songIdList") List<String> songIdList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 播放指定songId列表中指定下标的歌曲
     *
     * @param idList 需要播放歌曲的songid列表
     * @param index 需要播放的歌曲在idList中的index
     *
     * @param callback 播放后的返回对象
     */
    void playSongIdAtIndex(@NonNull
            @Param("songIdList") List<String> idList,
            @NonNull @Param("index") int index,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 播放指定localPath列表的歌曲
     *
     * @param pathList 传需要播放的歌曲列表
     *
     * @param callback 播放后的返回对象
     */
    void playSongLocalPath(@NonNull
            @Param("pathList") List<String> pathList,
            @NonNull IQQMusicApiCallback callback);


    /**
     * 播放指定songmid列表中指定下标的歌曲
     *
     * @param midList 需要播放歌曲的songmid列表
     * @param index 需要播放的歌曲在列表中的index
     *
     * @param callback 播放后的返回对象
     */
    void playSongMidAtIndex(@NonNull
            @Param("midList") List<String> midList,
            @NonNull @Param("index") int index,
            @NonNull IQQMusicApiCallback callback);


    void startPcmMode(@NonNull IQQMusicApiCallback ipcListener);

    void stopPcmMode();

    /**
     * Both times are longs. The seek calls also take a long, but no unit is declared anywhere in
     * this interface.
     */
    long getTotalTime();

    long getCurrTime();

    /**
     * time is a long with no declared unit. The call returns an int synchronously.
     */
    int seekForward(@NonNull
            @Param("time") long time);

    int seekBack(@NonNull
            @Param("time") long time);

    /**
     * 获取歌词
     *
     * @param songId  请求歌词的songId
     *
     * @param callback 获取到歌词后的返回对象（内包含歌词详情）
     */
    void getLyric(@NonNull
            @Param("songId") long songId,
            @NonNull IQQMusicApiCallback callback);

    void getLyricWithId(@NonNull @Param("songId") String id, @NonNull IQQMusicApiCallback callback);

    /**
     * 进行语音播放控制
     *
     * @param query query
     * @param slotList slotList
     *
     * @param callback 播放后的返回对象
     */
    void voicePlay(@NonNull
            @Param("query") String query
            , @NonNull @Param("slotList") List<String> slotList,
            @NonNull IQQMusicApiCallback callback);

    /**
     * 设置是否从副歌处开始播放
     *
     * @param fromChorus 是否从副歌处开始播放
     */
    void playFromChorus(@Param("fromChorus") boolean fromChorus);


    /**
     * 语音快捷指令控制
     *
     * @param intent intent
     * @param callback 请求后的返回对象
     */
    void voiceShortcut(@NonNull
            @Param("intent") String intent,
            @NonNull IQQMusicApiCallback callback);
}
