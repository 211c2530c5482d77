package com.hihonor.parallelspace.filemanager.dragtrans;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 跨空间拖拽业务-文件管理器业务
 *
 */
public interface IMigrateFileManager extends IInterface {
    /**
     * 迁移文件方法
     * @param fileUris 文件uri
     * @param callback 回调
     */
    void doMigrateFile(List<Uri> fileUris, IMigrateFileCallback callback) throws RemoteException;
}
