/*
 * Plain data holder for one local music entry: an id, a name and its execUri.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HwLocalMusicBean {
    private String id;// 内部Id
    private String name;
    private String execUri;
}
