package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.Objects;

/**
 * An app shortcut offered by the cloud: the package and its description. Two shortcuts are the same
 * when they name the same package.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ShortcutBean {
    private String pkgName;

    private String description;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShortcutBean && Objects.equals(pkgName, ((ShortcutBean) obj).pkgName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pkgName);
    }
}
