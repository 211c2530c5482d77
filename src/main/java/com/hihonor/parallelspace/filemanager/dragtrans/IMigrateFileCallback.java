package com.hihonor.parallelspace.filemanager.dragtrans;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 跨空间拖拽业务-文件迁移结果回调
 *
 */
public interface IMigrateFileCallback extends IInterface {
    /**
     * 迁移结果
     * @param result 结果，error_code为0表示成功
     */
    void onMigrateResult(Bundle result) throws RemoteException;
}
