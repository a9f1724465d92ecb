/*
 * Bean for a music track: id, name, album, album id, artist and a selection flag, with Lombok
 * accessors and constructors.
 */
package com.huawei.hiscenario.features.musiclight.bean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * MusicBean class.
 */
@Getter
@Setter
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MusicBean {
    String id;
    String name;
    String albums;
    String albumId;
    String artist;
    boolean isSelected;
}
