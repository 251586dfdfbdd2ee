/*
 * Callback receiving a completion flag and the loaded baby name entities.
 */
package com.cg.android.babynames.origin;

import com.cg.android.babynames.database.BabyNameEntity;

import java.util.List;

public interface InterfaceBabyList {
    void ITaskCompleted(boolean isCompleted, List<BabyNameEntity> babyNameEntities);
}
