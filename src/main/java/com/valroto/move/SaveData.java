/*
 * Keeps 20 level unlock flags and three running totals in one record of a MIDP record store, as a
 * lazily created singleton. The first getInstance opens the store named in AppContext, writes a
 * default record if the store is empty or reads record 1 otherwise, then closes the store.
 * saveProgress updates the totals in memory and writes the whole record back, opening and closing
 * the store around the write. The record is 20 booleans followed by 3 ints, and the reader and
 * both writers must keep that order.
 */
package com.valroto.move;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.AppContext;

public final class SaveData {

    // 保存记录
    private static SaveData instance = null;
    /**
     * Field initialisers run before this body, so the name from AppContext replaces the default
     * literal.
     */
    private SaveData() {
        storeName = AppContext.getInstance().getStoreName();
    }

    public static SaveData getInstance() {
        // The instance is assigned before loading, so this block runs only on the first call.
        if (instance == null) {
            // 创建实例对象
            instance = new SaveData();
            // 打开记录库
            instance.openStore();
            // A read or write error leaves the defaults (all false, zeros) and marks the
            // load as failed, so saveProgress does not write them over the stored record.
            // The store is still closed.
            try {
                // 如果是第一次运行程序需要在本地创建一条记录
                if (instance.getStore().getNumRecords() == 0) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    // 保存状态标识
                    for (int i = 0; i < instance.unlockedFlags.length; i++)
                        dos.writeBoolean(instance.unlockedFlags[i]);
                    // 保存分数
                    for (int i = 0; i < instance.scores.length; i++)
                        dos.writeInt(instance.scores[i]);

                    // 保存数据
                    byte[] data = baos.toByteArray();
                    // In a new store the first added record gets id 1, which is the id the read
                    // below and saveProgress use.
                    instance.getStore().addRecord(data, 0, data.length);
                }
                // 否则读取已有的记录
                else {
                    byte[] data = instance.getStore().getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    // 恢复状态标志数据
                    for (int i = 0; i < instance.unlockedFlags.length; i++)
                        instance.unlockedFlags[i] = dis.readBoolean();
                    // 恢复分数
                    for (int i = 0; i < instance.scores.length; i++)
                        instance.scores[i] = dis.readInt();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                instance.loadFailed = true;
            } finally {
                // 关闭
                instance.closeStore();
            }
        }
        return instance;
    }

    // 每一关是否解锁
    private boolean[] unlockedFlags = new boolean[20];
    /**
     * Index 0 totals targets, 1 totals seconds and 2 totals scores, as added by saveProgress.
     */
    private int[] scores = new int[3];
    // Set when the stored record could not be read at the first call.
    private boolean loadFailed = false;
    // 记录库名
    private String storeName = "fruitassss";
    // 记录实例
    private RecordStore recordStore = null;

    /**
     * 打开库
     */
    private void openStore() {
        // Names shorter than 2 characters are rejected before opening, and this exception is not
        // caught inside the method.
        if (storeName == null || storeName.length() < 2)
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        try {
            if (recordStore != null)
                return;
            // true creates the store if it does not exist. On failure the error is printed and
            // recordStore stays null, so getStore tries again, and if it is still null the
            // callers' catch blocks receive the failure.
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭
     */
    private void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            // Cleared even when closing failed, so the next getStore opens the store again.
            recordStore = null;
        }
    }

    private RecordStore getStore() {
        if (recordStore == null) {
            openStore();
        }
        return recordStore;
    }

    public final boolean[] getUnlockedFlags() {
        // Index 0 is forced on so the first level is always unlocked; the array itself is
        // returned, so callers see later changes.
        if (!unlockedFlags[0])
            unlockedFlags[0] = true;
        return unlockedFlags;
    }


    /**
     * Unlocks level+1 if it exists, so the last index unlocks nothing. The totals change in memory
     * even if the write below fails or is skipped because the stored record was never read.
     */
    public final void saveProgress(int level, int targets, int seconds, int score) {
        if (level + 1 < unlockedFlags.length)
            if (!unlockedFlags[level + 1])
                unlockedFlags[level + 1] = true;
        // 分数
        scores[0] += targets;
        // The totals keep growing across levels and sessions; nothing here resets them.
        scores[1] += seconds;
        scores[2] += score;
        if (loadFailed)
            return;

        // 保存数据
        this.openStore();

        // The data is written in the same order the first getInstance reads it.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // 保存状态标识
            for (int j = 0; j < unlockedFlags.length; j++)
                dos.writeBoolean(unlockedFlags[j]);
            // 保存分数
            for (int j = 0; j < scores.length; j++)
                dos.writeInt(scores[j]);

            // 保存数据
            byte[] data = baos.toByteArray();

            // 如果获取是第一次运行程序需要在本地创建一条记录
            if (getStore().getNumRecords() == 0) {
                // Adding happens only if the store has no record at this point; otherwise record 1
                // is overwritten.
                getStore().addRecord(data, 0, data.length);
            }
            // 否则就修改已有的记录
            else {
                // 将最新分数数据进行更新
                getStore().setRecord(1, data, 0, data.length);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeStore();
        }
    }

    /**
     * The array itself is returned, so callers see the totals added by later saveProgress calls.
     */
    public final int[] getScores() {
        return scores;
    }

}
