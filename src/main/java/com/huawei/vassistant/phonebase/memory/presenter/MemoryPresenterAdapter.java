/*
 * Splits memory requests between two presenters by type. Types that MemoryUtils marks as common go
 * to MemoryPresenter, and all others go to OldProfilePresenter. Both share one view, so results
 * from either path reach the same onUpdate calls. Single-type calls are routed through
 * presenterFor, while batch queries are split into two sets first.
 */
package com.huawei.vassistant.phonebase.memory.presenter;

import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.phonebase.memory.uti.MemoryUtils;

import java.util.HashSet;
import java.util.Set;

public class MemoryPresenterAdapter implements IMemoryInterface.Presenter {
    public IMemoryInterface.Presenter oldProfilePresenter;

    public IMemoryInterface.Presenter memoryPresenter;

    /**
     * Both presenters get the same view. Each constructor creates and initialises its own model,
     * so building the adapter prepares both backends.
     */
    public MemoryPresenterAdapter(IMemoryInterface.View view) {
        oldProfilePresenter = new OldProfilePresenter(view);
        memoryPresenter = new MemoryPresenter(view);
    }

    @Override
    public void batchQuery(Set<MemoryType> memoryTypes) {
        // Every type lands in exactly one of the two sets. For example, {common A, other B} sends
        // {A} to MemoryPresenter and {B} to OldProfilePresenter.
        Set<MemoryType> oldProfileTypes = new HashSet<>();
        Set<MemoryType> commonTypes = new HashSet<>();
        for (MemoryType type : memoryTypes) {
            if (MemoryUtils.isCommonMemoryType(type)) {
               commonTypes.add(type);
            } else {
               oldProfileTypes.add(type);
            }
        }
        // Both presenters are called even when their set is empty; MemoryPresenter then runs a
        // batch query with an empty list.
        memoryPresenter.batchQuery(commonTypes);
        oldProfilePresenter.batchQuery(oldProfileTypes);
    }

    @Override
    public void queryData(MemoryType type) {
        presenterFor(type).queryData(type);
    }

    @Override
    public void updateData(MemoryType type, String input) {
        presenterFor(type).updateData(type, input);
    }

    @Override
    public void deleteData(MemoryType type) {
        presenterFor(type).deleteData(type);
    }

    @Override
    public void doRelease() {
        // Releases both; only MemoryPresenter passes the release on to its model, while
        // OldProfilePresenter just logs.
        oldProfilePresenter.doRelease();
        memoryPresenter.doRelease();
    }

    /**
     * Uses the same rule as batchQuery, so a type always reaches the same presenter no matter
     * which method routes it.
     */
    public final IMemoryInterface.Presenter presenterFor(MemoryType type) {
        if (MemoryUtils.isCommonMemoryType(type)) {
            return memoryPresenter;
        } else {
            return oldProfilePresenter;
        }
    }
}
