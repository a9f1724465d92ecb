// Stand-in for the maker's HiAI model service SDK ModelQueryResult: one downloaded model (version,
// resource id, local path, file uris). Only the model service fills these in, and it does not run here.
package com.huawei.hiai.pdk.aimodel.oucmodel;

import java.util.ArrayList;
import java.util.List;

public class ModelQueryResult {
    private int version;
    private String resId;
    private String modelPath;
    private List<String> uriList = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public String getResId() {
        return resId;
    }

    public String getModelPath() {
        return modelPath;
    }

    public List<String> getUriList() {
        return uriList;
    }
}
