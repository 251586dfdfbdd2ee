/*
 * Callback passed to AsyncGetOriginList, receiving a success flag and loaded origins.
 */
package com.cg.android.babynames.origin;

import com.cg.android.babynames.database.OriginEntity;

import java.util.List;

public interface InterfaceOriginList {
    void ITaskCompleted(boolean isCompleted, List<OriginEntity> originEntities);
}
