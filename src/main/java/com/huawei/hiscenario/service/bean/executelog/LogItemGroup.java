package com.huawei.hiscenario.service.bean.executelog;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The logs of one day in the execution log list; time is the timestamp of the day's first log.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LogItemGroup {
    private String time;
    private List<ScenarioLogRespBean> mChildData;
    // Kept by LogListAdapter as the list expands or collapses the day.
    private boolean expanded;
}
