// Stand-in for the maker's search service SDK SharedMemoryHelper: passes lists of IndexData through shared
// memory: written as a length and a marshalled Parcel of each record's field map, read back the same way.
package com.huawei.nb.searchmanager.utils;

import android.os.Parcel;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.huawei.nb.searchmanager.client.model.IndexData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedMemoryHelper {
    /** Writes the list; answers the number of bytes written. */
    public static int writeIndexDataList(List<IndexData> indexDataList, SharedMemory memory) throws ErrnoException {
        Parcel parcel = Parcel.obtain();
        byte[] bytes;
        try {
            parcel.writeInt(indexDataList.size());
            for (IndexData indexData : indexDataList) {
                parcel.writeMap(indexData.getValues());
            }
            bytes = parcel.marshall();
        } finally {
            parcel.recycle();
        }
        ByteBuffer buffer = memory.mapReadWrite();
        try {
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        } finally {
            SharedMemory.unmap(buffer);
        }
        return bytes.length + Integer.BYTES;
    }

    public static List<IndexData> readIndexDataList(SharedMemory memory) throws ErrnoException {
        ByteBuffer buffer = memory.mapReadOnly();
        byte[] bytes;
        try {
            bytes = new byte[buffer.getInt()];
            buffer.get(bytes);
        } finally {
            SharedMemory.unmap(buffer);
        }
        List<IndexData> indexDataList = new ArrayList<>();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            int size = parcel.readInt();
            for (int i = 0; i < size; i++) {
                Map<String, Object> values = new HashMap<>();
                parcel.readMap(values, SharedMemoryHelper.class.getClassLoader());
                IndexData indexData = new IndexData();
                indexData.getValues().putAll(values);
                indexDataList.add(indexData);
            }
        } finally {
            parcel.recycle();
        }
        return indexDataList;
    }

    public static void releaseMemory(SharedMemory memory) {
        if (memory != null) {
            memory.close();
        }
    }
}
