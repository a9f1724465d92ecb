package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * <h2>帖子列表查询结果</h2>
 **/
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class ScenarioQueryPostListResp {
    public String cursor;
    public boolean hasMore;
    public List<ScenarioPostInfo> postInfos;
}
