package com.huawei.vassistant.readersdk.data;

import android.content.Context;

import com.huawei.vassistant.readersdk.bean.callback.ReadStatus;
import com.huawei.vassistant.readersdk.bean.config.PlaybackCfg;
import com.huawei.vassistant.readersdk.bean.config.ReaderParam;
import com.huawei.vassistant.readersdk.bean.content.AudioInfo;
import com.huawei.vassistant.readersdk.bean.content.Person;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;
import com.huawei.vassistant.readersdk.constant.ResetParam;

import java.util.List;
import java.util.Optional;

/**
 * 阅读数据服务：新闻分组、列表与阅读状态
 */
public interface ReadDataService {
    void init(Context context, ReaderParam readerParam);
    void initPlaybackCfg(PlaybackCfg playbackCfg);
    Person currentPerson();
    ReaderParam getReaderParam();
    void clearData(ResetParam resetParam);
    void release();
    List<Person> getSupportPersons();
    boolean isGroupData();
    void loadMore();
    void loadData(List<ReadGroupInfo> loadGroupInfos, boolean isCover);
    ReadStatus getStatusByGroupId(String groupId);
    ReadStatus getStatusById(String id);
    void updateStatus(String id, int status);
    void switchTo(String currentId);
    ReadStatus getLastStatus();
    List<ReadGroupInfo> getReadGroupInfoList();
    List<ReadInfo> getReadInfoList();
    Optional<ReadInfo> getReadInfoById(String readInfoId);
    int getReadType(String id);
    Optional<AudioInfo> getMediaBody(String id);
    Optional<List<String>> getTtsBody(String id);
    String getReadingId();
    void resumeData();
}
